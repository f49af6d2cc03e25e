/*
 * Checks that a fresh start passes the logo screen's database check and loading, and that tapping
 * Play reaches the main screen.
 */
package com.dratevel.rajakuis;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GameHost _host;

    @Before
    public void setUp() {
        assumeTrue("libGDX natives (x86-64) not loaded", GameHost.nativesLoaded());
        GameHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (_host != null) {
            _host.stop();
        }
    }

    @Test
    public void startReachesLogoScreenAndPlayOpensMainScreen() throws Exception {
        _host = new GameHost().startSurface();
        assertTrue(_host.runUntil("== LogoScreen", 5));
        assertTrue(_host.runUntil("Loading Resources...", 5));
        // The database check is logged before loading, so this looks back through the log instead
        // of waiting for it.
        assertTrue(GameHost.logged("Checking Database..."));

        _host.tap(332, 231, 640, 960);
        assertTrue(_host.runUntil("== MainScreen", 5));
    }
}
