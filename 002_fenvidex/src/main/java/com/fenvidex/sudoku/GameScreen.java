/*
 * Builds the in-game menu screen: one header command and seven button commands whose label texts
 * come from the controller, plus a BoardView sized to the screen minus the menu offset. The board
 * is the screen's only item and is selected at once. setPuzzle forwards a new puzzle to that
 * board.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuScreen;

public final class GameScreen {
	// Main game display screen

	public MenuScreen screen;

	protected BoardView board;

	public String[] headerLabels = null;

	public String[] buttonLabels = null;

	public GameScreen(SudokuController parent, Puzzle puzzle, boolean showNotes) {
		ImageCache.loadImage("/pointer.png");
		BitmapFont bitmapfont = BitmapFont.getFont("/fontSmall.png", 8, 10, 16,
				17, 16, 16, 4, 4);
		screen = new MenuScreen();
		screen.setCentered(false);
		headerLabels = new String[1];
		headerLabels[0] = parent.pencilLabel;
		buttonLabels = new String[7];
		buttonLabels[0] = parent.optionsLabel;
		buttonLabels[1] = parent.cheatLabel;
		buttonLabels[2] = parent.checkAnswersLabel;
		buttonLabels[3] = parent.mainMenuLabel;
		buttonLabels[4] = parent.helpLabel;
		buttonLabels[5] = parent.clearAllLabel;
		buttonLabels[6] = parent.saveQuitLabel;

		screen.initCommands(headerLabels, buttonLabels, parent,
				bitmapfont, parent);
		int width = screen.getWidth();
		int height = screen.getHeight()
				- screen.getMenuOffset();
		// The board edits the puzzle's entries and notes arrays in place; showNotes is passed
		// through with it.
		board = new BoardView(this, width, height, screen, puzzle,
				showNotes);
		screen.addItem(board);
		screen.selectItem(0);
	}

	public final void setPuzzle(Puzzle puzzle, int rows, int cols) {
		board.setPuzzle(puzzle, rows, cols);
	}
}
