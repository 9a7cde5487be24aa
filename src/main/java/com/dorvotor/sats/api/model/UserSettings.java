/*
 * Maps a user-settings JSON response whose settings object holds the acceptedStoring flag; unknown
 * fields are skipped at both levels.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSettings {

    private settings settings;

    public settings getSettings() {
        return settings;
    }

    public void setSettings(settings settings) {
        this.settings = settings;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class settings {
        /**
         * Defaults to true, so a settings object without this field counts as accepted.
         */
        private boolean acceptedStoring = true;

        public boolean isAcceptedStoring() {
            return acceptedStoring;
        }

        public void setAcceptedStoring(boolean acceptedStoring) {
            this.acceptedStoring = acceptedStoring;
        }
    }
}
