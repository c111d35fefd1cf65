/*
 * Plays the fourth level, fills one open cell correctly and one wrongly, then runs Check. It
 * verifies that the reported totals leave out the givens, count each untouched open cell as wrong,
 * and that the save is not marked finished.
 */
package com.fenvidex.sudoku;

import static com.fenvidex.sudoku.JobsTest.*;
import static com.fenvidex.testkit.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The counts Check Answers reports. */
public class CheckAnswersTest {

    @Test
    public void givensAreNotCountedAndEmptyCellsCountAsWrong() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playLevel(midlet, 3);
        // This level has 25 givens, so open is 56. The expected counts are 1 correct and 55 wrong:
        // one wrong entry plus 54 empty cells.
        int open = 81 - LevelDataTest.GIVENS[3];
        int[] right = toOpenCell(midlet, 0);
        press(midlet, Character.forDigit(solution(midlet)[right[0]][right[1]], 10));
        int[] wrong = toOpenCell(midlet, 1);
        // For d in 1..9, d % 9 + 1 always differs from d, with 9 wrapping to 1, so this entry is
        // always wrong.
        press(midlet, Character.forDigit(solution(midlet)[wrong[0]][wrong[1]] % 9 + 1, 10));

        option(midlet, CHECK);
        Displayable result = waitForScreen(midlet, "OptionsMenu", board);
        assertEquals(1, get(game(midlet), "correctCount"));
        assertEquals(open - 1, get(game(midlet), "wrongCount"));
        assertArrayEquals(new String[] {"You have got 1 correct entries and " + (open - 1)
            + " incorrect or empty ones."}, labels(result));
        // Record 2 must not start with "true," because the board is not solved. String.valueOf
        // turns a null record into "null", which also passes.
        assertFalse(String.valueOf(record("unlimited", 2)).startsWith("true,"));
    }
}
