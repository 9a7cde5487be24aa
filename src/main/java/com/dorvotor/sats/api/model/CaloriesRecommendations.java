/*
 * Wrapper holding an array of CaloriesRecommendation entries, bound from JSON with unknown
 * properties ignored; the getter returns the stored array, not a copy.
 */
package com.dorvotor.sats.api.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaloriesRecommendations {

    private CaloriesRecommendation[] caloriesRecommendations;

    public CaloriesRecommendations() {
    }

    public CaloriesRecommendation[] getCaloriesRecommendations() {
        return caloriesRecommendations;
    }

    public void setCaloriesRecommendations(
            CaloriesRecommendation[] caloriesRecommendations) {
        this.caloriesRecommendations = caloriesRecommendations;
    }
}
