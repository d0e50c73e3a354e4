/*
 * Tests for VolleyCommunicator GET requests. The listener appends every callback to heard, in
 * order. Each request is expected to give exactly two events: onFinish first, then either the
 * success body, the error body, or a network error flagged by whether it is a NoConnectionError.
 */
package com.as.stilmoda.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.as.stilmoda.AppHarness;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VolleyCommunicatorTest extends AppHarness {

    private final List<String> heard = new ArrayList<>();

    private final VolleyCommunicator.VolleyResponseListener listener = new VolleyCommunicator.VolleyResponseListener() {
        public void onSuccessResponse(String response) { heard.add(response); }
        public void onErrorResponse(String response) { heard.add("error " + response); }
        public void onNetworkErrorResponse(VolleyError error) { heard.add("network " + (error instanceof NoConnectionError)); }
        public void onFinish() { heard.add("finish"); }
    };

    /**
     * The params are name and value pairs, so the list must have an even length. heard is not
     * cleared here, so a caller that sends a second request must clear it first, or the wait would
     * end at once.
     */
    private List<String> get(String url, String... params) {
        VolleyCommunicator communicator = new VolleyCommunicator(url, listener);
        for (int i = 0; i < params.length; i += 2) {
            communicator.addParam(params[i], params[i + 1]);
        }
        communicator.sendGETRequest();
        waitFor(() -> heard.size() == 2);
        return heard;
    }

    @Test
    public void addedParamsJoinAQueryTheUrlAlreadyHas() throws Exception {
        get("https://lunch-service.example/buonoapranzo_scuole/api/2.2/get-schools.php?accesskey=K", "school", "Scuola Arcobaleno");
        assertEquals("finish", heard.get(0));
        JSONObject reply = new JSONObject(heard.get(1));
        assertEquals(2, reply.getJSONArray("data").length());
        assertEquals("2A", reply.getJSONArray("data").getJSONObject(1).getJSONObject("Schools").getString("class"));
    }

    @Test
    public void httpErrorsGiveTheBodyAndMissingRepliesTheNetworkError() {
        get("https://api.example/buonoapranzo_scuole/api/2.2/missing.php");
        assertEquals("finish", heard.get(0));
        // On an HTTP error status, the response body is passed to onErrorResponse, here a 404
        // reply.
        assertTrue(heard.get(1).startsWith("error {\"status\":404"));
        heard.clear();
        get("https://unknown.invalid/app.php");
        assertEquals(List.of("finish", "network true"), heard);
    }
}
