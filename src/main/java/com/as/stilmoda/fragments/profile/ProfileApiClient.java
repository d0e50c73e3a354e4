/*
 * Sends one GET request for a user's credit and publishes the parsed JSON body, or null on any
 * failure, together with a timeout flag, through LiveData that the repository observes. Each call
 * to getUserCreditApiCall makes a fresh listener object before sending, so cancelRequest only
 * mutes the most recent request. A cancelled listener drops its success response but still posts
 * null on errors. Results go out through postValue, which is allowed from any thread. Only one
 * instance exists, and its LiveData is shared by every caller.
 */
package com.as.stilmoda.fragments.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileApiClient {

    private static final String TAG = "SearchCityApiClient";

    // LiveData
    private MutableLiveData<JSONObject> responseJson;
    /**
     * Timeout flag: set to false each time a request is sent and to true only on a network error.
     */
    private MutableLiveData<Boolean> mCreditRequestTimeout = new MutableLiveData<>();

    private static ProfileApiClient instance;

    private GetUserCreditVolley userCreditVolley;

    public static ProfileApiClient getInstance(){
        if(instance == null) {
            instance = new ProfileApiClient();
        }
        return instance;
    }

    private ProfileApiClient(){
        responseJson = new MutableLiveData<>();

    }

    public LiveData<JSONObject> getResponseJson(){
        return responseJson;

    }


    public LiveData<Boolean> isCreditRequestTimedOut(){
        return mCreditRequestTimeout;
    }

    /**
     * Replaces the current listener without marking the old one cancelled, so a late response from
     * the old request still reaches responseJson.
     */
    public void getUserCreditApi(){
        if(userCreditVolley!=null){
            userCreditVolley = null;
        }
        userCreditVolley = new GetUserCreditVolley();
    }


    public void getUserCreditApiCall(String userId){
        getUserCreditApi();
        userCreditVolley.getCredit(userId);
    }

    public void cancelRequest(){
        if(userCreditVolley!=null){
            userCreditVolley.cancelRequest();
        }
    }

    private class GetUserCreditVolley implements VolleyCommunicator.VolleyResponseListener{

        /**
         * Checked only in onSuccessResponse; error callbacks ignore it.
         */
        boolean cancelRequest;

        public GetUserCreditVolley(){
            cancelRequest = false;
        }

        private void getCredit(String userId){

            VolleyCommunicator communicator = new VolleyCommunicator(
                    "https://connect.api-host.example/lunch_service/api/2.2/get-credit.php",this);

            communicator.addParam("accesskey", "YOUR_ACCESS_KEY");
            communicator.addParam("user_id",
                    userId);

            communicator.sendGETRequest();

            // Posted after sendGETRequest returns, which clears a timeout left over from an
            // earlier request.
            mCreditRequestTimeout.postValue(false);
        }

        private void cancelRequest(){
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {

            // A cancelled request discards a successful body, so observers keep the value they
            // already had.
            if(cancelRequest){
                return;
            }

            try {
                JSONObject jsonResponse = new JSONObject(response);
                responseJson.postValue(jsonResponse);
            } catch (JSONException e) {
                // A body that is not valid JSON is reported as null, the same as a server error.
                responseJson.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String errorResponse) {
            responseJson.postValue(null);

        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            responseJson.postValue(null);
            // Both values are posted, so observers of the JSON see null and observers of the
            // timeout flag see true.
            mCreditRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }



}
