/*
 * Holds a user's account data read from JSON, built either from raw JSON text or from an already
 * parsed object; both constructors hand off to init, which reads every field.
 */
package com.as.stilmoda.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private int id;
    private String email;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String vatId;
    private String address;

    /**
     * The text is parsed first, so malformed JSON throws JSONException before init runs.
     */
    public User(String jsonString) throws JSONException {
        JSONObject userJson = new JSONObject(jsonString);
        init(userJson);
    }

    public User(JSONObject jsonObject) throws JSONException {
        init(jsonObject);
    }

    private void init(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        email = jsonObject.getString("email");
        firstName = jsonObject.getString("firstname");
        lastName = jsonObject.getString("lastname");
        phoneNumber = jsonObject.getString("cell");
        address = jsonObject.getString("address");
        // cf is the only optional key: optString yields an empty string when it is missing, while
        // every other key in init throws if absent.
        vatId = jsonObject.optString("cf");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the value read from the address key; the email key is served by getEmail.
     */
    public String getMailAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return firstName + " " + lastName;
    }

    public String getFirstName(){
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getVatId() {
        return vatId;
    }

}
