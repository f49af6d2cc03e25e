/*
 * Stand-in for Kakao's KakaoLink helper (outside code, not served): builds a kakaolink:// link from
 * every value given, URL-encoded in the given encoding with the meta info as JSON, and starts it.
 */
package com.dratevel.rajakuis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class KakaoLink {
    static final String LINK = "kakaolink://sendurl";

    private final Context _context;

    private KakaoLink(Context context) {
        _context = context;
    }

    public static KakaoLink getLink(Context context) {
        return new KakaoLink(context);
    }

    /** True when an installed app takes the link. */
    public boolean isAvailableIntent() {
        return isAvailable(_context, LINK);
    }

    public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
            String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
        StringBuilder link = new StringBuilder(LINK);
        append(link, "url", url, encoding);
        append(link, "msg", message, encoding);
        append(link, "appid", appId, encoding);
        append(link, "appver", appVer, encoding);
        append(link, "appname", appName, encoding);
        append(link, "metainfo", new JSONArray(metaInfoArray).toString(), encoding);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())));
    }

    static boolean isAvailable(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    static void append(StringBuilder link, String name, String value, String encoding) {
        try {
            link.append(link.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(URLEncoder.encode(value, encoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
