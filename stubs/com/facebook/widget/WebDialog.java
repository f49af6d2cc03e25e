/*
 * Stand-in for the Facebook Android SDK (sign-in service): the requests and feed dialogs. There is
 * no web page here; show() completes at once, as if the player had confirmed, storing what was sent
 * on the FacebookServer stand-in.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookServer;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class WebDialog {
    private final boolean _feed;
    private final Bundle _parameters;
    private final OnCompleteListener _listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(boolean feed, Bundle parameters, OnCompleteListener listener) {
        _feed = feed;
        _parameters = parameters == null ? new Bundle() : parameters;
        _listener = listener;
    }

    public void show() {
        Bundle values = new Bundle();
        if (_feed) {
            values.putString("post_id", FacebookServer.post(_parameters));
        }
        else {
            // With no "to", the player picks every friend.
            String to = _parameters.getString("to");
            List<String> recipients = to != null ? Arrays.asList(to.split(",")) : FacebookServer.getFriends();
            for (int index = 0; index < recipients.size(); index++) {
                String recipient = recipients.get(index).trim();
                String id = FacebookServer.sendRequest(FacebookServer.getPlayer(), recipient,
                        _parameters.getString("data"), _parameters.getString("message"));
                if (index == 0) {
                    values.putString("request", id);
                }
                values.putString(String.format("to[%d]", index), recipient);
            }
        }
        if (_listener != null) {
            _listener.onComplete(values, null);
        }
    }

    private abstract static class Builder<T extends Builder<T>> {
        private final Bundle _parameters;
        private OnCompleteListener _listener;

        Builder(Context context, Session session, Bundle parameters) {
            _parameters = parameters;
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            _listener = listener;
            return (T) this;
        }

        WebDialog _build(boolean feed) {
            return new WebDialog(feed, _parameters, _listener);
        }
    }

    public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters);
        }

        public WebDialog build() {
            return _build(false);
        }
    }

    public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters);
        }

        public WebDialog build() {
            return _build(true);
        }
    }
}
