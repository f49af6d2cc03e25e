package com.dratevel.lib.sns.fb;

import android.os.Bundle;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

/**
 * Receives FacebookHelper results. The data callbacks fire only when the response carries a graph
 * object, except didPostMyScore, which also fires with a null result when the post failed.
 */
public interface FacebookHelperDelegate {
    public enum FACEBOOKHELPER_STATUS {
        SUCCESS,
        USER_CANCEL,
        NETWORK_ERROR,
        /**
         * The dialog finished without error but returned no "request" value ("post_id" for the
         * feed dialog).
         */
        SERVER_CANCEL
    }

    public abstract void didLogin();
    public abstract void didLogout();
    public abstract void didGetMe(GraphUser user, Response response);
    public abstract void didGetMyScore(GraphObject result);
    public abstract void didGetRankingList(GraphObject result);
    public abstract void didPostMyScore(GraphObject result);
    public abstract void didRequestData(GraphObject result);
    /**
     * inParams is the bundle the dialog was built with; outParams is what the dialog returned.
     */
    public abstract void didRequestDialog(FACEBOOKHELPER_STATUS status, Bundle inParams, Bundle outParams);
}
