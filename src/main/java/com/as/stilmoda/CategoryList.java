/*
 * Loads the current user's meals from a GET request built from the stored user id and parses each
 * "Meal" object into a Category. The results go into a static list that CategoryListAdapter reads
 * directly. getCatList clears that list, sends the request and shows the progress bar. The Volley
 * callbacks then fill the list, show the total and either attach the adapter or show the alert
 * text, and onFinish hides the progress bar. The refresh button repeats the whole cycle.
 */
package com.as.stilmoda;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.model.Category;
import com.as.stilmoda.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList extends Activity implements VolleyCommunicator.VolleyResponseListener {

    ImageView imgNavBack;
    ListView listCategory;
    ProgressBar prgLoading;
    TextView txtAlert;
    ImageView imgRefresh;
    /**
     * Results are shown only while this is 0, and refresh sets it back to 0 before reloading.
     */
    int IOConnect = 0;
    String CategoryAPI;
    CategoryListAdapter cla;
    /**
     * Static, so all instances share it and it outlives the activity; it is cleared before every
     * request so repeated loads don't append duplicates.
     */
    static ArrayList<Category> categories = new ArrayList<Category>();
    private TextView totalMealTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list);
        imgNavBack = findViewById(R.id.imgNavBack);
        listCategory = findViewById(R.id.listCategory);
        prgLoading = findViewById(R.id.prgLoading);
        txtAlert = findViewById(R.id.txtAlert);
        imgRefresh = findViewById(R.id.imgRefresh);
        totalMealTv = findViewById(R.id.tv_total_meal);
        cla = new CategoryListAdapter(this);


        try {
            // The user id comes from stored user data; if parsing fails, CategoryAPI stays null,
            // no request is sent and the alert text is shown.
            CategoryAPI = "https://api.example/buonoapranzo_scuole/api/2.2/get-meals.php?accesskey=YOUR_ACCESS_KEY&user_id="+ new User(MyApplication.getPreferenceManager().getUserData()).getId();
            getCatList();

        } catch (JSONException e) {
            e.printStackTrace();
            txtAlert.setVisibility(View.VISIBLE);
        }

        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        // A refresh is ignored when the URL could not be built in onCreate, so no request is sent
        // with a null URL.
        imgRefresh.setOnClickListener(view -> {
            if (CategoryAPI == null) {
                return;
            }
            IOConnect = 0;
            listCategory.invalidateViews();
            clearData();
            getCatList();
        });

        imgNavBack.setOnClickListener(view -> finish());

    }

    void clearData(){
        categories.clear();
        cla.notifyDataSetChanged();
    }

    /**
     * clearData runs first so the adapter never shows rows from an earlier response while a new
     * request is in flight.
     */
    private void getCatList(){
        clearData();

        VolleyCommunicator communicator = new VolleyCommunicator(CategoryAPI, this);
        communicator.sendGETRequest();

        // The alert is hidden together with showing the bar, so a failed earlier attempt's message
        // does not stay over the new load.
        if (!prgLoading.isShown()) {
            prgLoading.setVisibility(View.VISIBLE);
            txtAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }



    /**
     * For example, a "data" array of 3 elements where one lacks "Meal" adds 2 categories and the
     * total line reads 2.
     */
    @Override
    public void onSuccessResponse(String response) {
        try {
            JSONObject mainJsonObject = new JSONObject(response);
            // Each element of "data" must wrap its fields in a "Meal" object; a bad element is
            // skipped and the rest are still listed.
            JSONArray category_Array = mainJsonObject.getJSONArray("data");

            for (int i = 0; i < category_Array.length(); i++) {
                try {
                    JSONObject jsonObject = category_Array.getJSONObject(i).getJSONObject("Meal");

                    Category category = new Category(jsonObject);
                    categories.add(category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the top-level "data" array parsed; otherwise the total text keeps
            // its earlier value.
            totalMealTv.setText("Totale pasti negli ultimi 30 giorni: "+categories.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is attached only when at least one meal parsed, so an empty or unparseable
        // response shows the alert instead of an empty list.
        if (categories.size() > 0 && IOConnect == 0) {
            listCategory.setVisibility(View.VISIBLE);
            listCategory.setAdapter(cla);
        } else {
            txtAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Server-reported errors only show the alert, and the cleared list stays empty.
     */
    @Override
    public void onErrorResponse(String result) {
        txtAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkErrorResponse(VolleyError error) {
        txtAlert.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        prgLoading.setVisibility(View.GONE);
    }


}
