/*
 * Converts a game to and from one text record. The Puzzle constructor turns the int grids into
 * 81-character strings; toString writes the finished flag, givens, solution, cells and
 * comma-terminated notes; and the String constructor reads that layout back by fixed offsets.
 * Puzzle(SavedGame) later parses the grid strings back into arrays.
 */
package com.fenvidex.sudoku;

public final class SavedGame
{
	public String givens;
	public char[][] cells;
	public String solution;
	public String[][] notes;
	public boolean finished;

    public SavedGame() 
    {
        // A blank game: every cell '.', all notes null, and givens and solution left null.
        this.cells = new char[9][9];
        for(int x=0;x<9;x++)
        {
            for(int y=0;y<9;y++)
            {
                this.cells[x][y] = '.';
            }
        }
        this.notes = new String[9][9];
        this.finished = false;
    }
	
	public SavedGame(Puzzle puzzle)
	{
	    this.givens = gridToString(puzzle.givens);
	    // cells and notes are shared with the puzzle, so later edits to the puzzle show up in this
	    // record.
	    this.cells = puzzle.cells;
	    this.solution = gridToString(puzzle.solution);
	    this.notes = puzzle.notes;
	    this.finished = puzzle.getFinished();
	}
	
	private static String gridToString(int[][] puzzle)
	{
	    StringBuffer buffer = new StringBuffer();
		
	    for (int i = 0; i < 9; i ++)
	    {
	        for (int j = 0; j < 9; j ++)
	        {
	            // Reading [j][i] with j varying fastest matches Puzzle.parseGrid, so a grid
	            // survives the round trip: position 10 comes from [1][1] and goes back there.
	            if (puzzle[j][i] == 0)
	            {
	                buffer.append(".");
	            }
	            else
	            {
	                buffer.append(puzzle[j][i]);
	            }
	        }
	    }
	    
	    return buffer.toString();
	}
	
	public SavedGame(String record) 
	{	
		int startToken = 0;
		int endToken = 0;
		
		startToken = 0;
		// Example: for a record starting "false," the comma is at 5, givens fill 6 to 86, solution
		// 87 to 167, the comma at 168 is skipped, cells fill 169 to 249 and notes start at 250.
		endToken = record.indexOf(',', startToken);
		
		String fin = record.substring(startToken, endToken);
		
		finished = fin.equals("true");
		
		startToken = endToken + 1;
		endToken = startToken + 81;
		
		givens = record.substring(startToken, endToken);
		
		startToken = endToken;
		endToken = endToken + 81;
		
		solution = record.substring(startToken, endToken);
		
		startToken = endToken + 1;
		endToken = endToken + 82;
		
		cells = new char[9][9];
		
		if (record != null) 
        {			           

            for (int y = 0; y < 9; y ++)
            {
		        for (int x = 0; x < 9; x ++)
		        {
            

				char c = record.charAt(startToken + (y * 9) + x);

				cells[y][x] = c;
            }
            }

			notes = new String[9][9];
			
			startToken = endToken;
			
			// Read in 9x9 grid of notes
			for (int y = 0; y < 9; y ++)
			{			    
				  for (int x = 0; x < 9; x ++)
				  {				    
				    // Reading stops early when the record runs out, leaving the remaining note
				    // slots null.
				    if (x >= 9 || startToken >= record.length() - 1)
				    {
				        break;
				    }					
					
					// Each note runs up to the next comma, so an empty note between two commas
					// reads as an empty string, and a note containing a comma would shift every
					// later note.
					endToken = record.indexOf(',', startToken);
					String value = record.substring(startToken, endToken);
					
					notes[y][x] = value;
					
					if (notes[y][x].equals(""))
					{
					    notes[y][x] = "";
					}					
				
					startToken = endToken + 1;
				  }			
				  				   
			}
			
        }
	}

	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();

		// No comma follows givens, because the reader finds the solution by counting 81
		// characters.
		buffer.append(finished + ",");

		buffer.append(givens);

		buffer.append(solution + ",");

		for (int y = 0; y < 9; y ++)
		{
		  for (int x = 0; x < 9; x ++)
		  {
			if (cells[y][x] != '.')
			{
				buffer.append(cells[y][x]);
			}
			else
			{
				buffer.append('.');
			}
		  }
		}

		for (int y = 0; y < 9; y ++)
		{
		  for (int x = 0; x < 9; x ++)
		  {
		      // A null note is written as nothing, so it comes back as an empty string when read.
		      if (notes[y][x] != null)
		      {
			    buffer.append(notes[y][x]);
		      }

			buffer.append(',');
		  }
		}

		return buffer.toString();
	}

}
