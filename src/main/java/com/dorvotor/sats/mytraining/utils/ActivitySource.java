/*
 * Enum of activity sources, each holding its name as a string; is() does an exact, case-sensitive
 * string match.
 */
package com.dorvotor.sats.mytraining.utils;

public enum ActivitySource {
    SATS("SATS"),
    OTHER("OTHER"),
    RUNKEEPER("RUNKEEPER");


    private String mType;

    ActivitySource(String type){
        this.mType = type;
    }

    public boolean is(String type) {
        return this.mType.equals(type);
    }

    public String getType() {
        return this.mType;
    }
}
