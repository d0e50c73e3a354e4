/*
 * Single shared layer between the profile view model and ProfileApiClient. It forwards the credit
 * request and cancellation to the client. It re-exposes the client's response through a
 * MediatorLiveData that drops nulls, so observers keep the last successful JSON. Failures show
 * only through the timeout flag, which is passed through unfiltered.
 */
package com.as.stilmoda.fragments.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.as.stilmoda.model.Child;

import java.util.List;

import org.json.JSONObject;

public class ProfileRepository {

    private static ProfileRepository instance;
    /**
     * Reset to false at the start of each request and set to true by doneQuery.
     */
    private MutableLiveData<Boolean> mIsQueryExhausted = new MutableLiveData<>();

    private ProfileApiClient profileApiClient;

    private MediatorLiveData<JSONObject> responseJson = new MediatorLiveData<>();


    public static ProfileRepository getInstance(){
        if(instance == null){
            instance = new ProfileRepository();
        }
        return instance;
    }

    private ProfileRepository(){
        profileApiClient = ProfileApiClient.getInstance();
        initMediators();
    }

    private void initMediators(){
        LiveData<JSONObject> responseApiSource = profileApiClient.getResponseJson();
        responseJson.addSource(responseApiSource, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // Nulls from errors, cancellation or bad JSON are dropped here, so the previous
                // successful response stays visible.
                if(jsonObject != null){
                    responseJson.setValue(jsonObject);
                }

            }
        });

    }

    /**
     * Marks the query exhausted when the list is null or its size is not a multiple of 30: 30
     * items leave the flag as it is, 45 items set it to true.
     */
    private void doneQuery(List<Child> list){
        if(list!=null){
            if(list.size()%30!=0){
                mIsQueryExhausted.setValue(true);
            }
        }
        else{
            mIsQueryExhausted.setValue(true);

        }
    }

    public LiveData<Boolean> isQueryExhausted(){
        return mIsQueryExhausted;
    }

    public LiveData<JSONObject> getJsonResponse(){
        return responseJson;
    }


    public void getUserCreditApiCall(String userId){
        // setValue must run on the main thread, so callers have to start requests from it.
        mIsQueryExhausted.setValue(false);
        profileApiClient.getUserCreditApiCall(userId);
    }

    public void cancelRequest(){
        profileApiClient.cancelRequest();
    }

    public LiveData<Boolean> isCreditRequestTimedOut(){
        return profileApiClient.isCreditRequestTimedOut();
    }
}
