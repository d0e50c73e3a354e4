/*
 * Stores two strings, user data and a menu date, in one private SharedPreferences file. Setters
 * write through a single editor created once and commit synchronously; getters return an empty
 * string when a key was never set.
 */
package com.as.stilmoda.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    final String KEY_PREFERENCE ="buono_e_veloce_prefs";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    private static PreferenceManager manager;
    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The context passed on the first call is kept for the life of the process; contexts passed
     * later are ignored.
     */
    public static PreferenceManager getInstance(Context context){
        if(manager==null){
            manager = new PreferenceManager(context);
        }
        return manager;
    }

    public void setUserData(String userData){
        editor.putString("user_data", userData).commit();
    }

    public String getUserData() {
        return preferences.getString("user_data", "");
    }

    public String getMenuDate(){
        return preferences.getString("menu_date","");
    }


    public void setMenuDate(String date){
        editor.putString("menu_date", date).commit();
    }
}
