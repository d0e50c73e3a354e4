package com.as.stilmoda.fragments.bimbi;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.model.Child;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. All callers observe the same LiveData, so responses for one screen are
 * visible to every observer.
 */
public class BimbiApiClient {

    private static final String TAG = "SearchCityApiClient";
    private RetrieveCitiesVolley retrieveCitiesVolley;
    private UpdateChildMealVolley mealVolley;
    private UpdateChildAttendanceVolley attendanceVolley;

    /**
     * Set to false when any request is sent and to true on a network error from any of the three
     * request kinds.
     */
    private MutableLiveData<Boolean> mRecipeRequestTimeout = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Child>> cities = new MutableLiveData<>();
    private MutableLiveData<JSONObject> responseJson = new MutableLiveData<>();
    private MutableLiveData<JSONObject> attendanceJson = new MutableLiveData<>();

    private static BimbiApiClient instance;

    private BimbiApiClient() {

    }

    /**
     * Lazy init, not synchronized. Call from a single thread, normally the main thread.
     */
    public static BimbiApiClient getInstance() {
        if (instance == null) {
            instance = new BimbiApiClient();
        }
        return instance;
    }


    public LiveData<ArrayList<Child>> getChildrens() {
        return cities;
    }

    public LiveData<JSONObject> getResponseJson() {
        return responseJson;
    }

    public LiveData<JSONObject> getAttendanceJson() {
        return attendanceJson;
    }

    public LiveData<Boolean> isChildrenRequestTimedOut() {
        return mRecipeRequestTimeout;
    }

    public void getChildrenApi() {
        if (retrieveCitiesVolley != null) {
            retrieveCitiesVolley = null;
        }
        // A fresh handler per call, so a cancel flag set on an earlier request does not carry over
        // to the new one.
        retrieveCitiesVolley = new RetrieveCitiesVolley();
    }

    public void getChildMealApi(){
        if (mealVolley != null) {
            mealVolley = null;
        }
        mealVolley = new UpdateChildMealVolley();
    }

    public void getChildAttendanceApi(){
        if (attendanceVolley != null) {
            attendanceVolley = null;
        }
        attendanceVolley = new UpdateChildAttendanceVolley();
    }


    public void makeGetChildrensApiCall(String queryPlace) {
        getChildrenApi();
        retrieveCitiesVolley.getCities(queryPlace);
    }

    /**
     * The argument order (child_id, day, type) maps to params child_id, date and type.
     */
    public void updateChildMealApiCall(String child_id,String day,String type){
        getChildMealApi();
        mealVolley.getCities(child_id,day,type);
    }

    /**
     * Sent as GET to the same endpoint as meal updates. The only difference is the extra date_end
     * param.
     */
    public void updateChildAttendanceApiCall(String child_id,String date, String date_end, String type){
        getChildAttendanceApi();
        attendanceVolley.postAttendance(child_id,date,date_end,type);
    }

    private class UpdateChildMealVolley implements VolleyCommunicator.VolleyResponseListener{
        /**
         * Nothing in this class sets this flag to true, because cancelRequest() only reaches the
         * children request.
         */
        boolean cancelRequest = false;

        private void getCities(String child_id,String day,String type) {
            VolleyCommunicator vc = new VolleyCommunicator("https://api.example/buonoapranzo_scuole/api/2.2/child-variation.php", this);

            vc.addParam("accesskey", "YOUR_ACCESS_KEY");
            vc.addParam("child_id", child_id);
            vc.addParam("date", day);
            vc.addParam("type", type);

            vc.sendGETRequest();
            // postValue is asynchronous, so observers may see this false after a fast response has
            // already been delivered.
            mRecipeRequestTimeout.postValue(false);
        }

        private void cancelRequest() {
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {

            if (cancelRequest) {
                return;
            }

            JSONObject json = null;
            try {
                json = new JSONObject(response);
                responseJson.postValue(json);

            } catch (JSONException e) {
                // A null value signals failure to observers. Observers must handle null.
                responseJson.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String message) {
            responseJson.postValue(null);
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            responseJson.postValue(null);
            // Only network errors flag a timeout. Server error responses post null and leave the
            // timeout flag unchanged.
            mRecipeRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Delivers results on attendanceJson, separate from responseJson, so meal and attendance
     * results do not overwrite each other.
     */
    private class UpdateChildAttendanceVolley implements VolleyCommunicator.VolleyResponseListener{
        boolean cancelRequest = false;
        private void postAttendance(String child_id,String date, String date_end, String type){
            VolleyCommunicator vc = new VolleyCommunicator("https://api.example/buonoapranzo_scuole/api/2.2/child-variation.php", this);

            vc.addParam("accesskey", "YOUR_ACCESS_KEY");
            vc.addParam("child_id", child_id);

            vc.addParam("date", date);
            vc.addParam("date_end", date_end);
            vc.addParam("type", type);

            vc.sendGETRequest();
            mRecipeRequestTimeout.postValue(false);
        }

        private void cancelRequest() {
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {

            // Responses arriving after cancellation are dropped silently, so nothing is posted.
            if (cancelRequest) {
                return;
            }

            JSONObject json = null;
            try {
                json = new JSONObject(response);
                attendanceJson.postValue(json);

            } catch (JSONException e) {
                attendanceJson.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String message) {
            attendanceJson.postValue(null);
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            attendanceJson.postValue(null);
            mRecipeRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }
    private class RetrieveCitiesVolley implements VolleyCommunicator.VolleyResponseListener {
        boolean cancelRequest = false;

        private void getCities(String query) {
            VolleyCommunicator vc = new VolleyCommunicator("https://api.example/buonoapranzo_scuole/api/2.2/get-child.php", this);

            vc.addParam("accesskey", "YOUR_ACCESS_KEY");
            vc.addParam("user_id", query);

            vc.sendGETRequest();
            mRecipeRequestTimeout.postValue(false);
        }

        private void cancelRequest() {
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {

            // Set by the outer cancelRequest(). A late response is dropped, so the old data stays
            // visible.
            if (cancelRequest) {
                return;
            }

            JSONArray jsonRecipes = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Expects {"data":[{"Child":{...}}, ...]}. A missing "data" key or a missing
                // "Child" in any element fails the whole list.
                jsonRecipes = jsonObject.getJSONArray("data");
                ArrayList<Child> cityList = new ArrayList<>(jsonRecipes.length());
                for (int i = 0; i < jsonRecipes.length(); i++) {
                    JSONObject jo = ((JSONObject) jsonRecipes.getJSONObject(i).getJSONObject("Child"));
                    Child city = new Child(jo);

                    cityList.add(city);
                }
                cities.postValue(cityList);
            } catch (JSONException e) {
                // Any JSON structure error posts null and discards the children already parsed.
                cities.postValue(null);
            } catch (ParseException e) {
                // A ParseException from Child also posts null, like a structure error.
                e.printStackTrace();
                cities.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String message) {
            cities.postValue(null);
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            cities.postValue(null);
            mRecipeRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Cancels only the children request. Meal and attendance requests are not affected.
     */
    public void cancelRequest() {
        if (retrieveCitiesVolley != null) {
            retrieveCitiesVolley.cancelRequest();
        }
    }
}
