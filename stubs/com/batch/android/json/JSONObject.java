/*
 * Stand-in for the Batch SDK's JSON object (see Batch), parsed by org.json.
 */
package com.batch.android.json;

public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(String json) throws JSONException {
        try {
            this.json = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
