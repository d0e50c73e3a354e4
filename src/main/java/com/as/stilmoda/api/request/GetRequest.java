/*
 * Builds a Volley GET request with a string response, sending caller-supplied headers and an
 * optional Content-Type on top of Volley's default headers, merged each time Volley asks for them.
 */
package com.as.stilmoda.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GetRequest extends StringRequest{
    Map<String,String> apiHeaders;
    String contentType;

    public GetRequest(String url, Map<String, String> apiHeaders, String contentType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);

        this.apiHeaders=apiHeaders;
        this.contentType=contentType;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Volley's base implementation returns an immutable empty map, so it is replaced with a
        // HashMap before anything is added.
        Map<String, String> headers = super.getHeaders();

        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        if(apiHeaders!=null && !apiHeaders.equals(Collections.emptyMap())){
            headers.putAll(apiHeaders);
        }

        // Put last, so it overrides any "Content-Type" key carried in apiHeaders.
        if(contentType!=null){
            headers.put("Content-Type", contentType);
        }



        return headers;
    }
}
