/*
 * Wraps the Facebook SDK session for one Activity so that score, profile, ranking and dialog calls
 * work whether or not the user is logged in. Each public call runs at once when the active session
 * is open. Otherwise it records itself in _actionPending and starts a login. Session state changes
 * reach SessionStatusCallback and then _didSessionUpdate, which tells the delegate, checks the
 * configured permissions and finally has _processActionPending replay the recorded call on a new
 * thread. The host Activity must forward onCreate, onStart, onStop, onActivityResult and
 * onSaveInstanceState, and onCreate must run first so that Session.getActiveSession() is non-null
 * for every other method.
 */
package com.dratevel.lib.sns.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.dratevel.lib.sns.fb.FacebookHelperDelegate.FACEBOOKHELPER_STATUS;

import java.util.List;

public class FacebookHelper {
    private String _tag;
    /**
     * Cast to Activity wherever an activity, dialog, session or UI-thread task is started, so the
     * constructor must be given an Activity for those calls to work.
     */
    private Context _context;
    private FacebookHelperDelegate _delegate;

    /**
     * One instance is shared by every open request, the restore in onCreate and the add/remove in
     * onStart/onStop, so removing it in onStop detaches exactly what was added.
     */
    private Session.StatusCallback _statusCallback = new SessionStatusCallback();
    /**
     * Only one call is remembered; a later login overwrites it. The replay takes it and resets it
     * to NONE in one step, so a second replay finds NONE.
     */
    private _ACTION _actionPending = _ACTION.NONE;
    /**
     * Shared by postMyScore, requestDialog and feedDialog: whichever of them last received
     * non-null data sets what a later replay with null arguments will send.
     */
    private Bundle _bundleDataPending;

    /**
     * May be null; requestPermissions then skips the permission check entirely.
     */
    private List<String> _permissions;

    /**
     * One value per call that can be deferred until login finishes; NONE means there is nothing to
     * replay.
     */
    private enum _ACTION {
        NONE, REQUEST_MYSCORE, REQUEST_RANKINGLIST, REQUEST_ME, POST_MYSCORE, DIALOG_REQUEST, DIALOG_FEED
    }

    // ///////////////////// Constructor
    public FacebookHelper(String tag, FacebookHelperDelegate theDelegate, Context theContext, List<String> permissions) {
        _tag = tag;
        _delegate = theDelegate;
        _context = theContext;
        _permissions = permissions;
    }

    // ///////////////////// Facebook app function
    public void openFacebook(String uid, String userName) {
        Intent intent = null;

        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means
            // the app is installed and the profile deep link can be used.
            _context.getPackageManager().getPackageInfo("com.facebook.katana", 0); // Checks if FB is even installed.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + uid));
        }
        catch (Exception e) {
            // Any exception, not only a missing package, falls back to the web profile, built from
            // userName rather than uid.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + userName));
        }

        ((Activity)_context).startActivity(intent);
    }

    // ///////////////////// Session handler
    // ///// Login/Logout
    public void login() {
        this.login(_ACTION.NONE);
    }

    /**
     * Records the call to replay before opening the session, so the status callback that the open
     * triggers already finds it.
     */
    public void login(_ACTION actionPending) {
        synchronized (this) {
            // Written under the same lock that _processActionPending uses to read and reset it
            // from its own thread.
            _actionPending = actionPending;
        }

        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed (for example created, or holding a loaded
        // token) is opened in place; a closed one cannot be reopened, so openActiveSession builds
        // a new active session with login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest((Activity) _context).setCallback(_statusCallback));
        }
        else {
            Session.openActiveSession((Activity) _context, true, _statusCallback);
        }
    }

    public void logout() {
        Session session = Session.getActiveSession();
        // Skips an already closed session; closeAndClearTokenInformation also drops the cached
        // token, so the next login cannot reopen silently.
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }

    // ////// Permission Handler
    public List<String> getPermissions() {
        Session session = Session.getActiveSession();
        return session.getPermissions();
    }

    /**
     * When _permissions is null no permission is asked for, and the pending call is replayed at
     * once.
     */
    public void requestPermissions() {
        Session session = Session.getActiveSession();
        if (_permissions != null) {
            boolean valid = true;

            // Stops at the first configured permission the session lacks; one missing entry is
            // enough to request the whole list again.
            for (String permission : _permissions) {
                if (!getPermissions().contains(permission)) {
                    valid = false;
                    break;
                }
            }

            if (!valid) {
                // The whole configured list is requested as publish permissions, whatever its
                // entries are.
                Session.NewPermissionsRequest requestPermission = new Session.NewPermissionsRequest((Activity) _context, _permissions);
                // The pending call is replayed when this callback fires, whatever state or
                // exception it reports, so a refused grant still leads to the replay.
                requestPermission.setCallback(new Session.StatusCallback() {
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        _processActionPending();
                    }
                });
                session.requestNewPublishPermissions(requestPermission);
            }
            else {
                _processActionPending();
            }
        }
        else {
            _processActionPending();
        }
    }

    // ///////////////////// Request helper
    public void postMyScore(String point) {

        // A null point keeps the previous bundle, which is how the replay after login posts the
        // same score. Non-numeric text throws NumberFormatException.
        if (point != null) {
            _bundleDataPending = new Bundle();
            _bundleDataPending.putInt("score", Integer.parseInt(point));
        }

        Session session = Session.getActiveSession();

        if (session.isOpened()) {
            String path = "me/scores";
            // executeAndWait sends the request on the calling thread and runs this callback before
            // returning; during a replay that thread is the one started by _processActionPending.
            Request.executeAndWait(new Request(session, path, _bundleDataPending, HttpMethod.POST, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    GraphObject result = response.getGraphObject();
                    // A failed post is passed on too, with a null result, so the caller does not
                    // wait for it forever.
                    if (result != null || response.getError() != null) {
                        _delegate.didPostMyScore(result);
                    }
                }
            }));
        }
        else {
            // The score stays in _bundleDataPending, so the replay's postMyScore(null) after login
            // sends it.
            login(_ACTION.POST_MYSCORE);
        }
    }

    public void requestMe() {
        final Session session = Session.getActiveSession();

        if (session.isOpened()) {
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            GraphObject result = response.getGraphObject();

                            if (result != null) {
                                _delegate.didGetMe(user, response);
                            }
                        }
                    });
                }
            });
        }
        else {
            login(_ACTION.REQUEST_ME);
        }
    }

    public void requestRankingList() {
        Session session = Session.getActiveSession();

        if (session.isOpened()) {
            // The ranking is read from the app's scores rather than the user's; for an app id of
            // 123 the path is "123/scores".
            String path = session.getApplicationId() + "/scores";
            Request.executeAndWait(new Request(session, path, null, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    GraphObject result = response.getGraphObject();

                    if (result != null) {
                        _delegate.didGetRankingList(result);
                    }
                }
            }));
        }
        else {
            login(_ACTION.REQUEST_RANKINGLIST);
        }
    }

    public void requestMyScore() {
        final Session session = Session.getActiveSession();

        if (session.isOpened()) {
            String path = "me/scores";
            Request.executeAndWait(new Request(session, path, null, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    GraphObject result = response.getGraphObject();

                    if (result != null) {
                        _delegate.didGetMyScore(result);
                    }
                }
            }));
        }
        else {
            login(_ACTION.REQUEST_MYSCORE);
        }
    }

    // ///////////////////// Dialog helper
    public void requestDialog(Bundle params) {
        // Null keeps the previously stored parameters, which is how the replay after login shows
        // the same dialog.
        if (params != null) {
            _bundleDataPending = params;
        }

        final Session session = Session.getActiveSession();

        if (session.isOpened()) {
            ((Activity) _context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The builder takes the active session and the shared bundle as they are when
                    // this runnable runs on the UI thread, not when requestDialog was called.
                    WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder((Activity)_context, Session.getActiveSession(), _bundleDataPending)).setOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            FACEBOOKHELPER_STATUS status = FACEBOOKHELPER_STATUS.SUCCESS;

                            if (error != null) {
                                // A cancelled operation means the user closed the dialog; every
                                // other FacebookException is reported as a network error.
                                status = (error instanceof FacebookOperationCanceledException) ? FACEBOOKHELPER_STATUS.USER_CANCEL : FACEBOOKHELPER_STATUS.NETWORK_ERROR;
                            }
                            else {
                                // With no error, a missing "request" value is still treated as not
                                // sent.
                                final String requestId = values.getString("request");
                                if (requestId == null) {
                                    status = FACEBOOKHELPER_STATUS.SERVER_CANCEL;
                                }
                            }

                            // inParams is the shared field read when the dialog completes, so a
                            // later call that stored new parameters in the meantime changes what
                            // is reported here.
                            _delegate.didRequestDialog(status, _bundleDataPending, values);
                        }
                    }).build();
                    requestsDialog.show();
                }
            });
        }
        else {
            login(_ACTION.DIALOG_REQUEST);
        }
    }

    /**
     * Same flow as requestDialog, using the feed dialog and the DIALOG_FEED pending action.
     */
    public void feedDialog(Bundle params) {
        if (params != null) {
            _bundleDataPending = params;
        }

        final Session session = Session.getActiveSession();

        if (session.isOpened()) {
            ((Activity) _context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder((Activity)_context, Session.getActiveSession(), _bundleDataPending)).setOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            FACEBOOKHELPER_STATUS status = FACEBOOKHELPER_STATUS.SUCCESS;

                            if (error != null) {
                                // Same status mapping as requestDialog, but a posted feed story
                                // comes back as "post_id" rather than "request".
                                status = (error instanceof FacebookOperationCanceledException) ? FACEBOOKHELPER_STATUS.USER_CANCEL : FACEBOOKHELPER_STATUS.NETWORK_ERROR;
                            }
                            else {
                                final String postId = values.getString("post_id");
                                if (postId == null) {
                                    status = FACEBOOKHELPER_STATUS.SERVER_CANCEL;
                                }
                            }

                            // Feed results go through didRequestDialog as well, so the delegate
                            // tells the two dialogs apart only by the bundles it receives.
                            _delegate.didRequestDialog(status, _bundleDataPending, values);
                        }
                    }).build();
                    feedDialog.show();
                }
            });
        }
        else {
            login(_ACTION.DIALOG_FEED);
        }
    }

    // ////////////////// Request Data
    public static final String LINK = "link";
    public static final String PICTURE = "picture";
    public static final String NAME = "name";
    public static final String CAPTION = "caption";
    public static final String DESCRIPTION = "description";

    public void getRequestData(String[] requests) {
        // Each string is used as a graph path, one GET per path, all sent in a single asynchronous
        // batch.
        Request[] requestData = new Request[requests.length];

        for (int i= 0; i < requests.length; i++) {
            requestData[i] = new Request(Session.getActiveSession(), requests[i], null,
                    HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    GraphObject result = response.getGraphObject();

                    // The delegate is called once per response that carries a "data" property, so
                    // a batch of three paths can produce anywhere from zero to three calls.
                    if (result != null && result.getProperty("data") != null) {
                        _delegate.didRequestData(result);
                    }
                }
            });
        }

        Request.executeBatchAsync(requestData);
    }

    /**
     * requestId is used directly as the graph path of the DELETE, and the response is ignored.
     */
    public void deleteRequest(String requestId) {
        Request requestData = new Request(Session.getActiveSession(), requestId, null,
                HttpMethod.DELETE, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
            }
        });

        // A single request is still sent through the batch call, so it runs asynchronously and
        // deleteRequest returns at once.
        Request.executeBatchAsync(requestData);
    }

    // ///////////////////// Facebook's life-cycle
    public void onCreate(Bundle savedInstanceState) {
        // Access tokens are only logged in debug builds
        if (BuildConfig.DEBUG) {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        }
        Session session = Session.getActiveSession();

        // Only when no session is active yet: try the saved state first, then fall back to a new
        // Session, and make the result the active one.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession((Activity)_context, null, _statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session((Activity)_context);
            }

            Session.setActiveSession(session);
            // A token loaded from cache lets the session open without showing login UI; the status
            // callback then runs the usual login handling.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest((Activity)_context).setCallback(_statusCallback));
            }
        }
        else {
            // An already active session is reported to the delegate straight away, which for an
            // open session also checks permissions and replays any pending call.
            _didSessionUpdate();
        }

    }

    public void onStart() {
        // Paired with onStop, so state changes reach this helper only while the Activity is
        // started.
        Session.getActiveSession().addCallback(_statusCallback);
    }

    public void onStop() {
        Session.getActiveSession().removeCallback(_statusCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result of the login or permission activity back to the session so it can
        // finish opening and fire the callbacks.
        Session.getActiveSession().onActivityResult((Activity)_context, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        // The state saved here is what onCreate passes to restoreSession when the Activity is
        // recreated.
        Session.saveSession(session, outState);
    }

    // ///////////////////// Facebook helper
    private void _didSessionUpdate() {
        Session session = Session.getActiveSession();
        // Runs on every status change, so each callback with an open session calls didLogin again,
        // then goes through the permission check to the replay.
        if (session.isOpened()) {
            _delegate.didLogin();

            requestPermissions();
        }
        else {
            _delegate.didLogout();
        }
    }

    private void _processActionPending() {
        // The replay runs on a fresh thread rather than the session callback's thread; the score
        // and ranking requests then block only that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                _ACTION actionPending;
                // Take and reset in one locked step, matching the write in login.
                synchronized (FacebookHelper.this) {
                    actionPending = _actionPending;
                    _actionPending = _ACTION.NONE;
                }
                switch (actionPending) {
                    case REQUEST_MYSCORE:
                        requestMyScore();
                        break;
                    case REQUEST_RANKINGLIST:
                        requestRankingList();
                        break;
                    case REQUEST_ME:
                        requestMe();
                        break;
                    case POST_MYSCORE:
                        // Null arguments make the replayed calls reuse the data stored before
                        // login.
                        postMyScore(null);
                        break;
                    case DIALOG_FEED:
                        feedDialog(null);
                        break;
                    case DIALOG_REQUEST:
                        requestDialog(null);
                        break;
                    case NONE:
                    default:
                        break;
                }
            }
        }).start();
    }

    // ///////////////// Class SessionStatusCallback
    private class SessionStatusCallback implements Session.StatusCallback {
        /**
         * Every state change goes through _didSessionUpdate, whatever the state or exception
         * passed in.
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            _didSessionUpdate();
        }
    }

}
