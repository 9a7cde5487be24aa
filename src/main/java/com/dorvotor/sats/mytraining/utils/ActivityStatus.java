/*
 * Enum of planned and completed activity states, each holding its name as a string; is() returns
 * false for null.
 */
package com.dorvotor.sats.mytraining.utils;

public enum ActivityStatus {
    PLANNED("PLANNED"),
    COMPLETED("COMPLETED");

    private String mStatus;

    ActivityStatus(String status){
        this.mStatus = status;
    }

    public boolean is(String status) {
        return this.mStatus.equals(status);
    }

    public String getStatus() {
        return this.mStatus;
    }
}
