/*
 * Jackson wrapper around the list of ActivityType entries in a response; unknown properties are
 * ignored.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityTypes {
    private ArrayList<ActivityType> types;

    public ActivityTypes() {
    }

    public ArrayList<ActivityType> getTypes() {
        return types;
    }
}
