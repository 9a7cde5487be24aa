/*
 * Enum of statistic intervals, each carrying the lowercase string that getInterval() returns.
 */
package com.dorvotor.sats.mytraining.utils;

public enum StatisticInterval {
    DAY("day"),
    WEEK("week"),
    MONTH("month");

    private String mInterval;

    StatisticInterval(String interval){
        this.mInterval = interval;
    }

    public String getInterval() {
        return mInterval;
    }
}
