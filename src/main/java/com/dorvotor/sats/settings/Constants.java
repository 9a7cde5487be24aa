package com.dorvotor.sats.settings;

/**
 * Contains all Constants used in the Settings Package.
 */
public class Constants {

    /**
     * Intent extra key telling whether the country screen was opened from the settings menu
     * rather than from the first-start flow.
     */
    public static final String I_CAME_FROM_SETTING = "I_CAME_FROM";
}
