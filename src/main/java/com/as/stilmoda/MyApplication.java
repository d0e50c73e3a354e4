package com.as.stilmoda;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.as.stilmoda.data.PreferenceManager;

/**
 * Holds what the app's classes reach without a Context: the stored preferences and the one Volley
 * queue every server call goes through.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * The same manager that PreferenceManager.getInstance gives to screens that pass a Context.
     */
    public static PreferenceManager getPreferenceManager() {
        return PreferenceManager.getInstance(instance);
    }

    public static RequestQueue getRequestQueue() {
        return instance.requestQueue;
    }
}
