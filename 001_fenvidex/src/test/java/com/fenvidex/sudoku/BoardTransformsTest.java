/*
 * Checks the grid turns, flips and digit shuffles on the sample puzzle and solution that
 * SavedGameTest holds. grid parses 81 characters into a 9x9 int array. assertPair then requires
 * each transformed pair to still be a valid solution that agrees with its puzzle and has the same
 * number of givens. The first test also pins where the top-left cell lands under each transform.
 * The second test checks that one seed relabels both grids with the same digit mapping.
 */
package com.fenvidex.sudoku;

import static org.junit.Assert.*;

import com.fenvidex.testkit.Grids;

import org.junit.Test;

/** The turns, flips and digit shuffles PuzzleLoader applies to a stored puzzle. */
public class BoardTransformsTest {

    /**
     * Reads row-major, so index i goes to row i/9 and column i%9; index 10 lands at [1][1]. A '.'
     * becomes 0 and a digit character becomes its value. Text shorter than 81 characters throws
     * from charAt.
     */
    static int[][] grid(String text) {
        int[][] grid = new int[9][9];
        for (int i = 0; i < 81; i++) {
            grid[i / 9][i % 9] = text.charAt(i) == '.' ? 0 : text.charAt(i) - '0';
        }
        return grid;
    }

    static void assertPair(int[][] puzzle, int[][] solution) {
        assertTrue(Grids.isValidSolution(Grids.text(solution)));
        assertTrue(Grids.agrees(Grids.text(puzzle), Grids.text(solution)));
        // Comparing given counts catches a transform that drops or duplicates a given even when
        // the cells that remain still agree.
        assertEquals(Grids.count(SavedGameTest.GIVENS), Grids.count(Grids.text(puzzle)));
    }

    @Test
    public void turnsAndFlipsKeepAValidAgreeingPair() {
        int[][] puzzle = grid(SavedGameTest.GIVENS);
        int[][] solution = grid(SavedGameTest.SOLUTION);
        assertPair(BoardTransforms.rotateClockwise(puzzle), BoardTransforms.rotateClockwise(solution));
        assertPair(BoardTransforms.rotateCounterClockwise(puzzle), BoardTransforms.rotateCounterClockwise(solution));
        assertPair(BoardTransforms.rotate180(puzzle), BoardTransforms.rotate180(solution));
        assertPair(BoardTransforms.flipVertical(puzzle), BoardTransforms.flipVertical(solution));
        assertPair(BoardTransforms.flipHorizontal(puzzle), BoardTransforms.flipHorizontal(solution));

        // The corner checks tell the transforms apart. Clockwise moves the top-left cell to the
        // top-right, counter-clockwise to the bottom-left, and 180 degrees to the bottom-right.
        assertEquals(solution[0][0], BoardTransforms.rotateClockwise(solution)[0][8]);
        assertEquals(solution[0][0], BoardTransforms.rotateCounterClockwise(solution)[8][0]);
        assertEquals(solution[0][0], BoardTransforms.rotate180(solution)[8][8]);
        assertEquals(solution[0][0], BoardTransforms.flipVertical(solution)[8][0]);
        assertEquals(solution[0][0], BoardTransforms.flipHorizontal(solution)[0][8]);
        // A clockwise turn followed by a counter-clockwise one must give back exactly the starting
        // grid.
        assertArrayEquals(solution, BoardTransforms.rotateCounterClockwise(BoardTransforms.rotateClockwise(solution)));
    }

    @Test
    public void shufflingWithOneSeedRelabelsBothAlike() {
        // Both calls get seed 42, so puzzle and solution must be relabelled by the same
        // permutation for assertPair to pass.
        int[][] puzzle = BoardTransforms.shuffleDigits(grid(SavedGameTest.GIVENS), 42L);
        int[][] solution = BoardTransforms.shuffleDigits(grid(SavedGameTest.SOLUTION), 42L);
        assertPair(puzzle, solution);
        int[][] original = grid(SavedGameTest.SOLUTION);
        // relabel[d] remembers the digit that d became, indexed 1 to 9. A cell that maps an
        // already seen digit to a different one fails, so the shuffle must act as one mapping per
        // digit.
        int[] relabel = new int[10];
        for (int i = 0; i < 81; i++) {
            int from = original[i / 9][i % 9];
            int to = solution[i / 9][i % 9];
            assertTrue(relabel[from] == 0 || relabel[from] == to);
            relabel[from] = to;
        }
    }
}
