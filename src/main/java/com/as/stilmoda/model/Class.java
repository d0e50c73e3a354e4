/*
 * Holds a school class entry parsed from JSON: the class label, its school id and the company_name
 * value as name, all read as required strings in the constructor and only returned by the getters.
 */
package com.as.stilmoda.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Class {

    private String sclass;
    private String schoolId;
    private String name;

    public Class(JSONObject jsonObject) throws JSONException {
        sclass = jsonObject.getString("class");
        schoolId = jsonObject.getString("school_id");
        name = jsonObject.getString("company_name");

    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public String getSclass() {
        return sclass;
    }

}
