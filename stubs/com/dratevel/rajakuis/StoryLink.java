/*
 * Stand-in for Kakao's StoryLink helper (outside code, not served): builds a storylink:// link from
 * every value given, URL-encoded in the given encoding with the URL info as JSON, and starts it.
 */
package com.dratevel.rajakuis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

public class StoryLink {
    static final String LINK = "storylink://posting";

    private final Context _context;

    private StoryLink(Context context) {
        _context = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    /** True when an installed app takes the link. */
    public boolean isAvailableIntent() {
        return KakaoLink.isAvailable(_context, LINK);
    }

    public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
            String encoding, Map<String, Object> urlInfo) {
        StringBuilder link = new StringBuilder(LINK);
        KakaoLink.append(link, "post", post, encoding);
        KakaoLink.append(link, "appid", appId, encoding);
        KakaoLink.append(link, "appver", appVer, encoding);
        KakaoLink.append(link, "appname", appName, encoding);
        KakaoLink.append(link, "urlinfo", new JSONObject(urlInfo).toString(), encoding);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())));
    }
}
