package com.as.stilmoda.fragments.bimbi;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.as.stilmoda.MyApplication;
import com.as.stilmoda.model.Child;
import com.as.stilmoda.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen flags around the shared repository and the user loaded from stored preferences.
 */
public class BimbiViewModel extends ViewModel {
    private BimbiRepository mRecipeRepository;
    private boolean mIsViewingRecipes,mIsPerformingQuery;
    private User user;

    public BimbiViewModel() {
        mRecipeRepository = BimbiRepository.getInstance();
        mIsPerformingQuery = false;
        try {
            // If the stored user JSON fails to parse, user stays null and makeGetChildrensApiCall
            // sends nothing.
            user = new User(MyApplication.getPreferenceManager().getUserData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LiveData<ArrayList<Child>> getChildrens(){
        return mRecipeRepository.getChildrens();
    }

    public LiveData<JSONObject> getChildResponse(){
        return mRecipeRepository.getJsonResponse();
    }

    public LiveData<JSONObject> getAttendanceResponse(){
        return mRecipeRepository.getAttendance();
    }

    public LiveData<Boolean> isQueryExhausted(){
        return mRecipeRepository.isQueryExhausted();
    }

    public void makeGetChildrensApiCall(){
        // Enables the fragment's list observer, which ignores updates until this flag is set.
        mIsViewingRecipes = true;
        mIsPerformingQuery = true;
        // refresh
        if(user != null) {
            mRecipeRepository.makeGetChildrensApiCall(""+user.getId());
        }
    }

    public void setChildMeal(int idChild,String DISDAY, String VTPTY){
        mIsPerformingQuery = true;
        mRecipeRepository.setChildMeal(idChild,DISDAY,VTPTY);

    }

    public void setChildAttendance(int idChild,String startDay,String endDay,String type){
        mIsPerformingQuery = true;
        mRecipeRepository.setChildAttendance(idChild,startDay,endDay,type);
    }

    public boolean isViewingRecipes(){
        return mIsViewingRecipes;
    }

    public void setIsViewingRecipes(boolean isViewingRecipes){
        mIsViewingRecipes = isViewingRecipes;
    }

    public void setIsPerformingQuery(Boolean isPerformingQuery){
        mIsPerformingQuery = isPerformingQuery;
    }

    public boolean isPerformingQuery(){
        return mIsPerformingQuery;
    }

    /**
     * Returns false while recipes are being viewed, after clearing that flag, so the first back
     * press is consumed. The next one returns true. Any running query is cancelled first.
     */
    public boolean onBackPressed(){
        if(mIsPerformingQuery){
            // cancel the query
            mRecipeRepository.cancelRequest();
            mIsPerformingQuery = false;
        }
        if(mIsViewingRecipes){
            mIsViewingRecipes = false;
            return false;
        }
        return true;
    }
}
