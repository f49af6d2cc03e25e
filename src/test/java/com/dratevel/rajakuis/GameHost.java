/*
 * Builds MainActivity under Robolectric and drives it for tests. It loads the libGDX natives if it
 * can, sets the activity up, and lets frames and the main looper run for a set time or until a log
 * line appears. Taps and back presses go to the GL surface and are followed by _settle, which
 * waits for the frame that handles them. A surface exists only after startSurface; until then only
 * the activity and the looper run, and tap, back and stop need that surface.
 */
package com.dratevel.rajakuis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.facebook.FacebookServer;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import device.GLSurface;

/**
 * Test helper: MainActivity in Robolectric as the Android host creates it, with the GL surface
 * stand-in giving frames in real time while the main looper runs.
 */
public class GameHost {
    /**
     * Holds the activity's lifecycle; setup has already taken it through creation and resume.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * Null until startSurface; tap and back use it, and stop checks it first.
     */
    public GLSurface surface;
    /**
     * Index just past the last log line that runUntil matched, so the same line is never found
     * twice.
     */
    private int _logMark = 0;

    /** Loads libGDX's natives; where they can't load, turns their loading off before MainActivity loads. */
    public static boolean nativesLoaded() {
        try {
            GdxNativesLoader.load();
            // A small Pixmap is made and disposed to show that the natives really work, not just
            // that loading did not throw.
            new Pixmap(1, 1, Pixmap.Format.RGBA8888).dispose();
            return true;
        } catch (Throwable t) {
            // With loading turned off, MainActivity's own native loading is skipped instead of
            // failing.
            GdxNativesLoader.disableNativesLoading = true;
            return false;
        }
    }

    /** As a new process would find it: no Facebook session, no loaded resources, the server anew. */
    public static void reset() {
        FacebookServer.reset();
        Session.setActiveSession(null);
        // The singleton is cleared so that no resources from an earlier test stay reachable
        // through it.
        ResourceManager._instance = null;
    }

    public GameHost(Intent intent) {
        // Must run before the activity is built, so the flag is already set when MainActivity
        // loads.
        nativesLoaded();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    public GameHost() {
        this(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the surface: the game's create() runs, then frames come. */
    public GameHost startSurface() throws Exception {
        surface = GLSurface.start();
        // A player sees the first frame before tapping.
        run(0.3);
        return this;
    }

    /** Lets the frames and the main looper run for this long. */
    public void run(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // Idles in 10 ms steps, so the call lasts at least the time given and may run a little
        // over.
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** Runs until a log line after the last one found holds this text, at most maxSeconds. */
    public boolean runUntil(String text, double maxSeconds) {
        long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        while (true) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // Only lines after the previous match are searched, so each call waits for a new one.
            for (int index = _logMark; index < logs.size(); index++) {
                if (logs.get(index).msg != null && logs.get(index).msg.contains(text)) {
                    _logMark = index + 1;
                    return true;
                }
            }
            // The search comes before the timeout check, so a line already logged is found even
            // when maxSeconds is 0.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
        }
    }

    public static boolean logged(String text) {
        // Searches every line logged so far, ignoring _logMark.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A tap on a screen whose stage is stageWidth x stageHeight, at stage coordinates (y up). */
    public void tap(float x, float y, float stageWidth, float stageHeight) {
        // Stage points are scaled to surface pixels, and y is flipped because the surface counts
        // from the top. On a stage the same size as the surface, (10, 20) becomes (10, HEIGHT -
        // 20).
        surface.tap(x * GLSurface.WIDTH / stageWidth, GLSurface.HEIGHT - y * GLSurface.HEIGHT / stageHeight);
        _settle();
    }

    /** A tap on the middle of an actor of the current screen. */
    public void tap(Actor actor) {
        // Takes the actor's centre in its own coordinates and turns it into stage coordinates,
        // which is what the other tap expects.
        Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(center.x, center.y, actor.getStage().getWidth(), actor.getStage().getHeight());
    }

    public void back() {
        surface.back();
        _settle();
    }

    /**
     * Waits, at most 5 s, until the frame that takes the events given so far has ended (a slow
     * machine may take longer than a few frames), then lets the main looper run.
     */
    private void _settle() {
        // Counted down by the inner runnable once the frame has ended.
        final CountDownLatch done = new CountDownLatch(1);
        activity.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs before this frame's input; what it posts runs once the frame has ended.
                activity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
            }
        });
        // The wait stops at 5 s even if the latch never opens; run(0.2) then gives the looper time
        // for what the frame posted.
        long end = System.currentTimeMillis() + 5000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            idle();
        }
        run(0.2);
    }

    public RajaKuizGame game() {
        // The game is reached through MainActivity's private _game field.
        return (RajaKuizGame) field(activity, "_game");
    }

    /** A private field of the current screen. */
    public Object screen(String name) {
        return field(game().getScreen(), name);
    }

    public void stop() throws InterruptedException {
        if (surface != null) {
            surface.stop();
        }
    }

    private void idle() {
        // Runs the tasks queued on the main looper, then sleeps so other threads get time.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field of the program, read as the screen shows it. */
    public static Object field(Object owner, String name) {
        // Walks up the superclasses, because the field may be declared on a parent class.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Thrown when no class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }
}
