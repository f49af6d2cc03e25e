/*
 * Drives the game's screens the way a player does, with taps on named screen actors, Back presses
 * and simulated time through GameHost. Results are checked in the shared Data, in saved
 * SharedPreferences, in the FacebookServer store and in started activities. Before each test,
 * setUp resets state and adds one friend, 200001, with a score of 50; each test then starts its
 * own surface, usually through _startToMain, which waits for loading and taps Play. Progress is
 * awaited by log messages given to runUntil with a limit in seconds, and private screen fields are
 * read by name through _host.screen and GameHost.field.
 */
package com.dratevel.rajakuis;

import static com.dratevel.rajakuis.GameHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dratevel.rajakuis.data.Data;
import com.dratevel.rajakuis.data.Quiz;
import com.dratevel.rajakuis.ui.dialog.BonusDialog;
import com.dratevel.rajakuis.ui.dialog.SettingDialog;
import com.dratevel.rajakuis.ui.screens.MainScreen;
import com.facebook.FacebookServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The screen jobs as a player drives them: taps and Back through the GL surface stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The id of the signed-in player unless a test picks another; posted scores and sent coconuts
     * are checked under it.
     */
    private static final String PLAYER = FacebookServer.DEFAULT_PLAYER_ID;
    private GameHost _host;
    private Data _data;

    @Before
    public void setUp() {
        assumeTrue("libGDX natives (x86-64) not loaded", GameHost.nativesLoaded());
        GameHost.reset();
        // Adding the friend with a score means every ranking the tests load has at least this row.
        FacebookServer.addUser("200001", "Budi");
        FacebookServer.setScore("200001", 50);
    }

    @After
    public void tearDown() throws Exception {
        if (_host != null) {
            _host.stop();
        }
    }

    /**
     * The preferences file the game saves to. Tests write values here before startup so the game
     * loads them, and read it afterwards to see what the game saved.
     */
    private static SharedPreferences _prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RajaKuis", 0);
    }

    /**
     * Starts the surface, waits for the logo screen to finish loading, taps Play and waits for the
     * main screen; _data is the game's own Data, so later reads see live state.
     */
    private void _startToMain() throws Exception {
        _host = new GameHost().startSurface();
        _data = _host.game().getData();
        assertTrue(_host.runUntil("Loading Resources...", 10));
        _host.tap((Actor) _host.screen("_buttonPlay"));
        assertTrue(_host.runUntil("== MainScreen", 5));
    }

    private void _tap(String name) {
        _host.tap((Actor) _host.screen(name));
    }

    /**
     * Waits for the next question to be logged, then runs 0.1 s more so the screen's _quiz field
     * holds that question before it is read.
     */
    private Quiz _question() {
        assertTrue(_host.runUntil("Next question", 10));
        _host.run(0.1);
        return (Quiz) _host.screen("_quiz");
    }

    private void _answer(boolean correct) {
        Quiz quiz = _question();
        // Taps the left button when its correctness equals the wanted result. For example, with
        // correct false and the left answer correct, left is false, so the right button is tapped.
        boolean left = quiz.isCorrect(Quiz.ANSWER_LEFT) == correct;
        _tap(left ? "_buttonAnswerLeft" : "_buttonAnswerRight");
        assertTrue(_host.runUntil(correct ? "Show O" : "Show X", 3));
    }

    @Test
    public void logoConnectLogsInAndHidesConnect() throws Exception {
        _host = new GameHost().startSurface();
        assertTrue(_host.runUntil("Loading Resources...", 10));
        Actor connect = (Actor) _host.screen("_buttonConnect");
        assertTrue(connect.isVisible());

        _host.tap(connect);

        assertTrue(_host.game().getData().global.isLogin());
        assertFalse(connect.isVisible());
    }

    @Test
    public void mainScreenShowsHighScoreStockAndRechargeTime() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Seeded before startup so the game reads them as it loads; lastCoconutTime is in seconds,
        // matching now.
        _prefs().edit().putInt("highScore", 1234).putInt("coconutCount", 3).putLong("lastCoconutTime", now - 500).commit();
        _startToMain();
        _host.run(0.3);

        // The high score 1234 is shown as seven digits with leading zeros.
        assertArrayEquals(new int[] {0, 0, 0, 1, 2, 3, 4}, (int[]) field(_host.screen("_scoreBoard"), "_number"));
        Image[] slots = (Image[]) _host.screen("_coconut");
        // Three saved coconuts plus one recharged in the 500 s gives four full slots (sprite 0);
        // the rest show sprite 1.
        for (int index = 0; index < slots.length; index++) {
            assertSame(ResourceManager.getInstance().spriteCoconut[index < 4 ? 0 : 1],
                    ((SpriteDrawable) slots[index].getDrawable()).getSprite());
        }
        // 500 s away settled one coconut; 20 s count toward the next: 7:40 left, less the seconds
        // since the start.
        int remain = _data.global.getRemainCoconutTime();
        // The upper bound is 460, the full 7:40; the lower bound of 440 allows up to 20 s for
        // startup.
        assertTrue(remain > 440 && remain <= 460);
        int[] timer = (int[]) field(_host.screen("_coconutTimer"), "_displayIndex");
        // The timer holds four indexes: minutes, a fixed 10, tens of seconds and single seconds;
        // for example, 455 s left gives {7, 10, 5, 5}.
        assertArrayEquals(new int[] {remain / 60, 10, remain % 60 / 10, remain % 10}, timer);

        LinearLayout layout = (LinearLayout) ((ViewGroup) _host.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());

        _tap("_buttonKakaoStory");
        // The Kakao Story button starts a market intent for that app's package, checked here by
        // its data string.
        assertEquals("market://details?id=com.kakao.story", shadowOf(_host.activity).getNextStartedActivity().getDataString());

        _host.back();
        // Back on the main screen finishes the activity instead of opening another screen.
        assertTrue(_host.activity.isFinishing());
        // Leaving the app releases every sheet and font page.
        Texture sheet = ResourceManager.getInstance().spriteScreenMain.getTexture();
        Texture fontPage = ResourceManager.getInstance().fontQuiz.getRegion().getTexture();
        // The handles are non-zero while the game runs, so the zeros after destroy show that the
        // textures were released.
        assertTrue(sheet.getTextureObjectHandle() != 0 && fontPage.getTextureObjectHandle() != 0);
        // Drives the Robolectric activity lifecycle through pause, stop and destroy, which is what
        // releases the textures.
        _host.controller.pause().stop().destroy();
        assertEquals(0, sheet.getTextureObjectHandle());
        assertEquals(0, fontPage.getTextureObjectHandle());
    }

    @Test
    public void startSpendsCoconutAndWithNoneLeftOpensBonusDialog() throws Exception {
        // One coconut, with its time set to now, so no recharge adds another during the test.
        _prefs().edit().putInt("coconutCount", 1).putLong("lastCoconutTime", System.currentTimeMillis() / 1000).commit();
        _startToMain();

        _tap("_buttonStart");
        assertTrue(_host.runUntil("== GameScreen", 5));
        assertEquals(0, _data.global.getCountCoconut());
        // The spent coconut is both taken from memory and saved; -1 as the default would show that
        // the key was never written.
        assertEquals(0, _prefs().getInt("coconutCount", -1));

        _host.back();
        assertTrue(_host.runUntil("== MainScreen", 5));
        _tap("_buttonStart");
        // With no coconuts left, Start opens the bonus dialog and the game stays on MainScreen.
        BonusDialog bonus = (BonusDialog) _host.screen("_bonusDialog");
        assertTrue(bonus.isVisible());
        assertTrue(_host.game().getScreen() instanceof MainScreen);

        // Back first closes the open dialog, so the activity keeps running.
        _host.back();
        assertFalse(bonus.isVisible());
        assertFalse(_host.activity.isFinishing());
    }

    @Test
    public void playScoresByLevelTimeAndComboUntilLivesRunOut() throws Exception {
        _startToMain();
        _tap("_buttonStart");
        assertTrue(_host.runUntil("Start game", 5));

        Quiz first = _question();
        _tap(first.isCorrect(Quiz.ANSWER_LEFT) ? "_buttonAnswerLeft" : "_buttonAnswerRight");
        assertTrue(_host.runUntil("Show O", 3));
        // A correct answer scores level × 10 × (seconds left + 1); for example, level 2 with 4 s
        // left gives 2 × 10 × 5 = 100.
        int score = first.getLevel() * 10 * (_data.game.getRemainGameTime() + 1);
        assertEquals(score, _data.game.getScore());

        Quiz second = _question();
        _tap(second.isCorrect(Quiz.ANSWER_LEFT) ? "_buttonAnswerLeft" : "_buttonAnswerRight");
        assertTrue(_host.runUntil("Show O", 3));
        // The second correct answer in a row adds a combo bonus, which here is 1 × 10 × 2 = 20, on
        // top of the level-and-time score.
        score += second.getLevel() * 10 * (_data.game.getRemainGameTime() + 1) + 1 * 10 * 2;
        assertEquals(score, _data.game.getScore());
        assertEquals(2, _data.game.getCountCombo());

        // A time-out takes a life and ends the combo.
        _question();
        // No answer is tapped, so the question must time out within the 7 s limit.
        assertTrue(_host.runUntil("Show X", 7));
        // One time-out leaves 2 lives, so a game starts with 3 lives.
        assertEquals(2, _data.game.getCountLife());
        assertEquals(0, _data.game.getCountCombo());
        _answer(true);
        // Taken after the last correct answer; the wrong answer and time-out that follow add
        // nothing, so this is the final score checked below.
        score = _data.game.getScore();
        assertEquals(1, _data.game.getCountCombo());
        _answer(false);
        assertEquals(1, _data.game.getCountLife());
        assertEquals(0, _data.game.getCountCombo());
        // The last life runs out with no answer.
        _question();
        assertTrue(_host.runUntil("Show X", 7));
        assertEquals(0, _data.game.getCountLife());

        assertTrue(_host.runUntil("Game over", 3));
        assertTrue(_host.runUntil("== GameOverScreen", 3));
        assertEquals(score, _data.global.getScoreHigh());
        assertEquals(score, _prefs().getInt("highScore", -1));
        // The six questions shown were counted, so they now come last.
        Quiz[] quizzes = _host.activity.loadQuiz();
        Set<Integer> last = new HashSet<Integer>();
        for (int index = quizzes.length - 6; index < quizzes.length; index++) {
            last.add(quizzes[index].getId());
        }
        assertTrue(last.contains(first.getId()) && last.contains(second.getId()));
    }

    @Test
    public void gameOverPostsNewHighScoreLoadsRankingAndShares() throws Exception {
        _startToMain();
        _tap("_buttonStart");
        // One correct answer and then three wrong ones use up all three lives.
        _answer(true);
        int score = _data.game.getScore();
        _answer(false);
        _answer(false);
        _answer(false);
        assertTrue(_host.runUntil("== GameOverScreen", 5));
        _host.run(0.5);

        // With no earlier high score, the game posts the new one to the server under the player's
        // id.
        assertEquals(Integer.valueOf(score), FacebookServer.getScore(PLAYER));
        Object[] rows = (Object[]) field(_host.screen("_listRanking"), "_items");
        assertEquals(2, rows.length);
        // The ranking is sorted by score from high to low, so the player's row comes first only
        // when the player beat the friend's 50.
        assertEquals(score > 50 ? PLAYER : "200001", field(rows[0], "_id"));

        _tap("_buttonShare");
        _host.run(0.3);
        // The share post's caption carries the final score.
        assertEquals(String.format("Saya mendapat %d skor.", score), FacebookServer.getPosts().get(0).getString("caption"));

        _host.back();
        assertTrue(_host.runUntil("== MainScreen", 5));
    }

    @Test
    public void gameOverBelowHighScoreLoadsRankingWithoutPosting() throws Exception {
        // 99999 can't be beaten in a game of three wrong answers, so nothing is posted.
        _prefs().edit().putInt("highScore", 99999).commit();
        _startToMain();
        _tap("_buttonStart");
        _answer(false);
        _answer(false);
        _answer(false);
        assertTrue(_host.runUntil("== GameOverScreen", 5));
        _host.run(0.5);

        // getScore gives null because the player never had a score stored on the server.
        assertNull(FacebookServer.getScore(PLAYER));
        // Only the friend's row is listed because the player has no score on the server.
        assertEquals(1, ((Object[]) field(_host.screen("_listRanking"), "_items")).length);
        assertEquals(99999, _data.global.getScoreHigh());
    }

    @Test
    public void rankingShowsOwnRowAndSendsCoconutToFriend() throws Exception {
        // The player already has 700 on the server, so the ranking holds the player's row and the
        // friend's row.
        FacebookServer.setScore(PLAYER, 700);
        _startToMain();

        _tap("_buttonRankingList");
        assertTrue(_host.runUntil("RECEIVE_RANKINGLIST", 5));
        _host.run(0.3);
        Object[] own = (Object[]) field(_host.screen("_myScore"), "_items");
        assertEquals(PLAYER, field(own[0], "_id"));
        Object[] rows = (Object[]) field(_host.screen("_listRanking"), "_items");
        assertEquals(2, rows.length);
        // The player's own row has no send button; only a friend's row gets one.
        assertNull(field(rows[0], "_imageButton"));
        assertEquals("200001", field(rows[1], "_id"));

        _host.tap((Actor) field(rows[1], "_imageButton"));
        _host.run(0.3);
        JSONObject sent = FacebookServer.getRequestsTo("200001").get(0);
        // Tapping the friend's button stores an app request whose data JSON has the action send.
        assertEquals("send", new JSONObject(sent.getString("data")).getString("action"));

        _host.back();
        assertTrue(_host.runUntil("== MainScreen", 5));
    }

    @Test
    public void messageScreenUsesReceivedCoconut() throws Exception {
        _startToMain();
        // 200001 sends two coconuts and 200002 sends one, and 200001's row must come first
        // although 200002's coconut is older.
        _host.activity.saveCoconut("200001", "Budi", "2026-12-01T08:00:00Z");
        _host.activity.saveCoconut("200001", "Budi", "2026-12-01T09:00:00Z");
        _host.activity.saveCoconut("200002", "Sari", "2026-12-01T07:00:00Z");
        int before = _data.global.getCountCoconut();

        _tap("_buttonMessageList");
        assertTrue(_host.runUntil("== MessageScreen", 5));
        _host.run(0.3);
        Object[] rows = (Object[]) field(_host.screen("_listMessage"), "_items");
        assertEquals("200001", field(rows[0], "_id"));

        _host.tap((Actor) field(rows[0], "_imageButton"));
        // One tap uses both coconuts from 200001, so its row goes and only 200002's remains.
        assertEquals(before + 2, _data.global.getCountCoconut());
        rows = (Object[]) field(_host.screen("_listMessage"), "_items");
        assertEquals(1, rows.length);
        assertEquals(1, _host.activity.getCoconutList().length);

        // Kept before Back because _host.screen reads the current screen, which changes after
        // Back.
        Stage stage = (Stage) _host.screen("_stage");
        _host.back();
        assertTrue(_host.runUntil("== MainScreen", 5));
        // Leaving the screen disposed its stage, which empties it.
        assertEquals(0, stage.getActors().size);
    }

    @Test
    public void bonusDialogInvitesAndCloses() throws Exception {
        _startToMain();
        int before = _data.global.getCountCoconut();
        _tap("_buttonCoconutPlus");
        BonusDialog bonus = (BonusDialog) _host.screen("_bonusDialog");
        assertTrue(bonus.isVisible());

        _host.tap((Actor) field(bonus, "_buttonFacebook"));
        _host.run(0.3);
        // Inviting through Facebook adds one coconut once the request has gone through.
        assertEquals(before + 1, _data.global.getCountCoconut());

        _host.tap((Actor) field(bonus, "_buttonKakaoTalk"));
        // The Kakao Talk button opens that app's market page.
        assertEquals("market://details?id=com.kakao.talk", shadowOf(_host.activity).getNextStartedActivity().getDataString());

        _host.tap((Actor) field(bonus, "_buttonClose"));
        assertFalse(bonus.isVisible());
    }

    @Test
    public void settingsDialogLogsInShowsNameAndLogsOut() throws Exception {
        _startToMain();
        _tap("_buttonSetting");
        SettingDialog setting = (SettingDialog) _host.screen("_settingDialog");
        assertTrue(setting.isVisible());
        Actor login = (Actor) field(setting, "_buttonLogin");
        Actor logout = (Actor) field(setting, "_buttonLogout");
        assertTrue(login.isVisible());

        _host.tap(login);
        _host.run(0.3);
        assertTrue(_data.global.isLogin());
        assertTrue(logout.isVisible());
        assertFalse(login.isVisible());
        // After login, the dialog shows the name the server holds for the default player.
        assertEquals(FacebookServer.DEFAULT_PLAYER_NAME, ((Label) field(setting, "_labelName")).getText().toString());
        // Login also starts a download of the player's picture; the extra 0.2 s lets the profile
        // image set its texture.
        assertTrue(_host.runUntil("Donwloaded :" + PLAYER, 5));
        _host.run(0.2);
        assertNotNull(field(field(setting, "_facebookProfileImage"), "_texturePicture"));

        _host.tap((Actor) field(setting, "_buttonFacebook"));
        // The Facebook button opens the game's Facebook page in another activity.
        assertEquals("https://www.facebook.com/QuizGamePage", shadowOf(_host.activity).getNextStartedActivity().getDataString());

        _host.tap(logout);
        assertFalse(_data.global.isLogin());
        assertTrue(login.isVisible());

        _host.back();
        // Back closes the settings dialog.
        assertFalse(setting.isVisible());
    }
}
