/*
 * The constructor takes the ProfileRepository instance and parses the stored user data into a
 * User; if parsing throws, user stays null. Credit replies arrive through the LiveData the
 * repository returns, not from the call method itself.
 */
package com.as.stilmoda.fragments.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.as.stilmoda.MyApplication;
import com.as.stilmoda.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the shared ProfileRepository for the stored user's credit and flags the screen as viewing
 * it.
 */
public class ProfileViewModel extends ViewModel {
    private ProfileRepository mProfileRepository;
    private boolean mIsViewingCredit;
    private User user;

    public ProfileViewModel() {
        mProfileRepository = ProfileRepository.getInstance();
        try {
            user = new User(MyApplication.getPreferenceManager().getUserData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LiveData<JSONObject> getUserCreditResponse() {
        return mProfileRepository.getJsonResponse();
    }

    public void makeGetUserCreditApiCall() {
        mIsViewingCredit = true;
        // The user's id is turned into a string by concatenation before it is handed to the
        // repository.
        mProfileRepository.getUserCreditApiCall("" + user.getId());
    }

    public boolean isViewingCredit() {
        return mIsViewingCredit;
    }
}
