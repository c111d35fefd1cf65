/*
 * Enters one right and one wrong digit in the seventh puzzle of the list's first page, then runs
 * Check. It verifies that each remaining open cell counts as an error and that this puzzle's slot
 * in the saved record is still unfinished.
 */
package com.fenvidex.sudoku;

import static com.fenvidex.sudoku.JobsTest.*;
import static com.fenvidex.testkit.Phone.*;
import static org.junit.Assert.*;

import com.fenvidex.testkit.Grids;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The counts Check answers reports. */
public class CheckAnswersTest {

    @Test
    public void emptyCellsCountAsErrors() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playPuzzle(midlet, 6);
        // Grids.count of the cell string gives the number of givens, so open is the number of '.'
        // cells.
        int open = 81 - Grids.count(cells(midlet));
        int right = toOpenCell(midlet, 0);
        press(midlet, solution(midlet).charAt(right));
        int wrong = toOpenCell(midlet, 1);
        // '1' + d % 9 shifts a solution digit d to the next one, with 9 wrapping to 1, so this
        // entry is always wrong.
        press(midlet, '1' + (solution(midlet).charAt(wrong) - '0') % 9);

        option(midlet, CHECK);
        Displayable result = waitForScreen(midlet, "MenuScreen", board);
        assertEquals(1, get(controller(midlet), "correctCount"));
        assertEquals(open - 1, get(controller(midlet), "errorCount"));
        assertEquals("You have got 1 correct entries and " + (open - 1) + " incorrect or empty ones.",
            labels(result)[0]);
        // The lookahead split cuts record 2 just before every "true," or "false,", so each part
        // starts with its flag. Index 6 is the slot of the puzzle picked at index 6.
        assertTrue(record("options", 2).split("(?=(true|false),)")[6].startsWith("false,"));
    }
}
