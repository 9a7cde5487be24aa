/*
 * Top-level wrapper Jackson maps a statistics response onto; its single list stays null if the
 * JSON has no statistics array.
 */
package com.dorvotor.sats.api.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainingStatisticsModel
{
    private ArrayList<TrainingStatistic> statistics;

    public TrainingStatisticsModel()
    {

    }

    public ArrayList<TrainingStatistic> getStatistics()
    {
        return statistics;
    }

    public void setStatistics(ArrayList<TrainingStatistic> statistics)
    {
        this.statistics = statistics;
    }


}
