/*
 * Fetches app settings from a remote API as background work and broadcasts them over EventBus.
 * Callers queue work through enqueueWork; onHandleWork then starts a Volley GET through the inner
 * listener, and on a successful response the first element of the response's data array is posted
 * as a MessageEvent. Error callbacks and unparsable responses post nothing.
 */
package com.as.stilmoda.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsLoaderJobIntentService extends JobIntentService {

    private static final String TAG = "MyJobIntentService";
    /**
     * JobIntentService needs one fixed job id for all work queued to this service class.
     */
    private static final int JOB_ID = 99;

    /**
     * Every call queues onto the same job id, so queued intents are handled one at a time.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppSettingsLoaderJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        loadAppSettings();
    }

    private void loadAppSettings() {
        new GetAppSettingsVolley().get();
    }

    private class GetAppSettingsVolley implements VolleyCommunicator.VolleyResponseListener {
        /**
         * Set by cancelRequest; once true, a later success response is dropped without posting any
         * event.
         */
        boolean cancelRequest = false;

        public GetAppSettingsVolley() {
        }

        private void get() {
            // Language and app id are added as request parameters before the GET is sent.
            VolleyCommunicator communicator = new VolleyCommunicator("https://connect.example/buonoapranzo_scuole/api/api_1.1.php", GetAppSettingsVolley.this);
            communicator.addParam("language", "it_IT");
            communicator.addParam("app_ID", "2");
            communicator.sendGETRequest();
        }

        private void cancelRequest() {
            cancelRequest = true;
        }

        @Override
        public void onSuccessResponse(String response) {
            if (cancelRequest) return;

            try {
                JSONObject serverResp = new JSONObject(response);
                JSONArray data = serverResp.getJSONArray("data");
                // Only index 0 is used; an empty data array or a missing data key throws
                // JSONException, which is caught and leaves no event posted.
                JSONObject appSettings = data.getJSONObject(0);
                EventBus.getDefault().post(new MessageEvent(appSettings));
            } catch (JSONException e) {
            }
        }

        @Override
        public void onNetworkErrorResponse(VolleyError error) {

        }

        @Override
        public void onErrorResponse(String response) {

        }

        @Override
        public void onFinish() {

        }
    }
}
