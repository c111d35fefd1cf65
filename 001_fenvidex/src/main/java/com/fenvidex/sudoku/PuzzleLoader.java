package com.fenvidex.sudoku;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Reads stored puzzles: each level file holds fixed 81-character puzzles, with the matching
 * solutions starting 8100 characters later.
 */
public final class PuzzleLoader
{
	public PuzzleLoader()
	{
	}

    /**
     * Returns a value in [min, max) whatever order the bounds come in; equal bounds return that
     * value.
     */
    public static int randomInRange(Random generator, int max, int min)
    {
        int range = 0;
        int randomInt = 0;

        if (max  == min)
        {
            range = max;
        }
        else if (max > min)
        {
 			// The unsigned shift keeps the value non-negative, which Math.abs of Integer.MIN_VALUE
 			// would not.
 			randomInt = generator.nextInt() >>> 1;

            range = (randomInt % (max - min)) + min;
        }
        else if (min > max)
        {
            randomInt = generator.nextInt() >>> 1;

            range = (randomInt % (min - max)) + max;
        }

        return range;
    }

    public static String loadPuzzle(int level, int index)
	{
	    String data = new String("");

		try
		{
		    String filename = "";

	        if (index == -1)
	        {
			    Random rand = new Random();

			    // Picks one of puzzles 0..99, matching the 8100 / 81 = 100 puzzles before the
			    // solution block.
			    index = randomInRange(rand, 0, 100);
			}

		    String allPuzzles = "";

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
		    int endIndex = (index * puzzlelength) + puzzlelength;

		    int solutionIndex = 8100; // the offset for the solution part

		    String newPuzzle1 = allPuzzles.substring(startIndex, endIndex);
		    String newPuzzle2 = allPuzzles.substring(startIndex + solutionIndex, endIndex + solutionIndex);
		    String newPuzzle = newPuzzle1 + newPuzzle2;

		    // Returns 162 characters, puzzle then solution; null on any failure, including an
		    // unknown level, which leaves allPuzzles empty.
		    return newPuzzle;
		}
		catch (Exception e)
		{
	        System.out.println("Exception reading file: " + e.getMessage());

			return null;
		}
	}

	/**
	 * Reads the whole resource as bytes in the platform default encoding; returns "" if it cannot
	 * be read.
	 */
	private static String readResource(String path)
    {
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
            str = new String(bin);
        } catch (Exception e)
        {
        }
        return str;
    }

}
