/*
 * Holds one puzzle read from a CSV resource: the givens and the solution as row-major strings,
 * plus the player's entries and notes grids. The getters hand out those arrays themselves, so
 * BoardView and GameState share and edit them, and load swaps in the arrays from a saved slot.
 */
package com.fenvidex.sudoku;

import com.fenvidex.CsvReader;

public final class Puzzle {

	private int size;
	private String cells;
	private String solution;
	private int width;
	private int height;
	private String entries[][];
	private String notes[][];
	private boolean done=false;

	public Puzzle(String filename) {
	
		this(CsvReader.readCsvResource(filename));
	}

	/**
	 * Fields 0, 6 and 7 give the size, the givens and the solution. Fields 1 and 2 are parsed, so
	 * they must be integers, but width and height are then set to size, which makes the grid
	 * square. Null data leaves every field unset.
	 */
	public Puzzle(String[] data) {
		if(data==null){
			System.out.println("No puzzle data!");
			return;
		}
		this.size = Integer.parseInt(data[0]);
		this.width = Integer.parseInt(data[1]);
		this.height = Integer.parseInt(data[2]);
		this.cells = data[6];
		this.solution = data[7];
		this.width = size;
		this.height = size;
		entries = new String[width][height];
		notes = new String[width][height];
	}

	public final String getCells() {
		return cells;
	}

	public final String getSolution() {
		return solution;
	}

		/**
		 * A cell is fixed when its given character is anything but '.'; x is the column and y the
		 * row.
		 */
		public final boolean isFixed(int x, int y) {
			char d = cells.charAt((y * size) + x);
			if (d == '.') {
				return false;
			}
			return true;
		}

	public final void load(int slot) {
		PuzzleStore store = PuzzleStore.getInstance();
		GameState state=store.getPuzzle(slot);
		entries = state.entries;
		notes = state.notes;
	}

	public final String[][] getEntries() {
		return entries;
	}

	public final void setEntries(String[][] entries) {
		this.entries = entries;
	}

	public final String[][] getNotes() {
		return notes;
	}

	public final void setNotes(String[][] notes) {
		this.notes = notes;
	}

	public final int getSize() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final boolean isDone() {
		return done;
	}

	public final void setDone(boolean done) {
		this.done = done;
	}
}
