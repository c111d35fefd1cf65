/*
 * Static helpers that rearrange a 9×9 int grid. The rotations and flips build a new array by
 * moving each cell to a new position, while shuffleDigits swaps digit values in the given array
 * itself. PuzzleLoader applies the same sequence of these calls to a puzzle and to its solution so
 * the two stay matched.
 */
package com.fenvidex.sudoku;

import java.util.Random;

public final class BoardTransforms
{
    /**
     * Swaps pairs of digits around in the grid.
     * @return shuffled grid
     */
    public static int[][] shuffleDigits(int[][] grid, long seed)
    {
        // The seeded generator makes the ten swaps repeatable: two calls with the same seed
        // perform the same swaps, which is how a puzzle and its solution get the same relabelling.
        Random generator = new Random(seed);

        for (int k = 0; k < 10; k ++)
        {
            // randomInRange with 1 and 10 yields 1 to 9, so zero (an empty cell) is never picked.
            // If both digits are equal, the two passes mark and restore the same value and the
            // grid is unchanged.
            int firstDigit = PuzzleLoader.randomInRange(generator, 1, 10);
            int secondDigit = PuzzleLoader.randomInRange(generator, 1, 10);

            for (int j = 0; j < 9; j ++)
            {
                for (int i = 0; i < 9; i ++)
                {
                    if (grid[j][i] == firstDigit)
                    {
                        // 55 and 66 are temporary markers outside 1 to 9. Marking every cell first
                        // and swapping in a second pass stops a cell that has just become one
                        // digit from being changed back. The input array itself is modified and
                        // then returned.
                        grid[j][i] = 55;
                    }
                    else if (grid[j][i] == secondDigit)
                    {
                        grid[j][i] = 66;
                    }
                }
            }

            // Now exchange the two digits...

            for (int j = 0; j < 9; j ++)
            {
                for (int i = 0; i < 9; i ++)
                {
                    if (grid[j][i] == 55)
                    {
                        grid[j][i] = secondDigit;
                    }
                    else if (grid[j][i] == 66)
                    {
                        grid[j][i] = firstDigit;
                    }
                }
            }
        }

        return grid;
	}

    /**
     * The rotations and flips leave the input untouched and return a new 9×9 array, reading
     * indices 0 to 8 of the input in both dimensions.
     */
    public static int[][] rotateClockwise(int[][] grid)
    {
        int[][] rotatedGrid = new int[9][9];
        for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				// Cell [j][i] moves to [i][8-j]; for example [0][0] goes to [0][8] and [8][0] goes
				// to [0][0].
				rotatedGrid[i][9 - 1 - j] = grid[j][i];
			}
		}
        return rotatedGrid;
    }

    public static int[][] rotateCounterClockwise(int[][] grid)
    {
        int[][] rotatedGrid = new int[9][9];
        for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				// Cell [j][i] moves to [8-i][j], the inverse of rotateClockwise: [0][8] comes back
				// to [0][0].
				rotatedGrid[9 - 1 - i][j] = grid[j][i];
			}
		}
        return rotatedGrid;
    }

    public static int[][] rotate180(int[][] grid)
    {
        int[][] rotatedGrid = new int[9][9];
        for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				rotatedGrid[9 - 1 - j][9 - 1 - i] = grid[j][i];
			}
		}
        return rotatedGrid;
    }

    public static int[][] flipVertical(int[][] grid)
    {
        int[][] rotatedGrid = new int[9][9];
        for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				// Only the first index is reversed: row 0 and row 8 exchange, and row 4 stays in
				// place.
				rotatedGrid[9 - 1 - j][i] = grid[j][i];
			}
		}
        return rotatedGrid;
    }

    public static int[][] flipHorizontal(int[][] grid)
    {
        int[][] rotatedGrid = new int[9][9];
        for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				// Only the second index is reversed, so [j][0] and [j][8] exchange.
				rotatedGrid[j][9 - 1 - i] = grid[j][i];
			}
		}
        return rotatedGrid;
    }
}
