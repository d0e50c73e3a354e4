/*
 * Builds a child record from a JSON object, turning its yyyy-MM-dd date strings into Date values
 * and dd.MM.yyyy display strings. All parsing happens in the constructor and the getters only
 * return what it stored. The absence range and its start and end dates are set only when the
 * absence_new array has at least one entry; otherwise they stay null.
 */
package com.as.stilmoda.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Child {
    private int id;
    private String firstName;
    private String lastName;
    private String absent;
    private String absentUnformat;
    private Date birthdate;
    private String absentRange;
    private int parentId;
    private String companyName;
    private String allergy;
    private boolean allergyVerified;
    private String specialregime;

    private Date absentStart;
    private Date absentEnd;

    public Child(JSONObject childrenObj) throws JSONException, ParseException {

        id = childrenObj.getInt("id");
        firstName = childrenObj.getString("firstname");
        lastName = childrenObj.getString("lastname");
        // The raw absent text is kept as received and returned unchanged by getAbsentUnformat,
        // while the absent field gets the reformatted copy.
        absentUnformat = childrenObj.getString("absent");

        // Both absent and birthdate are parsed with this yyyy-MM-dd pattern; parse throws
        // ParseException on text it cannot read, and the constructor passes that on.
        SimpleDateFormat openDataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date absent = openDataFormat.parse(absentUnformat); //assenza data nel formato originale di incoming
        birthdate = openDataFormat.parse(childrenObj.getString("birthdate"));
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

        // Reformats the parsed date for display, turning year-first dashed order into day-first
        // dotted order.
        this.absent = formatter.format(absent);

        parentId = childrenObj.getInt("user_id");
        // Unlike the getString calls, optString returns an empty string instead of throwing when
        // company_name is missing.
        companyName = childrenObj.optString("company_name");
        allergy = childrenObj.getString("allergy");
        // Only the integer 1 counts as verified; 0 or any other number gives false.
        allergyVerified = childrenObj.getInt("allergy_verified") == 1;
        specialregime = childrenObj.getString("specialregime");

        JSONArray absenceArray = childrenObj.getJSONArray("absence_new");
        // Only the first absence entry is read and any later ones are ignored; with an empty array
        // absentStart, absentEnd and absentRange remain null.
        if (absenceArray.length() > 0) {
            absentStart = openDataFormat.parse(absenceArray.getJSONObject(0).getString("date_start"));
            absentEnd = openDataFormat.parse(absenceArray.getJSONObject(0).getString("date_end"));

            // Joins the two dd.MM.yyyy dates with " al ", giving text of the form "dd.MM.yyyy al
            // dd.MM.yyyy".
            absentRange = formatter.format(absentStart) + " al " + formatter.format(absentEnd);

        }
    }

    public String getAbsentRange() {
        return absentRange;
    }

    public Date getAbsentStart() {
        return absentStart;
    }

    public Date getAbsentEnd() {
        return absentEnd;
    }

    public String getAbsentUnformat() {
        return absentUnformat;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAllergy() {
        return allergy;
    }

    public String getSpecialregime() {
        return specialregime;
    }

    public boolean isAllergyVerified() {
        return allergyVerified;
    }

    public String getAbsent() {
        return absent;
    }

    /**
     * Joins with a single space and no trimming, so an empty last name leaves a trailing space.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }
}
