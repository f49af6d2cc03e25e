/*
 * Checks the data rules under Robolectric: coconut stock, recharge and extras in DataGlobal,
 * lives, combo and answer time in DataGame, and quiz order in DataQuiz. DataGlobal keeps its stock
 * in the app's preferences, so a host must exist before any DataGlobal is made. _global writes a
 * count and a last-recharge time and only then calls init, so init settles the time spent away.
 */
package com.dratevel.rajakuis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dratevel.rajakuis.data.DataGame;
import com.dratevel.rajakuis.data.DataGlobal;
import com.dratevel.rajakuis.data.DataQuiz;
import com.dratevel.rajakuis.data.Quiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: coconut stock and recharge, lives and time, quiz order. No natives needed. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * The preferences store where DataGlobal keeps coconutCount and lastCoconutTime.
     */
    private SharedPreferences _prefs;

    @Before
    public void setUp() {
        GameHost.reset();
        // MainActivity makes Gdx.app, whose preferences keep the stock.
        new GameHost();
        // The same store that DataGlobal reads through Gdx.app, so values written here are what
        // init reads.
        _prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RajaKuis", 0);
    }

    private DataGlobal _global(int count, long secondsAgo) {
        // The time is stored in seconds, so secondsAgo moves the last recharge that far into the
        // past.
        _prefs.edit().putInt("coconutCount", count).putLong("lastCoconutTime", System.currentTimeMillis() / 1000 - secondsAgo).commit();
        DataGlobal global = new DataGlobal();
        global.init();
        return global;
    }

    @Test
    public void firstRunStartsWithFullStock() {
        DataGlobal global = new DataGlobal();
        global.init();
        // With no stored values, init begins at the full stock of five with no recharge running.
        assertEquals(5, global.getCountCoconut());
        assertEquals(0, global.getRemainCoconutTime());
        assertTrue(_prefs.getLong("lastCoconutTime", 0) > 0);
        global.stopCountTime();
    }

    @Test
    public void timeAwayIsSettledOneCoconutPer480SecondsUpToFive() {
        DataGlobal global = _global(1, 1000);
        // Being away 1000 s gives 1000 / 480 = 2 coconuts, so 1 becomes 3. The leftover 40 s
        // leaves 480 - 40 = 440 s until the next one.
        assertEquals(3, global.getCountCoconut());
        assertEquals(440, global.getRemainCoconutTime());
        assertEquals(3, _prefs.getInt("coconutCount", -1));
        global.stopCountTime();

        global = _global(3, 5000);
        // Being away 5000 s would give 10 coconuts, but the stock stops at five and the recharge
        // time drops to 0.
        assertEquals(5, global.getCountCoconut());
        assertEquals(0, global.getRemainCoconutTime());
        global.stopCountTime();
    }

    @Test
    public void spendingRestartsTheRechargeAndNeverGoesBelowZero() {
        DataGlobal global = _global(5, 0);
        global.useCoconut();
        assertEquals(4, global.getCountCoconut());
        // Going below five starts a full 480 s recharge.
        assertEquals(480, global.getRemainCoconutTime());
        assertEquals(4, _prefs.getInt("coconutCount", -1));
        global.stopCountTime();

        global = _global(0, 0);
        global.useCoconut();
        assertEquals(0, global.getCountCoconut());
        global.stopCountTime();
    }

    @Test
    public void extraCoconutsPassFiveButNotFromNineHundredNinetyNine() {
        DataGlobal global = _global(4, 0);
        global.addAdditionalCoconut(3);
        // Extras are added on top of the five limit, and at 7 no recharge runs.
        assertEquals(7, global.getCountCoconut());
        assertEquals(0, global.getRemainCoconutTime());

        global = _global(999, 0);
        global.addAdditionalCoconut(1);
        // At 999 an extra is not added.
        assertEquals(999, global.getCountCoconut());
    }

    @Test
    public void livesAndComboFollowAnswers() {
        DataGame game = new DataGame();
        game.init();
        game.addScore(60);
        game.addScore(80);
        assertEquals(140, game.getScore());
        // Each addScore raises the combo by one; resetCombo sets it back to 0.
        assertEquals(2, game.getCountCombo());
        game.resetCombo();
        assertEquals(0, game.getCountCombo());

        // Three lives: the game is not over before each of the first three deductions, and it is
        // over after them.
        for (int index = 0; index < 3; index++) {
            assertFalse(game.isGameOver());
            game.deductLife();
        }
        assertTrue(game.isGameOver());
        game.deductLife();
        // A further deduction keeps the count at 0.
        assertEquals(0, game.getCountLife());
        assertTrue(game.isGameOver());
    }

    @Test
    public void answerTimeRunsOutAfterFiveSecondsAndCostsALife() throws Exception {
        DataGame game = new DataGame();
        game.init();
        game.startCountTime();
        Thread.sleep(1100);
        // After 1.1 s the remaining time is 4, so the five-second count reports whole seconds
        // left.
        assertEquals(4, game.getRemainGameTime());
        assertFalse(game.isTimeOver());

        Thread.sleep(4500);
        assertTrue(game.isTimeOver());
        // 5.6 s after the start the time is over, and one of the three lives has gone.
        assertEquals(2, game.getCountLife());
    }

    @Test
    public void quizzesAreNumberedInOrderUntilNoneIsLeft() {
        Quiz first = new Quiz(7, "Ibu kota Indonesia adalah...", "Jakarta", "Bandung", 1);
        Quiz second = new Quiz(3, "Mata uang Indonesia adalah...", "Rupiah", "Ringgit", 2);
        DataQuiz quiz = new DataQuiz();
        quiz.setQuiz(new Quiz[] {first, second});

        // Numbers follow the order of getNext, starting at 1, whatever the quiz ids are (7 and 3
        // here); null follows the last one.
        assertEquals(1, quiz.getNext().getNo());
        assertEquals(2, quiz.getNext().getNo());
        assertNull(quiz.getNext());

        // The correct answer is on one side only.
        int correctSide = first.isCorrect(Quiz.ANSWER_LEFT) ? Quiz.ANSWER_LEFT : Quiz.ANSWER_RIGHT;
        assertEquals("Jakarta", correctSide == Quiz.ANSWER_LEFT ? first.getAnswerLeft() : first.getAnswerRight());
        assertFalse(first.isCorrect(correctSide == Quiz.ANSWER_LEFT ? Quiz.ANSWER_RIGHT : Quiz.ANSWER_LEFT));
    }
}
