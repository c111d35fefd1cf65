package com.fenvidex.sudoku;

/**
 * Saved progress for one 9x9 puzzle. toString writes the done flag, then 81 entry characters
 * with '.' for empty cells, then 81 note strings each followed by a comma, which is the format the
 * string constructor reads.
 */
public final class GameState{

	
	public boolean hasEntries = false;
	
	String entries[][];
	
	String notes[][];
	
	boolean done;
	
	int position;
	
	public GameState() {
		entries = new String[9][9];
		notes = new String[9][9];
		done = false;
		position = 0;
	}

	public GameState(Puzzle puzzle) {
		entries = puzzle.getEntries();
		notes = puzzle.getNotes();
		done = puzzle.isDone();
		position = 0;
	}

	public GameState(String data) {
		this();
		// Absent data gives an empty state.
		if (data == null) {
			return;
		}
		int offset = 0;
		int idx = data.indexOf(',', offset);
		// The text up to the first comma is the done flag, and only the exact text "true" makes
		// it true.
		done = data.substring(offset, idx).equals("true");
		offset = idx + 1;
		entries = new String[9][9];
		int y;
		if (data != null) {
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					char d = data.charAt(offset + (i * 9 + j));
					if (d != '.') {
						entries[i][j] = String.valueOf(d);
						hasEntries = true;

					}
				}

			}
			notes = new String[9][9];
			offset += 81;
			int startIdx;
			for (int i = 0; i < 9; i++) {
				y = 0;
				// Reads at most nine comma-ended note fields per row, and stops early when the
				// data runs out, leaving the rest null.
				for (int j = 0; y < 9 && offset < (data.length() - 1); j++) {
					startIdx = offset;
					idx = data.indexOf(',', startIdx);
					notes[i][j] = data.substring(startIdx, idx);
					if (!notes[i][j].equals("")) {
						hasEntries = true;
					}
					offset = idx + 1;
					y++;
				}
			}
		}
		// position ends as the index of the last comma that was read.
		this.position = idx;
	}

	public final String toString() {
		int i;
		int j;
		StringBuffer buf = new StringBuffer();
		buf.append(done + ",");
		for (i = 0; i < 9; i++) {
			for (j = 0; j < 9; j++) {
				if (entries[i][j] != null) {
					buf.append(entries[i][j]);
				} else {
					buf.append('.');
				}
			}
		}
		for (i = 0; i < 9; i++) {
			for (j = 0; j < 9; j++) {
				if (notes[i][j] != null) {
					buf.append(notes[i][j]);
				}
				buf.append(',');
			}
		}
		return buf.toString();
	}
}
