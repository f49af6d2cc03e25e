/*
 * Stand-in for Facebook's server, which can't be had here: one in-memory store of users (id, name),
 * their scores, app requests and feed posts, answering the graph paths that the game calls. The
 * player is the signed-in user; friends are all the other users. A test or a run adds users and
 * picks the player; a default player lets the start log in. Its first use starts the PictureServer
 * stand-in, which serves the users' pictures.
 */
package com.facebook;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookServer {
    public static final String DEFAULT_PLAYER_ID = "100001";
    public static final String DEFAULT_PLAYER_NAME = "Pemain";

    private static final Map<String, String> _users = new LinkedHashMap<String, String>();
    private static final Map<String, Integer> _scores = new HashMap<String, Integer>();
    private static final Map<String, JSONObject> _requests = new LinkedHashMap<String, JSONObject>();
    private static final List<Bundle> _posts = new ArrayList<Bundle>();
    private static String _player;
    private static long _nextId;

    static {
        reset();
        PictureServer.start();
    }

    /** Back to the default player alone, with no scores, requests or posts. */
    public static synchronized void reset() {
        _users.clear();
        _scores.clear();
        _requests.clear();
        _posts.clear();
        _nextId = 900000001L;
        addUser(DEFAULT_PLAYER_ID, DEFAULT_PLAYER_NAME);
        _player = DEFAULT_PLAYER_ID;
    }

    public static synchronized void addUser(String id, String name) {
        _users.put(id, name);
    }

    static synchronized boolean hasUser(String id) {
        return _users.containsKey(id);
    }

    public static synchronized void setPlayer(String id) {
        _player = id;
    }

    public static synchronized String getPlayer() {
        return _player;
    }

    public static synchronized List<String> getFriends() {
        List<String> friends = new ArrayList<String>(_users.keySet());
        friends.remove(_player);
        return friends;
    }

    public static synchronized void setScore(String id, int score) {
        _scores.put(id, score);
    }

    public static synchronized Integer getScore(String id) {
        return _scores.get(id);
    }

    /** Stores an app request from one user to another and returns its id. */
    public static synchronized String sendRequest(String fromId, String toId, String data, String message) {
        String id = Long.toString(_nextId++);
        JSONObject request = new JSONObject();
        try {
            request.put("id", id);
            request.put("data", data);
            request.put("message", message);
            request.put("from", _user(fromId));
            request.put("to", _user(toId));
            // XXX writes UTC as Z, as in "…T08:00:00Z", where the Graph API writes +0000.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            request.put("created_time", format.format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        _requests.put(id, request);
        return id;
    }

    /** The app requests sent to this user, oldest first. */
    public static synchronized List<JSONObject> getRequestsTo(String toId) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject request : _requests.values()) {
            if (toId.equals(request.optJSONObject("to").optString("id"))) {
                result.add(request);
            }
        }
        return result;
    }

    /** Stores a feed post of the player and returns its id. */
    public static synchronized String post(Bundle params) {
        Bundle post = new Bundle(params);
        post.putString("from", _player);
        _posts.add(post);
        return _player + "_" + (_nextId++);
    }

    public static synchronized List<Bundle> getPosts() {
        return new ArrayList<Bundle>(_posts);
    }

    /** The answer to one graph call, or null for an unknown path or id. */
    static synchronized JSONObject answer(String applicationId, String graphPath, Bundle params, HttpMethod method)
            throws JSONException {
        if ("me".equals(graphPath) && HttpMethod.GET == method) {
            return _user(_player);
        }
        if ("me/scores".equals(graphPath)) {
            if (HttpMethod.POST == method) {
                _scores.put(_player, ((Number) params.get("score")).intValue());
                return new JSONObject().put("success", true);
            }
            List<String> ids = new ArrayList<String>();
            if (_scores.containsKey(_player)) {
                ids.add(_player);
            }
            return _scoreList(ids);
        }
        if ((applicationId + "/scores").equals(graphPath)) {
            List<String> ids = new ArrayList<String>(_scores.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return _scores.get(b).compareTo(_scores.get(a));
                }
            });
            return _scoreList(ids);
        }
        JSONObject request = _requests.get(graphPath);
        if (request != null) {
            if (HttpMethod.DELETE == method) {
                _requests.remove(graphPath);
                return new JSONObject().put("success", true);
            }
            return new JSONObject(request.toString());
        }
        return null;
    }

    private static JSONObject _scoreList(List<String> ids) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : ids) {
            data.put(new JSONObject().put("score", _scores.get(id)).put("user", _user(id)));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject _user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", _users.get(id));
    }
}
