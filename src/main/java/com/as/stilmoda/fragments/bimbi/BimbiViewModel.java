/*
 * Holds the fragment's screen state and relays its requests to the shared BimbiRepository. The
 * constructor reads the stored user once, and that user's id is what makeGetChildrensApiCall
 * sends. mIsViewingChildren decides whether the fragment applies list updates. mIsPerformingQuery
 * tells onBackPressed whether to cancel a request; the fragment clears it when a list arrives.
 */
package com.as.stilmoda.fragments.bimbi;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.as.stilmoda.MyApplication;
import com.as.stilmoda.model.Child;
import com.as.stilmoda.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BimbiViewModel extends ViewModel {
    private BimbiRepository mBimbiRepository;
    private boolean mIsViewingChildren,mIsPerformingQuery;
    private User user;

    public BimbiViewModel() {
        mBimbiRepository = BimbiRepository.getInstance();
        mIsPerformingQuery = false;
        try {
            // If the stored user JSON fails to parse, user stays null and makeGetChildrensApiCall
            // sends nothing.
            user = new User(MyApplication.getPreferenceManager().getUserData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the repository's LiveData itself, so every ViewModel instance shares one stream and
     * its last value.
     */
    public LiveData<ArrayList<Child>> getChildrens(){
        return mBimbiRepository.getChildrens();
    }

    public LiveData<JSONObject> getChildResponse(){
        return mBimbiRepository.getJsonResponse();
    }

    public LiveData<JSONObject> getAttendanceResponse(){
        return mBimbiRepository.getAttendance();
    }

    public LiveData<Boolean> isQueryExhausted(){
        return mBimbiRepository.isQueryExhausted();
    }

    public void makeGetChildrensApiCall(){
        mIsViewingChildren = true;
        // Both flags are set even when user is null, although no request is sent in that case.
        mIsPerformingQuery = true;
        // refresh
        if(user != null) {
            // The id is concatenated into a string, so 7 becomes "7".
            mBimbiRepository.makeGetChildrensApiCall(""+user.getId());
        }
    }

    public void setChildMeal(int idChild,String day, String type){
        // Stays true until the fragment's list observer clears it after the next list arrives.
        mIsPerformingQuery = true;
        mBimbiRepository.setChildMeal(idChild,day,type);

    }

    public void setChildAttendance(int idChild,String startDay,String endDay,String type){
        mIsPerformingQuery = true;
        mBimbiRepository.setChildAttendance(idChild,startDay,endDay,type);
    }

    public boolean isViewingChildren(){
        return mIsViewingChildren;
    }

    public void setIsViewingChildren(boolean isViewingChildren){
        mIsViewingChildren = isViewingChildren;
    }

    public void setIsPerformingQuery(Boolean isPerformingQuery){
        mIsPerformingQuery = isPerformingQuery;
    }

    public boolean isPerformingQuery(){
        return mIsPerformingQuery;
    }

    /**
     * Returns false while children are being viewed, after clearing that flag, so the first back
     * press is consumed. The next one returns true. Any running query is cancelled first.
     */
    public boolean onBackPressed(){
        if(mIsPerformingQuery){
            // cancel the query
            mBimbiRepository.cancelRequest();
            mIsPerformingQuery = false;
        }
        if(mIsViewingChildren){
            mIsViewingChildren = false;
            return false;
        }
        return true;
    }
}
