/*
 * Loads a stored puzzle and alters its appearance. run fetches a random puzzle and its solution
 * for the level through loadPuzzle and readResource, parses both into 9×9 arrays, applies one
 * random rotation, one random flip choice and a seeded digit swap identically to both, then builds
 * a Puzzle and passes it to Puzzle.deliverPuzzle. randomInRange also serves BoardTransforms for
 * its digit choice.
 */
package com.fenvidex.sudoku;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Reads stored puzzles: each level file holds fixed 81-character puzzles, with the matching
 * solutions starting 8100 characters later. Run on its own thread, it loads a puzzle, applies
 * random transforms to it and hands it on.
 */
public final class PuzzleLoader implements Runnable
{
    private int level = 0;

	public PuzzleLoader()
	{
	}

    public PuzzleLoader(int level)
    {
        this.level = level;
    }

    /**
     * Returns a value from the range between the two bounds with the lower bound included and the
     * upper excluded, in whichever order they are passed; equal bounds return that value. Example:
     * min 1 and max 10 give 1 to 9.
     */
    public static int randomInRange(Random generator, int min, int max)
    {
        int result = 0;
        int randomInt = 0;

        if (min  == max)
        {
            result = min;
        }
        else if (min > max)
        {
 			// The unsigned shift keeps the value non-negative, which Math.abs of Integer.MIN_VALUE
 			// would not.
 			randomInt = generator.nextInt() >>> 1;

            result = (randomInt % (min - max)) + max;
        }
        else if (max > min)
        {
            randomInt = generator.nextInt() >>> 1;

            // Example: a shifted value of 23 with min 0 and max 3 gives 23 % 3 + 0 = 2.
            result = (randomInt % (max - min)) + min;
        }

        return result;
    }

    public static String loadPuzzle(int level, int index)
	{
		try
		{
		    String filename = "";

	        // -1 asks for a random index from 0 to 99; with puzzles of 81 characters, that keeps
	        // the puzzle inside the first 8100 characters.
	        if (index == -1)
	        {
			    Random rand = new Random();

			    index = randomInRange(rand, 0, 100);
			}

		    String allPuzzles = "";

		        // Levels 0 to 3 each select a resource; any other level leaves allPuzzles empty,
		        // so the substring below throws and the method returns null.
		        if (level == 0)
		        {
		            filename = "a";
					allPuzzles = readResource(filename);
		        }
		        else if (level == 1)
		        {
				    filename = "b";
					allPuzzles = readResource(filename);
		        }
		        else if (level == 2)
		        {
		            filename = "c";
					allPuzzles = readResource(filename);
		        }
		        else if (level == 3)
		        {
		            filename = "d";
			        allPuzzles = readResource(filename);
		        }

		    int puzzlelength = 9 * 9;

		    // Calculate index to puzzle in file
			//
		    int startIndex = index * puzzlelength;
		    // Example: index 5 covers characters 405 to 485 and its solution 8505 to 8585.
		    int endIndex = (index * puzzlelength) + puzzlelength;

		    int solutionIndex = 8100; // the offset for the solution part

		    String puzzle = allPuzzles.substring(startIndex, endIndex);
		    String solution = allPuzzles.substring(startIndex + solutionIndex, endIndex + solutionIndex);

		    // The 162-character result is the puzzle followed by its solution; run splits it at
		    // 81.
		    return puzzle + solution;
		}
		catch (Exception e)
		{
	        // Any failure, including an empty or too-short resource, is reported on standard
	        // output and turns into null.
	        System.out.println("Exception reading file: " + e.getMessage());

			return null;
		}
	}

	private static String readResource(String path)
    {
        // Bytes are copied one at a time until read returns -1. If the stream can't be opened or
        // read, bin stays null, the String constructor throws and the method returns the empty
        // string.
        byte[] bin = null;
        String str = "";
        InputStream is = null;

        try
        {
            is = str.getClass().getResourceAsStream("/"+path+". class");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int c;
            while ((c = is.read()) >= 0) {
                os.write(c);
            }
            bin = os.toByteArray();
        } catch (Exception e){
        } finally {
            try { is.close(); } catch (Exception e) { }
        }
        try
        {
            // The bytes are decoded with the platform's default character encoding.
            str = new String(bin);
        } catch (Exception e)
        {
        }
        return str;
    }

    public final void run()
    {
        String puzzleText = loadPuzzle(level, -1);

        // A failed load hands on no puzzle, so the wait screen still gives way.
        if (puzzleText == null)
        {
            Puzzle.deliverPuzzle(null, level);
            return;
        }

        // Characters from 81 on are the solution, the first 81 the puzzle.
        String solutionText = puzzleText.substring(81, puzzleText.length());

        puzzleText = puzzleText.substring(0, 81);

        int index = 0;
        int puz[][] = new int[9][9];

        int sol[][] = new int[9][9];

        int x = 0;
        int y = 0;

        // Same layout as Puzzle.parseGrid: character k fills [k % 9][k / 9]. The solution gets no
        // '.' handling, so it must be all digits.
        for (index = 0; index < 81; index++)
        {
            int value = 0;
            if (puzzleText.charAt(index) != '.')
            {
                value = Integer.parseInt(puzzleText.charAt(index) + "");
            }
            puz[x][y] = value;

            sol[x][y] = Integer.parseInt(solutionText.charAt(index) + "");

            x++;
            if (x == 9)
            {
                y++;
                x = 0;
            }
        }

        // randomInRange with 0 and 3 yields 0, 1 or 2, so one of the three rotations is always
        // applied, each to both grids so the solution still fits the clues.
        int randomTransform = randomInRange(new Random(), 0, 3);

        if (randomTransform == 0)
        {
            puz = BoardTransforms.rotateClockwise(puz);
            sol = BoardTransforms.rotateClockwise(sol);
        }
        else if (randomTransform == 1)
        {
            puz = BoardTransforms.rotateCounterClockwise(puz);
            sol = BoardTransforms.rotateCounterClockwise(sol);
        }
        else if (randomTransform == 2)
        {
            puz = BoardTransforms.rotate180(puz);
            sol = BoardTransforms.rotate180(sol);
        }

        // The same 0 to 2 choice: both flips (which together move [j][i] to [8-j][8-i], like
        // rotate180), a horizontal flip or a vertical flip.
        randomTransform = randomInRange(new Random(), 0, 3);

        if (randomTransform == 0)
        {
            puz = BoardTransforms.flipVertical(puz);
            puz = BoardTransforms.flipHorizontal(puz);

            sol = BoardTransforms.flipVertical(sol);
            sol = BoardTransforms.flipHorizontal(sol);
        }
        else if (randomTransform == 1)
        {
            puz = BoardTransforms.flipHorizontal(puz);
            sol = BoardTransforms.flipHorizontal(sol);
        }
        else if (randomTransform == 2)
        {
            puz = BoardTransforms.flipVertical(puz);
            sol = BoardTransforms.flipVertical(sol);
        }

        long time = System.currentTimeMillis();

        // One seed for both calls makes shuffleDigits perform the same ten swaps on each grid, so
        // the solution keeps matching the givens.
        puz = BoardTransforms.shuffleDigits(puz, time);
        sol = BoardTransforms.shuffleDigits(sol, time);

        Puzzle puzzle = new Puzzle();
        puzzle.cells = new char[9][9];

        // cells starts as a character copy of the givens, with '.' for empty; digits 1 to 9 are
        // single characters, so charAt(0) is the whole value.
        for (int i = 0; i < 9; i++)
        {
            for (int j = 0; j < 9; j++)
            {
                if (puz[i][j] != 0)
                {
                    puzzle.cells[i][j] = (puz[i][j] + "").charAt(0);
                }
                else
                {
                    puzzle.cells[i][j] = '.';
                }
            }
        }

        puzzle.solution = sol;

        // givens keeps the puz array itself, which holds zero wherever the player must fill in.
        puzzle.givens = puz;

        puzzle.size = 9;
        puzzle.rowCount = 9;
        puzzle.columnCount = 9;

        // Each cell gets a notes slot, sized by the row and column counts, which are both 9.
        puzzle.notes = new String[puzzle.rowCount][puzzle.columnCount];

        // The finished puzzle is handed over together with the level it was loaded from.
        Puzzle.deliverPuzzle(puzzle, level);
    }
}
