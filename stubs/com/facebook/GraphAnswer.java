/* Stand-in for the Facebook Android SDK (sign-in service): a graph answer wrapping its JSON. */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

class GraphAnswer implements GraphUser {
    private final JSONObject _json;

    GraphAnswer(JSONObject json) {
        _json = json;
    }

    @Override
    public Object getProperty(String propertyName) {
        return _json.opt(propertyName);
    }

    @Override
    public String getId() {
        return _json.optString("id", null);
    }

    @Override
    public String getName() {
        return _json.optString("name", null);
    }
}
