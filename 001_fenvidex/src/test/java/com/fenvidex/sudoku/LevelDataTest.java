/*
 * Reads each of the four level resources as ASCII text and checks all 100 puzzle and solution
 * pairs in each. Every solution must be a valid grid that agrees with its puzzle, and every puzzle
 * must hold that level's number of givens.
 */
package com.fenvidex.sudoku;

import static org.junit.Assert.*;

import com.fenvidex.testkit.Grids;

import java.io.InputStream;

import org.junit.Test;

/** The level files PuzzleLoader reads: 100 puzzles, then their 100 solutions. */
public class LevelDataTest {

    /** Givens per puzzle for Easy, Mild, Difficult and Fiendish. */
    static final int[] GIVENS = {36, 32, 28, 25};

    @Test
    public void everySolutionIsAValidGridThatAgreesWithItsPuzzle() throws Exception {
        String[] names = {"a", "b", "c", "d"};
        for (int level = 0; level < 4; level++) {
            String data;
            // Resource names are built from the letters a to d in level order. try-with-resources
            // closes each stream.
            try (InputStream in = getClass().getResourceAsStream("/" + names[level] + ". class")) {
                data = new String(in.readAllBytes(), "US-ASCII");
            }
            // 100 puzzles and 100 solutions of 81 characters each make 16200 characters. Solution
            // k starts at 8100 + 81k, so pair 3 is read at offsets 243 and 8343.
            assertEquals(16200, data.length());
            for (int index = 0; index < 100; index++) {
                String puzzle = data.substring(index * 81, index * 81 + 81);
                String solution = data.substring(8100 + index * 81, 8100 + index * 81 + 81);
                assertTrue(names[level] + index, Grids.isValidSolution(solution));
                assertTrue(names[level] + index, Grids.agrees(puzzle, solution));
                assertEquals(names[level] + index, GIVENS[level], Grids.count(puzzle));
            }
        }
    }
}
