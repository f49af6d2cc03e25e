/*
 * Checks the quiz and coconut database jobs of MainActivity under Robolectric. checkDatabase must
 * run before any query, because it puts the bundled database where it is opened. Quizzes are
 * ordered by how often they have been shown, and addExposedCount raises that count. Coconuts
 * received are grouped by sender and used up all at once.
 */
package com.dratevel.rajakuis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratevel.rajakuis.data.Coconut;
import com.dratevel.rajakuis.data.Quiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The quiz database jobs through MainActivity; no natives needed. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private MainActivity _activity;

    @Before
    public void setUp() {
        GameHost.reset();
        _activity = new GameHost().activity;
    }

    @Test
    public void bundledDatabaseIsCopiedWhereItIsOpenedAndKeptAfterwards() {
        // A new host has no database file until checkDatabase copies it.
        assertFalse(_activity.getDatabasePath("database.db").exists());
        assertTrue(_activity.checkDatabase());
        assertTrue(_activity.getDatabasePath("database.db").exists());

        Quiz[] quizzes = _activity.loadQuiz();
        _activity.addExposedCount(quizzes[0].getId());
        // A second check keeps the existing file, so the raised count survives and that quiz now
        // comes last.
        assertTrue(_activity.checkDatabase());
        Quiz[] again = _activity.loadQuiz();
        assertEquals(quizzes[0].getId(), again[again.length - 1].getId());
    }

    @Test
    public void quizzesComeLeastShownFirst() {
        _activity.checkDatabase();
        Quiz[] quizzes = _activity.loadQuiz();
        assertTrue(quizzes.length >= 10);
        Set<Integer> levels = new HashSet<Integer>();
        Set<Integer> shown = new HashSet<Integer>();
        // Every quiz except the last is marked shown, which leaves exactly one quiz with the
        // lowest count.
        for (int index = 0; index < quizzes.length - 1; index++) {
            levels.add(quizzes[index].getLevel());
            shown.add(quizzes[index].getId());
            _activity.addExposedCount(quizzes[index].getId());
        }
        // The quizzes loaded cover three levels.
        assertEquals(3, levels.size());

        Quiz[] next = _activity.loadQuiz();
        assertEquals(quizzes.length, next.length);
        // The next load is the same size and starts with a quiz not shown before, which has both
        // answers filled.
        assertFalse(shown.contains(next[0].getId()));
        assertTrue(next[0].getAnswerLeft().length() > 0 && next[0].getAnswerRight().length() > 0);
    }

    @Test
    public void coconutsAreKeptPerSenderNewestFirstAndUsedOnce() {
        _activity.checkDatabase();
        // With no coconuts saved, the list is null rather than empty.
        assertNull(_activity.getCoconutList());

        _activity.saveCoconut("200001", "Budi", "2026-12-02T08:00:00Z");
        _activity.saveCoconut("200001", "Budi", "2026-12-02T09:00:00Z");
        _activity.saveCoconut("200002", "Sari", "2026-12-02T10:00:00Z");

        Coconut[] coconuts = _activity.getCoconutList();
        // Two saves from one sender give one row with count 2. The newest sender comes first, and
        // recent_datetime keeps the later time in space-separated form.
        assertEquals(2, coconuts.length);
        assertEquals("Sari", coconuts[0].sender_name);
        assertEquals(1, coconuts[0].count);
        assertEquals("Budi", coconuts[1].sender_name);
        assertEquals(2, coconuts[1].count);
        assertEquals("2026-12-02 09:00:00", coconuts[1].recent_datetime);

        // useCoconut returns the sender's whole count and removes the row, so a second call
        // returns 0.
        assertEquals(2, _activity.useCoconut("200001"));
        assertEquals(0, _activity.useCoconut("200001"));
        assertEquals(1, _activity.getCoconutList().length);
    }
}
