package com.iflytek.hydra.framework.bridge;

import org.json.JSONObject;

/**
 * One call from the page: plug-in action, method, parameters and the id to answer to.
 */
public class JsMessage {
    public String action;
    public String method;
    public String callbackId;
    public JSONObject parameters;

    @Override
    public String toString() {
        return action + "." + method + "(" + parameters + ") #" + callbackId;
    }
}
