/*
 * Plain bean for one recommendation, a daily calorie count and its meal category, with a
 * no-argument constructor and setters for data binding.
 */
package com.dorvotor.sats.api.model;

public class CaloriesRecommendation {

    private int caloriesPerDay;
    private String mealCategory;

    public CaloriesRecommendation() {
    }

    public int getCaloriesPerDay() {
        return caloriesPerDay;
    }

    public void setCaloriesPerDay(int caloriesPerDay) {
        this.caloriesPerDay = caloriesPerDay;
    }


    public String getMealCategory() {
        return mealCategory;
    }

    public void setMealCategory(String mealCategory) {
        this.mealCategory = mealCategory;
    }

}
