/*
 * Holds one game's grids and drives puzzle generation. generatePuzzle shows the intro, records the
 * start time and starts a PuzzleLoader on a new thread; that thread later calls deliverPuzzle,
 * which keeps the splash screen up for a minimum time and passes the result to the stored
 * controller. The static controller and startTime are shared by the two calls, so generatePuzzle
 * must run before deliverPuzzle.
 */
package com.fenvidex.sudoku;

public final class Puzzle
{
	public int[][] givens;
	public char[][] cells;
	public String[][] notes;
	public int[][] solution;

	public int size;
	public int rowCount;
	public int columnCount;
	private boolean finished = false;

    private static GameController controller = null;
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
        controller = gameController;
        controller.showIntro();

        startTime = System.currentTimeMillis();

        worker = new Thread(new PuzzleLoader(howDifficult));
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();

        // The puzzle arrives later through controller.onGameLoaded; this return value is always
        // null.
        return null;
    }

    public static void deliverPuzzle(Puzzle puzzle, int level)
    {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - startTime;
        // Example: level 2 gives 1500 ms, so if loading took 400 ms the thread sleeps 1100 ms. The
        // sleep and the onGameLoaded call both run on the loader thread.
        long minimumTime = 1000 + (250 * level); // minimum time the splash screen stays up
        long delay = minimumTime - elapsed;

        if (delay > 0)
        {
            try { Thread.sleep(delay); } catch (Exception e) {}
        }

        controller.onGameLoaded(puzzle, level);
        // Clearing the statics ends this load; a further deliverPuzzle before the next
        // generatePuzzle would call onGameLoaded on a null controller.
        controller = null;
        worker = null;
    }

    public Puzzle(SavedGame savedGame)
    {
		size = 9;
        this.givens = parseGrid(savedGame.givens);
        this.solution = parseGrid(savedGame.solution);
		this.rowCount = size;
		this.columnCount = size;
        // cells and notes are taken by reference from the saved game, not copied.
        this.cells = savedGame.cells;
        this.notes = savedGame.notes;
    }

    /**
     * Character k of the string goes to [k % 9][k / 9]; '.' becomes 0 and any other character must
     * be a digit or parseInt throws. Example: character 10 lands in [1][1].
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
	    // A zero in givens means the cell started empty; the lookup is givens[y][x].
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

	public final int countGivens()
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
