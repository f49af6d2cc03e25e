/*
 * Checks, through MainActivity under Robolectric, the ad banner's place and visibility and the two
 * Kakao invite paths. Each test begins from GameHost.reset and a newly built host. A Kakao app
 * counts as installed only once _installKakao has registered an activity for its link scheme,
 * which lets a test check both the store fallback and the built link.
 */
package com.dratevel.rajakuis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad banner and the Kakao invites through MainActivity; no natives needed. */
@RunWith(RobolectricTestRunner.class)
public class AdsKakaoTest {
    /**
     * The activity that GameHost built, used to call the program's Android-side methods.
     */
    private MainActivity _activity;
    private GameHost _host;

    /**
     * The reset comes before the host is built, so no session or resources from an earlier test
     * reach MainActivity's creation.
     */
    @Before
    public void setUp() {
        GameHost.reset();
        _host = new GameHost();
        _activity = _host.activity;
    }

    /**
     * Registers an activity under packageName for a VIEW intent of link, so the package manager
     * reports the app as able to open it.
     */
    private void _installKakao(String link, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(_activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void bannerAboveGameIsHiddenAtStartAndShownWhenAsked() {
        LinearLayout layout = (LinearLayout) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
        AdView adView = (AdView) layout.getChildAt(0);
        assertEquals(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(1));
        assertEquals(View.GONE, adView.getVisibility());

        _activity.showAds(true);
        // The check happens only after the main looper has run, because the visibility change is
        // applied from there.
        _host.run(0.1);
        assertEquals(View.VISIBLE, adView.getVisibility());

        _activity.showAds(false);
        _host.run(0.1);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void kakaoTalkInviteOpensStoreWithoutAppAndLinkWithIt() throws Exception {
        _activity.sendInviteKakaoTalk();
        // With no app to open the link, the invite opens the store page for the Kakao app instead.
        assertEquals("market://details?id=com.kakao.talk", shadowOf(_activity).getNextStartedActivity().getDataString());

        _installKakao("kakaolink://sendurl", "com.kakao.talk");
        _activity.sendInviteKakaoTalk();
        Uri link = shadowOf(_activity).getNextStartedActivity().getData();
        assertEquals("kakaolink", link.getScheme());
        assertEquals("Ayo cobalah! Siapa tahu Anda paling pintar di Indonesia!", link.getQueryParameter("msg"));
        assertEquals("com.dratevel.rajakuis", link.getQueryParameter("appid"));
        // metainfo is a JSON array of two entries, and the first one carries the install link for
        // this game.
        JSONArray metaInfo = new JSONArray(link.getQueryParameter("metainfo"));
        assertEquals(2, metaInfo.length());
        assertEquals("market://details?id=com.dratevel.rajakuis", metaInfo.getJSONObject(0).getString("installurl"));
    }

    @Test
    public void kakaoStoryInviteOpensStoreWithoutAppAndLinkWithIt() throws Exception {
        // The same fallback as for KakaoTalk, this time to the store page for the story app.
        _activity.sendInviteKakaoStory();
        assertEquals("market://details?id=com.kakao.story", shadowOf(_activity).getNextStartedActivity().getDataString());

        _installKakao("storylink://posting", "com.kakao.story");
        _activity.sendInviteKakaoStory();
        Uri link = shadowOf(_activity).getNextStartedActivity().getData();
        assertEquals("storylink", link.getScheme());
        assertEquals("Raja Kuis Indonesia", link.getQueryParameter("appname"));
        // urlinfo is a JSON object that describes the post as an article with at least one image
        // URL.
        JSONObject urlInfo = new JSONObject(link.getQueryParameter("urlinfo"));
        assertEquals("article", urlInfo.getString("type"));
        assertTrue(urlInfo.getJSONArray("imageurl").getString(0).startsWith("https://"));
    }
}
