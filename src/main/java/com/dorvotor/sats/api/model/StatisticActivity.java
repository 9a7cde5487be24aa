/*
 * Holds one activity entry of a training statistic as Jackson reads it from JSON: a count, a
 * distance, a duration and a type string. Every field is boxed, so a field the JSON leaves out
 * stays null. Unknown JSON fields are skipped instead of failing the parse.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticActivity
{
    private Integer count;
    /**
     * Boxed Float rather than float, so callers must null-check before unboxing.
     */
    private Float   distanceInKm;
    private Integer durationInMinutes;
    private String  type;

    public StatisticActivity()
    {
    }

    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public Integer getDurationInMinutes()
    {
        return durationInMinutes;
    }

    public void setDurationInMinutes(Integer durationInMinutes)
    {
        this.durationInMinutes = durationInMinutes;
    }

    public Float getDistanceInKm()
    {
        return distanceInKm;
    }

    public void setDistanceInKm(Float distanceInKm)
    {
        this.distanceInKm = distanceInKm;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
