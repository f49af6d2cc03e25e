/* Stand-in for the Facebook Android SDK (sign-in service): the answer to one graph request. */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
    private final GraphObject _graphObject;
    private final FacebookException _error;

    Response(String graphPath, JSONObject answer) {
        _graphObject = answer == null ? null : new GraphAnswer(answer);
        _error = answer == null ? new FacebookException("Unknown object: " + graphPath) : null;
    }

    /** Null when the path or id is unknown. */
    public final GraphObject getGraphObject() {
        return _graphObject;
    }

    public final FacebookException getError() {
        return _error;
    }
}
