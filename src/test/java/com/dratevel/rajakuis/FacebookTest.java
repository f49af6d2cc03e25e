/*
 * Drives Facebook jobs through MainActivity and the running game, against FacebookServer with two
 * friends added in setUp. Each test builds its host with _start, passing in the intent it needs,
 * and then lets the main looper run so the server calls and callbacks finish. The results are read
 * from the game's Data, from MainActivity's database, or from what the server stored.
 */
package com.dratevel.rajakuis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dratevel.lib.sns.fb.FacebookHelper;
import com.dratevel.lib.sns.fb.FacebookHelperDelegate;
import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Data;
import com.facebook.FacebookServer;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facebook jobs through MainActivity and the game as the program joins them; no natives needed. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The id under which the server knows the player of this device.
     */
    private static final String PLAYER = FacebookServer.DEFAULT_PLAYER_ID;
    private GameHost _host;
    private Data _data;

    @Before
    public void setUp() {
        GameHost.reset();
        // Each test starts with the same two friends on a newly reset server.
        FacebookServer.addUser("200001", "Budi");
        FacebookServer.addUser("200002", "Sari");
    }

    private void _start(Intent intent) {
        _host = new GameHost(intent);
        // Taken from the running game, so every check reads the same Data that the callbacks fill.
        _data = _host.game().getData();
    }

    @Test
    public void loginOpensSessionWithPublishPermissionAndLogoutClosesIt() {
        _start(new Intent(Intent.ACTION_MAIN));
        assertFalse(_data.global.isLogin());

        _host.activity.login();
        _host.run(0.3);
        // The session is opened with the publish permission that posting a score needs.
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        assertTrue(_data.global.isLogin());

        _host.activity.logout();
        _host.run(0.3);
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(_data.global.isLogin());

        // A login after a logout opens a new session.
        _host.activity.login();
        _host.run(0.3);
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(_data.global.isLogin());
    }

    @Test
    public void callWhileLoggedOutIsReplayedAfterLogin() {
        FacebookServer.setScore(PLAYER, 1500);
        _start(new Intent(Intent.ACTION_MAIN));

        // Called while logged out, the request leads to a login and is then sent again, so a
        // single call ends with the score.
        _host.activity.requestMyScore();
        _host.run(0.5);

        assertTrue(_data.global.isLogin());
        // The score text uses a thousands separator, while the high score is kept as a plain
        // number.
        assertEquals("1,500", _data.global.getMyScore().score);
        assertEquals(1500, _data.global.getScoreHigh());
    }

    @Test
    public void postedScoreJoinsTheRankingHighestFirst() {
        FacebookServer.setScore("200001", 300);
        FacebookServer.setScore("200002", 2000);
        _start(new Intent(Intent.ACTION_MAIN));

        _host.activity.postMyScore(0, 0, 1234);
        _host.run(0.5);
        // Only the last argument, 1234, is stored as the player's score.
        assertEquals(Integer.valueOf(1234), FacebookServer.getScore(PLAYER));

        _host.activity.requestRankingList();
        _host.run(0.3);
        // The ranking runs from the highest score down, 2000, 1234, 300, so the player comes
        // second.
        assertEquals("Sari", _data.global.getRankingData()[0].name);
        assertEquals(PLAYER, _data.global.getRankingData()[1].id);
        assertEquals("1,234", _data.global.getRankingData()[1].score);
        assertEquals("300", _data.global.getRankingData()[2].score);
    }

    @Test
    public void shareStoresFeedPost() {
        _start(new Intent(Intent.ACTION_MAIN));

        _host.activity.postOnWall("Raja Kuis Indonesia", "Saya mendapat 90 skor.", "desc", "link", "picture");
        _host.run(0.5);

        List<Bundle> posts = FacebookServer.getPosts();
        assertEquals(1, posts.size());
        assertEquals("Saya mendapat 90 skor.", posts.get(0).getString("caption"));
        assertEquals(PLAYER, posts.get(0).getString("from"));
    }

    @Test
    public void sendCoconutAndAskForCoconutsReachFriends() throws Exception {
        _start(new Intent(Intent.ACTION_MAIN));

        // A coconut goes only to the friend named, as the empty list for the other friend shows.
        _host.activity.sendCoconut("200002");
        _host.run(0.5);
        assertTrue(FacebookServer.getRequestsTo("200001").isEmpty());
        JSONObject sent = FacebookServer.getRequestsTo("200002").get(0);
        assertEquals("send", new JSONObject(sent.getString("data")).getString("action"));
        assertEquals(PLAYER, sent.getJSONObject("from").getString("id"));

        _host.game().requestCoconut();
        _host.run(0.5);
        // requestCoconut reaches every friend, so the second friend now has two requests, one sent
        // and one asking.
        assertEquals("Minta coconut dong!", FacebookServer.getRequestsTo("200001").get(0).getString("message"));
        assertEquals(2, FacebookServer.getRequestsTo("200002").size());
    }

    @Test
    public void inviteCreditsOneCoconutPerInvitedFriend() {
        _start(new Intent(Intent.ACTION_MAIN));
        int before = _data.global.getCountCoconut();

        _host.activity.sendInviteFacebook();
        _host.run(0.5);

        // Two friends were invited, so the count rises by two; each friend receives one request.
        assertEquals(before + 2, _data.global.getCountCoconut());
        assertEquals(1, FacebookServer.getRequestsTo("200001").size());
    }

    @Test
    public void requestLinkSavesSentCoconutsAndDeletesEveryRequest() throws Exception {
        String send = new JSONObject().put("action", "send").put("with", "coconut").put("quantity", 1).toString();
        String invite = new JSONObject().put("action", "invite").put("with", "coconut").put("quantity", 1).toString();
        String first = FacebookServer.sendRequest("200001", PLAYER, send, "kelapa");
        String second = FacebookServer.sendRequest("200001", PLAYER, send, "kelapa");
        String invited = FacebookServer.sendRequest("200002", PLAYER, invite, "ayo");
        // The link carries three real request ids and one the server does not know.
        Uri link = Uri.parse("https://apps.facebook.com/rajakuis/?request_ids=" + first + "," + second + "," + invited + ",123");

        _start(new Intent(Intent.ACTION_VIEW, link));
        _host.run(0.5);

        Coconut[] coconuts = _host.activity.getCoconutList();
        // Only the send requests are saved: both came from one sender, so there is one row with
        // count 2. The invite adds no row.
        assertEquals(1, coconuts.length);
        assertEquals("Budi", coconuts[0].sender_name);
        assertEquals(2, coconuts[0].count);
        // Every request to the player is deleted after it is read, the invite included.
        assertTrue(FacebookServer.getRequestsTo(PLAYER).isEmpty());
    }

    @Test
    public void requestMeGivesProfileName() {
        _start(new Intent(Intent.ACTION_MAIN));
        _host.activity.login();
        _host.run(0.3);

        _host.activity.requestMe();
        _host.run(0.3);

        assertEquals(PLAYER, _data.global.getId());
        assertEquals(FacebookServer.DEFAULT_PLAYER_NAME, _data.global.getName());
    }

    @Test
    public void offlineCallsSendNothingAndToast() {
        _start(new Intent(Intent.ACTION_MAIN));
        ConnectivityManager manager = (ConnectivityManager) _host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both network types report disconnected, so a call finds no connection.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }

        _host.activity.sendCoconut("200001");
        _host.run(0.3);

        // Offline, nothing reaches the server, and a toast tells the player instead.
        assertTrue(FacebookServer.getRequestsTo("200001").isEmpty());
        assertEquals("Koneksi Internet tidak tersedia.", ShadowToast.getTextOfLatestToast());

        // A Wi-Fi-only tablet has no mobile network info at all.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(_host.activity.checkNetworkStatus());
    }

    @Test
    public void helperWithoutPermissionsReplaysAfterLoginAndFeedPostIsSuccess() {
        _start(new Intent(Intent.ACTION_MAIN));
        final List<Object> statuses = new ArrayList<Object>();
        // A dynamic proxy implements the delegate and records only the status given to
        // didRequestDialog; every other call returns null.
        FacebookHelperDelegate recorder = (FacebookHelperDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FacebookHelperDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("didRequestDialog")) {
                        statuses.add(args[0]);
                    }
                    return null;
                });
        // The helper is built directly, with no permissions asked for, so postMyScore has to log
        // in and then send again.
        FacebookHelper helper = new FacebookHelper("RajaKuis", recorder, _host.activity, null);

        helper.postMyScore("1234");
        _host.run(0.5);
        assertEquals(Integer.valueOf(1234), FacebookServer.getScore(PLAYER));

        Bundle params = new Bundle();
        params.putString("caption", "Saya mendapat 90 skor.");
        helper.feedDialog(params);
        _host.run(0.3);
        assertEquals(1, FacebookServer.getPosts().size());
        // A single feed post gives a single SUCCESS.
        assertEquals(Arrays.asList(FacebookHelperDelegate.FACEBOOKHELPER_STATUS.SUCCESS), statuses);
    }
}
