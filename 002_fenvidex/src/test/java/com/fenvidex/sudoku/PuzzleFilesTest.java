/*
 * Opens each of the ten puzzle files, /0.txt to /9.txt, through the running MIDlet's own Puzzle
 * class, and checks that each has size 9, 81 givens, a valid solution and givens that all match
 * that solution.
 */
package com.fenvidex.sudoku;

import static org.junit.Assert.*;

import com.fenvidex.testkit.Grids;
import com.fenvidex.testkit.Phone;

import java.lang.reflect.Constructor;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The ten puzzle files, read as the MIDlet reads them, through CsvReader. */
public class PuzzleFilesTest {

    @Test
    public void everyFileParsesToAValidSolutionThatAgreesWithItsGivens() throws Exception {
        MIDlet midlet = Phone.start();
        // Puzzle comes from the MIDlet's class loader and is a different class from the test's own
        // Puzzle, so its constructor and getters are reached by reflection.
        Class<?> type = midlet.getClass().getClassLoader().loadClass("com.fenvidex.sudoku.Puzzle");
        Constructor<?> fromFile = type.getConstructor(String.class);
        for (int n = 0; n < 10; n++) {
            Object puzzle = fromFile.newInstance("/" + n + ".txt");
            String givens = (String) type.getMethod("getCells").invoke(puzzle);
            String solution = (String) type.getMethod("getSolution").invoke(puzzle);
            assertEquals(9, type.getMethod("getSize").invoke(puzzle));
            assertEquals(81, givens.length());
            assertTrue(n + ".txt", Grids.isValidSolution(solution));
            assertTrue(n + ".txt", Grids.agrees(givens, solution));
        }
    }
}
