/*
 * Runs three HTTP calls about children (listing a user's children, changing a child's meal and
 * recording attendance) and publishes the results through LiveData that observers read. Each
 * public call method creates a fresh inner listener, which builds a VolleyCommunicator with an
 * endpoint URL and query parameters, sends a GET and receives the callbacks. Results are posted
 * with postValue, so callbacks may arrive off the main thread; any failure posts null to the
 * matching LiveData. All three requests share one timeout flag, posted false after a request is
 * sent and true on a network error. One instance is shared through getInstance.
 */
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

public class BimbiApiClient {

    private static final String TAG = "SearchCityApiClient";
    private RetrieveChildrenVolley retrieveChildrenVolley;
    private UpdateChildMealVolley mealVolley;
    private UpdateChildAttendanceVolley attendanceVolley;

    /**
     * Shared by all three request types, so a value here does not tell which request produced it.
     */
    private MutableLiveData<Boolean> mChildrenRequestTimeout = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Child>> children = new MutableLiveData<>();
    /**
     * Holds the latest meal-change result; attendance results go to attendanceJson instead.
     */
    private MutableLiveData<JSONObject> responseJson = new MutableLiveData<>();
    private MutableLiveData<JSONObject> attendanceJson = new MutableLiveData<>();

    private static BimbiApiClient instance;

    private BimbiApiClient() {

    }

    public static BimbiApiClient getInstance() {
        if (instance == null) {
            instance = new BimbiApiClient();
        }
        return instance;
    }


    public LiveData<ArrayList<Child>> getChildrens() {
        return children;
    }

    public LiveData<JSONObject> getResponseJson() {
        return responseJson;
    }

    public LiveData<JSONObject> getAttendanceJson() {
        return attendanceJson;
    }

    public LiveData<Boolean> isChildrenRequestTimedOut() {
        return mChildrenRequestTimeout;
    }

    public void getChildrenApi() {
        if (retrieveChildrenVolley != null) {
            retrieveChildrenVolley = null;
        }
        retrieveChildrenVolley = new RetrieveChildrenVolley();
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


    /**
     * A new listener replaces the old one before sending, so cancelRequest reaches only the latest
     * children request; an earlier listener still in flight keeps posting its result.
     */
    public void makeGetChildrensApiCall(String userId) {
        getChildrenApi();
        retrieveChildrenVolley.getChildren(userId);
    }

    public void updateChildMealApiCall(String child_id,String day,String type){
        getChildMealApi();
        mealVolley.postMeal(child_id,day,type);
    }

    public void updateChildAttendanceApiCall(String child_id,String date, String date_end, String type){
        getChildAttendanceApi();
        attendanceVolley.postAttendance(child_id,date,date_end,type);
    }

    private class UpdateChildMealVolley implements VolleyCommunicator.VolleyResponseListener{
        boolean cancelRequest = false;

        /**
         * Sent to the same endpoint as the attendance call; attendance differs only by adding
         * date_end and posting to attendanceJson.
         */
        private void postMeal(String child_id,String day,String type) {
            VolleyCommunicator vc = new VolleyCommunicator("https://api.example/buonoapranzo_scuole/api/2.2/child-variation.php", this);

            vc.addParam("accesskey", "YOUR_ACCESS_KEY");
            vc.addParam("child_id", child_id);
            vc.addParam("date", day);
            vc.addParam("type", type);

            vc.sendGETRequest();
            // Reset after sending; a later network error sets it back to true.
            mChildrenRequestTimeout.postValue(false);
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
                // Any reply that is not a JSON object posts null, the same value used for server
                // and network errors, so observers of this LiveData alone cannot tell the cases
                // apart.
                json = new JSONObject(response);
                responseJson.postValue(json);

            } catch (JSONException e) {
                responseJson.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String message) {
            // The message is discarded; only null is published.
            responseJson.postValue(null);
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            responseJson.postValue(null);
            // Only network errors set the shared timeout flag; server errors leave the false
            // posted at send time.
            mChildrenRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }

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
            mChildrenRequestTimeout.postValue(false);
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
            mChildrenRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }
    private class RetrieveChildrenVolley implements VolleyCommunicator.VolleyResponseListener {
        boolean cancelRequest = false;

        private void getChildren(String userId) {
            // Requests the children of one user, with accesskey and user_id sent as query
            // parameters.
            VolleyCommunicator vc = new VolleyCommunicator("https://api.example/buonoapranzo_scuole/api/2.2/get-child.php", this);

            vc.addParam("accesskey", "YOUR_ACCESS_KEY");
            vc.addParam("user_id", userId);

            vc.sendGETRequest();
            mChildrenRequestTimeout.postValue(false);
        }

        private void cancelRequest() {
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {

            // A cancelled listener drops the response without posting, so observers keep their
            // previous list.
            if (cancelRequest) {
                return;
            }

            JSONArray jsonChildren = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Expects {"data":[{"Child":{...}}, ...]}, where each array element wraps the
                // child's fields under a "Child" key; a missing key throws JSONException and posts
                // null.
                jsonChildren = jsonObject.getJSONArray("data");
                // Sized to the array, e.g. three entries yield a list of three Child objects in
                // server order.
                ArrayList<Child> childList = new ArrayList<>(jsonChildren.length());
                for (int i = 0; i < jsonChildren.length(); i++) {
                    JSONObject jo = jsonChildren.getJSONObject(i).getJSONObject("Child");
                    Child child = new Child(jo);

                    childList.add(child);
                }
                // Posted only after every entry has parsed; one bad entry discards the whole list.
                children.postValue(childList);
            } catch (JSONException e) {
                children.postValue(null);
            } catch (ParseException e) {
                // A ParseException from Child also posts null, like a structure error.
                e.printStackTrace();
                children.postValue(null);
            }

        }

        @Override
        public void onErrorResponse(String message) {
            children.postValue(null);
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {
            // Null here means no list; an empty data array instead posts an empty list.
            children.postValue(null);
            mChildrenRequestTimeout.postValue(true);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Only the children listing can be cancelled; meal and attendance requests always deliver
     * their results.
     */
    public void cancelRequest() {
        if (retrieveChildrenVolley != null) {
            retrieveChildrenVolley.cancelRequest();
        }
    }
}
