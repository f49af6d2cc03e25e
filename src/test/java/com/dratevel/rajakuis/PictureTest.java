/*
 * Checks the path a profile picture takes from the Facebook picture server to the screen. PNG
 * encoding must give back the same pixels, ImagePow2 must scale sides up to powers of two, and the
 * ranking row and profile image must load the download from a local file named after the user id.
 * Each test gets a new GameHost surface in setUp, stops it in tearDown, and is skipped when the
 * libGDX natives are not loaded. Downloads are counted from Robolectric's log, and private texture
 * fields are read through GameHost.field.
 */
package com.dratevel.rajakuis;

import static com.dratevel.rajakuis.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.dratevel.rajakuis.util.ImagePow2;
import com.dratevel.rajakuis.util.PNG;
import com.dratevel.rajakuis.widgets.FacebookProfileImage;
import com.dratevel.rajakuis.widgets.RankingData;
import com.dratevel.rajakuis.widgets.list.RankingItem;
import com.facebook.FacebookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Pictures: cached as PNG, made power-of-two, shown as a texture. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private GameHost _host;

    @Before
    public void setUp() throws Exception {
        // assumeTrue marks the test as skipped, not failed, so the suite still passes on machines
        // that can't load the x86-64 natives.
        assumeTrue("libGDX natives (x86-64) not loaded", GameHost.nativesLoaded());
        GameHost.reset();
        _host = new GameHost().startSurface();
    }

    @After
    public void tearDown() throws Exception {
        // _host is still null when the assumption in setUp skipped the test, and JUnit runs @After
        // even then.
        if (_host != null) {
            _host.stop();
        }
    }

    /**
     * Fills the picture with one colour and gives two opposite corners their own values, so a
     * flip, shift or cropped edge shows up in the pixels the tests compare.
     */
    private static Pixmap _picture(int width, int height) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // With blending off, drawPixel writes the half-transparent 0xff000080 exactly instead of
        // mixing it into the fill, so the round trip must also keep partial alpha.
        Pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(0x336699ff);
        pixmap.fill();
        pixmap.drawPixel(0, 0, 0xff000080);
        pixmap.drawPixel(width - 1, height - 1, 0x00ff00ff);
        return pixmap;
    }

    @Test
    public void pngReadsBackToTheSamePixels() throws Exception {
        Pixmap pixmap = _picture(5, 3);
        byte[] png = PNG.toPNG(pixmap);
        // Decodes the PNG bytes with Pixmap's encoded-data constructor, the same way the cache
        // file is read back below.
        Pixmap read = new Pixmap(png, 0, png.length);

        assertEquals(5, read.getWidth());
        assertEquals(3, read.getHeight());
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 5; x++) {
                assertEquals(pixmap.getPixel(x, y), read.getPixel(x, y));
            }
        }
    }

    @Test
    public void onlyPowerOfTwoSidesPassAndOthersAreScaledUp() {
        // A picture passes only when both sides are powers of two; 64x50 and 50x64 show that
        // either side alone fails it.
        assertTrue(ImagePow2.isPow2(_picture(64, 32)));
        assertFalse(ImagePow2.isPow2(_picture(64, 50)));
        assertFalse(ImagePow2.isPow2(_picture(50, 64)));

        // Each side goes up to the next power of two, not the nearest one: 50 becomes 64, and 33
        // also becomes 64, not 32.
        Pixmap pow2 = ImagePow2.getPow2Pixmap(_picture(50, 33));
        assertEquals(64, pow2.getWidth());
        assertEquals(64, pow2.getHeight());
        // The picture fills the new size: no transparent border is left.
        assertEquals(0x336699ff, pow2.getPixel(32, 32));
        // getPixel returns RGBA8888 with alpha in the low byte, so the mask checks only that the
        // far corners are opaque, because scaling may blend their colour.
        assertEquals(0xff, pow2.getPixel(63, 63) & 0xff);
        assertEquals(0xff, pow2.getPixel(63, 0) & 0xff);
    }

    @Test
    public void downloadedPictureIsCachedAsPow2PngAndBecomesTheRowsAndProfilesTexture() throws Exception {
        // The user must exist on the server before the row is built, or the picture download has
        // nothing to fetch.
        FacebookServer.addUser("200001", "Budi");

        RankingItem row = new RankingItem(new RankingData("200001", "Budi", "50"));
        // Polls for up to 5 seconds of wall time. Each pass calls lazyLoad again and advances the
        // host 0.05 s so the download's result can reach the row, and the loop stops once the
        // texture field is set.
        long end = System.currentTimeMillis() + 5000;
        while (field(row, "_texturePicture") == null && System.currentTimeMillis() < end) {
            row.lazyLoad();
            _host.run(0.05);
        }
        // The log line shows that the texture came from a download and not from an earlier cache
        // file.
        assertTrue(GameHost.logged("Donwloaded :200001"));
        // A width of 64 shows that the server's 50-pixel picture was scaled up before it became a
        // texture.
        assertEquals(64, ((Texture) field(row, "_texturePicture")).getWidth());
        // The server's 50x50 picture was cached as a 64x64 PNG.
        byte[] cached = Gdx.files.local("200001_picture").readBytes();
        Pixmap read = new Pixmap(cached, 0, cached.length);
        assertEquals(64, read.getWidth());
        assertEquals(64, read.getHeight());

        // A fresh profile with the same id finds the cache file, so one lazyLoad sets the texture
        // without advancing the host.
        FacebookProfileImage profile = new FacebookProfileImage();
        profile.setId("200001");
        profile.lazyLoad();
        assertNotNull(field(profile, "_texturePicture"));

        // Clearing the cache deletes the file, so the picture is fetched anew.
        profile.clearCache();
        assertFalse(Gdx.files.local("200001_picture").exists());

        // Two draws before the download thread runs start one download.
        int downloads = _downloads("200001");
        profile.lazyLoad();
        profile.lazyLoad();
        _host.run(1);
        assertEquals(downloads + 1, _downloads("200001"));
    }

    /**
     * Counts log entries whose message is exactly the download line for this id; tests compare
     * counts before and after a step to find new downloads.
     */
    private static int _downloads(String id) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += ("Donwloaded :" + id).equals(item.msg) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void failedDownloadLeavesNoCacheAndReloadFetchesAgain() throws Exception {
        // Neither 200002 nor 200003 is added as a user at this point, so neither picture can be
        // downloaded and no cache file may be written.
        FacebookProfileImage profile = new FacebookProfileImage();
        profile.setId("200002");
        profile.lazyLoad();
        RankingItem row = new RankingItem(new RankingData("200003", "Sari", "50"));
        row.lazyLoad();
        _host.run(1);
        assertFalse(Gdx.files.local("200002_picture").exists());
        assertFalse(Gdx.files.local("200003_picture").exists());

        // Once the picture can be had, the next load downloads it.
        FacebookServer.addUser("200003", "Sari");
        // The failed first try left no file, so loading again must go back to the server; one
        // simulated second lets that download finish before lazyLoad is expected to set the
        // texture.
        row.loadFromCache();
        _host.run(1);
        row.lazyLoad();
        assertNotNull(field(row, "_texturePicture"));
    }
}
