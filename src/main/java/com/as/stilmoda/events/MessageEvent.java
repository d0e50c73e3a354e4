/*
 * Carries one JSONObject as an event payload, returned unchanged by getData.
 */
package com.as.stilmoda.events;

import org.json.JSONObject;

public class MessageEvent {

    private JSONObject obj;

    public MessageEvent(JSONObject message) {
        this.obj = message;
    }

    public JSONObject getData(){
        return obj;
    }
}
