package com.fenvidex.sudoku;

/**
 * Puzzle state: givens and solution hold 0 for empty, cells hold '.' for empty.
 */
public final class Puzzle
{
	public int[][] givens;
	public char[][] cells;
	public String[][] notes;
	public int[][] solution;

	public int size;
	public int initialSize;
	public int currentSize;
	private boolean finished = false;

    private static GameController midlet = null;
    private static Thread worker = null;
    public static long startTime = 0;

    public Puzzle()
    {
    }

    /**
     * Generate a puzzle on a separate thread so the UI can show a splash screen.
     */
    public static Puzzle generatePuzzle(int howDifficult, GameController gameController)
    {
        midlet = gameController;
        midlet.showIntro();

        startTime = System.currentTimeMillis();

        worker = new Thread(new PuzzleLoader(howDifficult));
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();

        return null;
    }

    /**
     * Holds the splash for at least 1000 ms plus 250 ms per level, e.g. 1750 ms at level 3,
     * counted from generation start.
     */
    public static void deliverPuzzle(Puzzle puzzle, int level)
    {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - startTime;
        long hack = 1000 + (250 * level); // minimum time the splash screen stays up
        long delay = hack - elapsed;

        if (delay > 0)
        {
            try { Thread.sleep(delay); } catch (Exception e) {}
        }

        midlet.onGameLoaded(puzzle, level);
        // Clearing the statics lets the next generation begin fresh.
        midlet = null;
        worker = null;
    }

    public Puzzle(SavedGame savedGame)
    {
		size = 9;
        this.givens = parseGrid(savedGame.givens);
        this.solution = parseGrid(savedGame.solution);
		this.initialSize = size;
		this.currentSize = size;
        this.cells = savedGame.cells;
        this.notes = savedGame.notes;
    }

    /**
     * Reads 81 characters, '.' as 0, filling puzzle[x][y] column index first, the inverse of
     * gridToString.
     */
    private static int[][] parseGrid(String savedGrid)
    {
		int size = 9;

		int i, x, y;

		int[][] puzzle = new int[size][size];

		x = 0;
		y = 0;

		for (i = 0; i < (size * size); i++)
		{
			int value = 0;

			if (savedGrid.charAt(i) != '.')
			{
				value = Integer.parseInt(savedGrid.charAt(i) + "");
			}

			puzzle[x][y] = value;

			x++;

			if (x == size)
			{
				y++;
				x = 0;
			}
		}
        return puzzle;
    }

    public final boolean isGiven(int x, int y)
	{
	    if (givens[y][x] == 0)
	    {
	        return false;
	    }

	    return true;
	}

	public final boolean getFinished()
	{
	    return finished;
	}

	public final void setFinished(boolean finished)
	{
	    this.finished = finished;
	}

	/**
	 * Counts givens only, not cells the player has filled.
	 */
	public final int countFilled()
	{
	    int count = 0;
		for (int j = 0; j < 9; j++)
		{
			for (int i = 0; i < 9; i++)
			{
				if (givens[j][i] != 0)
				{
					count ++;
				}
			}
		}
	    return count;
	}
}
