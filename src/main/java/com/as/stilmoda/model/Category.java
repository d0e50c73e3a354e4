/*
 * Holds one meal record parsed from a JSON object: the constructor reads six keys once and the
 * getters only return the stored values, so nothing changes after construction.
 */
package com.as.stilmoda.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category{
    private String mealId;
    private String childName;
    private int userId;
    private String mealDate;
    private String mealType;
    private double credit;

    /**
     * Every key is required: getString, getInt and getDouble throw JSONException when a key is
     * absent or cannot be converted, so a partial object yields no instance.
     */
    public Category(JSONObject mealInfo) throws JSONException {
        mealId = mealInfo.getString("meal_id");
        childName = mealInfo.getString("child_name");
        userId = mealInfo.getInt("user_id");
        mealDate = mealInfo.getString("meal_date");
        mealType = mealInfo.getString("meal_type");
        credit = mealInfo.getDouble("credit");
    }

    public String getMealId() {
        return mealId;
    }

    public String getChildName() {
        return childName;
    }

    public int getUserId() {
        return userId;
    }

    public String getMealDate() {
        return mealDate;
    }

    public String getMealType() {
        return mealType;
    }

    public double getCredit() {
        return credit;
    }
}
