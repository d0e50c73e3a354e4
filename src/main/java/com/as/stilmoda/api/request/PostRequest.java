/*
 * Builds a Volley POST request that sends form parameters taken from a list of name-value pairs,
 * adds caller headers and an optional Content-Type, and decodes the reply body as a string. On
 * success the decoded text goes to the VolleyCommunicator listener given last in the constructor,
 * which gets onFinish before onSuccessResponse.
 */
package com.as.stilmoda.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.as.stilmoda.api.VolleyCommunicator;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class PostRequest extends StringRequest {

    private final VolleyCommunicator.VolleyResponseListener mListener;
    private Map<String,String> apiHeaders;
    private String contentType;
    private HttpEntity entity;
    private List<NameValuePair> paramList;

    /**
     * paramList and lis must be non-null: getParams iterates paramList and deliverResponse calls
     * lis directly.
     */
    public PostRequest(String url, Map<String,String> apiHeaders, String contentType, HttpEntity entity, List<NameValuePair> paramList, Response.Listener<String> listener, Response.ErrorListener errorListener, VolleyCommunicator.VolleyResponseListener lis) {
        super(Method.POST, url, listener, errorListener);
        this.mListener =lis ;
        this.entity=entity;
        this.contentType=contentType;
        this.apiHeaders=apiHeaders;
        this.paramList=paramList;
    }

    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();

        // Duplicate names keep the last value, e.g. pairs (a,1) then (a,2) send a=2.
        for(NameValuePair pair : paramList){
            params.put(pair.getName(),pair.getValue());
        }

        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response's Content-Type header, falling back to
            // Volley's default when none is given; an unsupported charset name drops to the
            // platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers, so Volley's usual cache rules
        // apply to this request.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onFinish();
        mListener.onSuccessResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = super.getHeaders();

        // Same merge as for GET: replace Volley's immutable empty map, copy apiHeaders, then set
        // Content-Type last so it wins.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        if(apiHeaders!=null && !apiHeaders.equals(Collections.emptyMap())){
            headers.putAll(apiHeaders);
        }

        if(contentType!=null){
            headers.put("Content-Type", contentType);
        }


        return headers;
    }

}
