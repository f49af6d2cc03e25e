/*
 * Stand-in for the Facebook Android SDK (sign-in service). There is no login UI here: opening a
 * session signs in at once as the FacebookServer stand-in's player, and a permission request grants
 * what it asks. Status callbacks are called on the caller's thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final String _STATE_KEY = "com.facebook.Session.state";
    private static final String _PERMISSIONS_KEY = "com.facebook.Session.permissions";
    private static Session _activeSession = null;

    private final Context _context;
    private volatile SessionState _state = SessionState.CREATED;
    private final List<String> _permissions = new ArrayList<String>();
    private final List<StatusCallback> _callbacks = new ArrayList<StatusCallback>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback _callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            _callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> _permissions;
        private StatusCallback _callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            _permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            _callback = callback;
            return this;
        }
    }

    public Session(Context context) {
        _context = context;
    }

    public static synchronized Session getActiveSession() {
        return _activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        _activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        String state = bundle.getString(_STATE_KEY);
        if (state == null) {
            return null;
        }
        Session session = new Session(context);
        session._state = SessionState.valueOf(state);
        session._permissions.addAll(bundle.getStringArrayList(_PERMISSIONS_KEY));
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        bundle.putString(_STATE_KEY, session._state.name());
        bundle.putStringArrayList(_PERMISSIONS_KEY, new ArrayList<String>(session.getPermissions()));
    }

    /** The app id from the manifest's com.facebook.sdk.ApplicationId meta-data. */
    public final String getApplicationId() {
        try {
            return _context.getPackageManager().getApplicationInfo(_context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final void openForRead(OpenRequest openRequest) {
        if (openRequest._callback != null) {
            addCallback(openRequest._callback);
        }
        _setState(SessionState.OPENED);
    }

    public final void closeAndClearTokenInformation() {
        synchronized (_permissions) {
            _permissions.clear();
        }
        _setState(SessionState.CLOSED);
    }

    public final boolean isOpened() {
        return SessionState.OPENED == _state;
    }

    public final boolean isClosed() {
        return SessionState.CLOSED == _state;
    }

    public final SessionState getState() {
        return _state;
    }

    public final List<String> getPermissions() {
        synchronized (_permissions) {
            return new ArrayList<String>(_permissions);
        }
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        synchronized (_permissions) {
            for (String permission : newPermissionsRequest._permissions) {
                if (!_permissions.contains(permission)) {
                    _permissions.add(permission);
                }
            }
        }
        if (newPermissionsRequest._callback != null) {
            newPermissionsRequest._callback.call(this, _state, null);
        }
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (_callbacks) {
            if (!_callbacks.contains(callback)) {
                _callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (_callbacks) {
            _callbacks.remove(callback);
        }
    }

    /** No login or permission activity runs here, so no result is for this session. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void _setState(SessionState state) {
        _state = state;
        List<StatusCallback> callbacks;
        synchronized (_callbacks) {
            callbacks = new ArrayList<StatusCallback>(_callbacks);
        }
        for (StatusCallback callback : callbacks) {
            callback.call(this, state, null);
        }
    }
}
