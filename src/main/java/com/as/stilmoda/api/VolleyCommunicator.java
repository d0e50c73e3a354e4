/*
 * Params are collected in insertion order, duplicates kept, and are not cleared by sending. GET
 * appends them through Uri.Builder, which encodes names and values, and queues a GetRequest whose
 * success handler calls onFinish then onSuccessResponse. POST gives the list and the listener
 * itself to PostRequest, which delivers that reply. Both share the error listener built below, and
 * every request goes on the application-wide queue, so MyApplication must already have been
 * created.
 */
package com.as.stilmoda.api;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.as.stilmoda.MyApplication;
import com.as.stilmoda.api.request.GetRequest;
import com.as.stilmoda.api.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Sends one request to the url with the added params, as a query for GET and as a form for POST.
 * The listener hears onFinish first, then the reply, an HTTP error's body, or the network error.
 */
public class VolleyCommunicator {

    private final String url;
    private final VolleyResponseListener listener;
    private final List<NameValuePair> paramList = new ArrayList<>();

    public VolleyCommunicator(String url, VolleyResponseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void addParam(String name, String value) {
        paramList.add(new BasicNameValuePair(name, value));
    }

    public void sendGETRequest() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (NameValuePair pair : paramList) {
            builder.appendQueryParameter(pair.getName(), pair.getValue());
        }
        MyApplication.getRequestQueue().add(new GetRequest(builder.build().toString(), null, null, response -> {
            listener.onFinish();
            listener.onSuccessResponse(response);
        }, errorListener()));
    }

    public void sendPostRequest() throws UnsupportedEncodingException, JSONException {
        MyApplication.getRequestQueue().add(new PostRequest(url, null, null, null, paramList, null, errorListener(), listener));
    }

    private Response.ErrorListener errorListener() {
        return error -> {
            listener.onFinish();
            // A networkResponse means the server answered with an error status, so its body is
            // decoded as UTF-8 text; without one, as on a timeout or no connection, the
            // VolleyError itself is passed on.
            if (error.networkResponse != null) {
                listener.onErrorResponse(new String(error.networkResponse.data, StandardCharsets.UTF_8));
            } else {
                listener.onNetworkErrorResponse(error);
            }
        };
    }

    public interface VolleyResponseListener {
        void onSuccessResponse(String response);

        void onErrorResponse(String response);

        void onNetworkErrorResponse(VolleyError error);

        void onFinish();
    }
}
