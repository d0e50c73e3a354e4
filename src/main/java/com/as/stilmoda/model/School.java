/*
 * Parses a school record from JSON into typed fields: identifiers and address as strings, the meal
 * price as a float and three weekend-day flags as booleans. All conversion happens in the
 * constructor, and the getters return the stored values.
 */
package com.as.stilmoda.model;

import org.json.JSONException;
import org.json.JSONObject;

public class School {

    private String schoolId;
    private String name;
    private String address;
    private String vatId;
    private String code;
    private float mealPrice;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;


    public School(JSONObject jsonObject) throws JSONException {
        schoolId = jsonObject.getString("school_id");
        name = jsonObject.getString("company_name");
        address = jsonObject.getString("address");
        vatId = jsonObject.getString("vat_id");
        code = jsonObject.getString("company_code");
        // meal_price is read as a string and then parsed, so a non-numeric value throws
        // NumberFormatException rather than JSONException; "4.50" gives 4.5f.
        mealPrice = Float.parseFloat(jsonObject.getString("meal_price"));

        // A day flag is true only when the value reads exactly "1"; "0", "true" or an empty string
        // all give false.
        friday = jsonObject.getString("friday").equals("1");
        saturday = jsonObject.getString("saturday").equals("1");
        sunday = jsonObject.getString("sunday").equals("1");

    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getVatId() {
        return vatId;
    }

    public String getCode() {
        return code;
    }

    public float getMealPrice() {
        return mealPrice;
    }

    public boolean isFriday() {
        return friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public boolean isSunday() {
        return sunday;
    }
}
