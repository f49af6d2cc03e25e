/*
 * Not an assertion test but a manual runner. It seeds FacebookServer with friends and coconut
 * requests read from system properties, starts the game on a GameHost surface, replays taps and
 * Back presses at set seconds, and prints the log. Step times are measured from just after the
 * surface starts, so each step waits only for the time still left until its mark.
 */
package com.dratevel.rajakuis;

import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as a player would and prints its log. Not part of the test run:
 *   mvn -q test -Dtest=Start -Dseconds=20 -Dtaps="4:249,607;8:back"
 * seconds: how long it runs. taps: "second:x,y" taps on the 480x800 surface (origin top-left)
 * and "second:back" presses, separated by ';'. friends: "name:score,..." adds Facebook friends with
 * those scores. coconuts: "name,..." of friends who sent the player a coconut; the game then opens
 * from their request link.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Sends every Robolectric log line to standard output as it is written.
        ShadowLog.stream = System.out;
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        String taps = System.getProperty("taps", "");
        String friends = System.getProperty("friends", "");
        String coconuts = System.getProperty("coconuts", "");

        GameHost.reset();
        // Both loops share friendNo, so coconut senders get ids after the friends. With friends
        // "A:10,B" and coconuts "C", A is 200001 with score 10, B is 200002 with no score, and C
        // is 200003.
        int friendNo = 0;
        for (String friend : friends.split(",")) {
            if (!friend.trim().isEmpty()) {
                String[] nameScore = friend.trim().split(":");
                String id = Integer.toString(200001 + friendNo++);
                FacebookServer.addUser(id, nameScore[0]);
                if (nameScore.length > 1) {
                    FacebookServer.setScore(id, Integer.parseInt(nameScore[1]));
                }
            }
        }
        StringBuilder requestIds = new StringBuilder();
        for (String name : coconuts.split(",")) {
            if (!name.trim().isEmpty()) {
                String id = Integer.toString(200001 + friendNo++);
                FacebookServer.addUser(id, name.trim());
                // Each request carries the same data, one coconut with the action send, addressed
                // to the current player.
                String data = new JSONObject().put("action", "send").put("with", "coconut").put("quantity", 1).toString();
                String requestId = FacebookServer.sendRequest(id, FacebookServer.getPlayer(), data, "kelapa");
                requestIds.append(requestIds.length() > 0 ? "," : "").append(requestId);
            }
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (requestIds.length() > 0) {
            // With requests present, the game opens from a view intent whose query lists their
            // ids, comma-separated; otherwise it gets a plain main intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/rajakuis/?request_ids=" + requestIds));
        }
        GameHost host = new GameHost(intent).startSurface();
        long start = System.currentTimeMillis();
        for (String step : taps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] atWhat = step.trim().split(":");
            // Waits only for what is left until the step's second mark; a mark already passed
            // gives a value of zero or below.
            host.run(Double.parseDouble(atWhat[0]) - (System.currentTimeMillis() - start) / 1000.0);
            if ("back".equals(atWhat[1].trim())) {
                System.out.println("-- Back");
                host.surface.back();
            } else {
                String[] xy = atWhat[1].split(",");
                System.out.println("-- Tap " + atWhat[1].trim());
                // x and y are surface pixels with the origin at the top-left.
                host.surface.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            }
        }
        // Runs out whatever remains of the total seconds after the last step.
        host.run(seconds - (System.currentTimeMillis() - start) / 1000.0);
        host.stop();
    }
}
