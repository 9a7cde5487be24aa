package com.dorvotor.sats.mytraining.utils;

public enum ActivityStatus {
    PLANNED("PLANNED"),
    COMPLETED("COMPLETED");

    private String mStatus;

    ActivityStatus(String type){
        this.mStatus = type;
    }

    /**
     * Case-sensitive match on the stored value. A null argument returns false.
     */
    public boolean is(String type) {
        return this.mStatus.equals(type);
    }

    public String getStatus() {
        return this.mStatus;
    }
}
