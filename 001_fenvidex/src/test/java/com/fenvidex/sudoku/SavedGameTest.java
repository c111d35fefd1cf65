/*
 * Checks SavedGame's record format and that a Puzzle survives a trip through it. A record starts
 * with the finished flag and a comma, then the 81 givens directly followed by the 81 solution
 * digits, and a comma. After that come the 81 current cells and then one pencil note per cell,
 * each ended by a comma.
 */
package com.fenvidex.sudoku;

import static org.junit.Assert.*;

import org.junit.Test;

/** The record string SaveManager stores in record 2. */
public class SavedGameTest {

    static final String GIVENS =
        "..68...2315.2.478..82....1.3..5....982.6.....96.13...82..4.369.5........619..5...";
    static final String SOLUTION =
        "496871523153294786782356914347528169821649357965137248278413695534962871619785432";

    @Test
    public void recordRoundTripKeepsEveryPart() {
        // Cell 0 is blank in the givens, so setting it to 4 checks that a player's entry is kept
        // apart from the givens.
        StringBuilder cells = new StringBuilder(GIVENS);
        cells.setCharAt(0, '4');
        StringBuilder notes = new StringBuilder();
        for (int i = 0; i < 81; i++) {
            // Only cell 1 and cell 80 get notes; cell 80 is row 8, column 8.
            notes.append(i == 1 ? "97" : i == 80 ? "1234" : "").append(',');
        }
        String record = "true," + GIVENS + SOLUTION + "," + cells + notes;

        SavedGame saved = new SavedGame(record);
        assertTrue(saved.finished);
        assertEquals(GIVENS, saved.givens);
        assertEquals(SOLUTION, saved.solution);
        assertEquals('4', saved.cells[0][0]);
        assertEquals('.', saved.cells[0][1]);
        assertEquals('6', saved.cells[0][2]);
        assertEquals("97", saved.notes[0][1]);
        assertEquals("1234", saved.notes[8][8]);
        // toString must rebuild exactly the input string.
        assertEquals(record, saved.toString());
    }

    @Test
    public void puzzleGridsComeBackFromTheirRecord() {
        // An empty note for a cell is just its comma.
        Puzzle puzzle = new Puzzle(new SavedGame("false," + GIVENS + SOLUTION + "," + GIVENS
            + ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,"));
        // The finished flag set here must survive SavedGame, its string and a fresh parse.
        puzzle.setFinished(true);
        Puzzle back = new Puzzle(new SavedGame(new SavedGame(puzzle).toString()));
        assertArrayEquals(puzzle.givens, back.givens);
        assertArrayEquals(puzzle.solution, back.solution);
        assertTrue(new SavedGame(new SavedGame(puzzle).toString()).finished);
    }
}
