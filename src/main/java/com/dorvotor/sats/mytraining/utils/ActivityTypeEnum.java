/*
 * Enum of activity types with string codes; is() calls equals on the argument, so passing null
 * throws NullPointerException.
 */
package com.dorvotor.sats.mytraining.utils;

public enum ActivityTypeEnum {
    GROUP("GROUP"),
    GYM("GYM"),
    OTHER("OTHER");

    private String mType;

    ActivityTypeEnum(String type){
        this.mType = type;
    }

    public boolean is(String type) {
        return type.equals(this.mType);
    }

    public String getType() {
        return this.mType;
    }
}
