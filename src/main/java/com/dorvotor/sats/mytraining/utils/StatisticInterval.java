package com.dorvotor.sats.mytraining.utils;

public enum StatisticInterval {
    DAY("day"),
    WEEK("week"),
    MONTH("month");

    private String mInterval;

    StatisticInterval(String type){
        this.mInterval = type;
    }

    /**
     * Returns the lowercase name, e.g. WEEK gives "week".
     */
    public String getInterval() {
        return mInterval;
    }
}
