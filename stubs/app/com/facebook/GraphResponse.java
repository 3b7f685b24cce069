package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (a sign-in service that cannot be reached here): the answer of one
 * request.
 */
public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
