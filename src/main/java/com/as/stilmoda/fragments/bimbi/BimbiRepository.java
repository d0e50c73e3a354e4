/*
 * Process-wide singleton that forwards children, meal and attendance requests to BimbiApiClient
 * and re-exposes the client's results. The constructor calls initMediators, which attaches one
 * MediatorLiveData to each client stream. All three mediators drop null values, so observers never
 * receive null from the client. mIsQueryExhausted is reset to false when any request starts.
 * doneQuery sets it to true from the size of the list that arrives.
 */
package com.as.stilmoda.fragments.bimbi;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.as.stilmoda.model.Child;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BimbiRepository {
    /**
     * Created on the first getInstance call and shared by every BimbiViewModel, so all screens see
     * the same LiveData values.
     */
    private static BimbiRepository instance;
    private MutableLiveData<Boolean> mIsQueryExhausted = new MutableLiveData<>();
    private BimbiApiClient bimbiApiClient;
    private MediatorLiveData<ArrayList<Child>> children = new MediatorLiveData<>();
    private MediatorLiveData<JSONObject> responseJson = new MediatorLiveData<>();
    private MediatorLiveData<JSONObject> attendanceJson = new MediatorLiveData<>();

    private BimbiRepository(){
        bimbiApiClient = BimbiApiClient.getInstance();
        initMediators();
    }

    public static BimbiRepository getInstance(){
        if(instance == null){
            instance = new BimbiRepository();
        }
        return instance;
    }

    private void initMediators(){
        LiveData<ArrayList<Child>> childListApiSource = bimbiApiClient.getChildrens();
        // A MediatorLiveData observes its sources only while it has active observers, so client
        // results forward only while some screen is observing.
        children.addSource(childListApiSource, new Observer<ArrayList<Child>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Child> childList) {

                if(childList != null){
                    children.setValue(childList);
                    doneQuery(childList);
                }
                else{
                    doneQuery(null);
                }
            }
        });

        LiveData<JSONObject> responseJsonSource = bimbiApiClient.getResponseJson();
        responseJson.addSource(responseJsonSource, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                if(jsonObject != null){
                    responseJson.setValue(jsonObject);
                }
            }
        });

        LiveData<JSONObject> attendanceJsonSource = bimbiApiClient.getAttendanceJson();
        attendanceJson.addSource(attendanceJsonSource, jsonObject -> {
            if(jsonObject != null){
                attendanceJson.setValue(jsonObject);
            }
        });
    }

    /**
     * Treats a list whose size is a multiple of 30 as a full page: 30 or 60 items leave the flag
     * unchanged, while 7 or 31 set it to true. An empty list also leaves it unchanged, because 0 %
     * 30 is 0. Null sets it to true.
     */
    private void doneQuery(List<Child> list){
        if(list != null){
            if(list.size() % 30 != 0){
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

    public LiveData<ArrayList<Child>> getChildrens(){
        return children;
    }

    public LiveData<JSONObject> getJsonResponse(){
        return responseJson;
    }

    public LiveData<JSONObject> getAttendance(){
        return attendanceJson;
    }

    public void makeGetChildrensApiCall(String user_id){
        // Reset before the call, so a result from this request is measured against a fresh flag.
        mIsQueryExhausted.setValue(false);
        bimbiApiClient.makeGetChildrensApiCall(user_id);
    }

    public void cancelRequest(){
        bimbiApiClient.cancelRequest();
    }

    public LiveData<Boolean> isChildRequestTimedOut(){
        return bimbiApiClient.isChildrenRequestTimedOut();
    }

    public void setChildMeal(int idChild,String day,String type){
        mIsQueryExhausted.setValue(false);
        // The id is turned into a string by concatenation, so 42 becomes "42".
        bimbiApiClient.updateChildMealApiCall(""+idChild,day,type);
    }

    public void setChildAttendance(int idChild,String startDay,String endDay,String type){
        mIsQueryExhausted.setValue(false);
        bimbiApiClient.updateChildAttendanceApiCall(""+idChild,startDay,endDay,type);
    }
}
