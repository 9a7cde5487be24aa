/*
 * Holds one period of training statistics as Jackson reads it: counts, a start and end date kept
 * as raw strings, a total duration and distance, and a list of per-activity entries. A uniqueID is
 * excluded from JSON and can only be set through its setter. Unknown JSON fields are skipped.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingStatistic
{
    private Integer                    count;
    /**
     * The dates stay as the strings the server sent; nothing here parses them.
     */
    private String                     endDate;
    private String                     startDate;
    private Integer                    countCompleted;
    /**
     * Unlike the boxed fields around it, this is a primitive int, so a missing JSON value leaves 0
     * here instead of null.
     */
    private int                        durationInMinutes;
    private Float                      distanceInKm;
    /**
     * Filled by Jackson with one StatisticActivity per JSON array element; stays null when the
     * JSON has no activities array.
     */
    private ArrayList<StatisticActivity> activities;
    /**
     * Excluded from JSON both ways, so it is 0 after a parse until setUniqueID is called.
     */
    @JsonIgnore
    int uniqueID;

    public TrainingStatistic()
    {

    }

    public int getUniqueID()
    {
        return uniqueID;
    }

    public void setUniqueID(int uniqueID)
    {
        this.uniqueID = uniqueID;
    }


    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public Integer getCountCompleted()
    {
        return countCompleted;
    }

    public void setCountCompleted(Integer countCompleted)
    {
        this.countCompleted = countCompleted;
    }

    public int getDurationInMinutes()
    {
        return durationInMinutes;
    }

    public void setDurationInMinutes(int durationinMinutes)
    {
        this.durationInMinutes = durationinMinutes;
    }

    public Float getDistanceInKm()
    {
        return distanceInKm;
    }

    public void setDistanceInKm(Float distanceInKm)
    {
        this.distanceInKm = distanceInKm;
    }

    public ArrayList<StatisticActivity> getActivities()
    {
        return activities;
    }

    public void setActivities(ArrayList<StatisticActivity> activities)
    {
        this.activities = activities;
    }
}
