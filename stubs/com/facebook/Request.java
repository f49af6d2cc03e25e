/*
 * Stand-in for the Facebook Android SDK (sign-in service): a graph request, answered by the
 * FacebookServer stand-in. executeAndWait runs on the caller's thread; the async calls answer on
 * the main thread, as the SDK does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;

public class Request {
    private final Session _session;
    private final String _graphPath;
    private final Bundle _parameters;
    private final HttpMethod _httpMethod;
    private final Callback _callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        _session = session;
        _graphPath = graphPath;
        _parameters = parameters;
        _httpMethod = httpMethod;
        _callback = callback;
    }

    public static Response executeAndWait(Request request) {
        Response response = request._execute();
        if (request._callback != null) {
            request._callback.onCompleted(response);
        }
        return response;
    }

    public static void executeBatchAsync(final Request... requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    executeAndWait(request);
                }
            }
        });
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = new Request(session, "me", null, HttpMethod.GET, null)._execute();
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        });
    }

    private Response _execute() {
        try {
            String applicationId = _session == null ? null : _session.getApplicationId();
            return new Response(_graphPath, FacebookServer.answer(applicationId, _graphPath, _parameters, _httpMethod));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
