/*
 * Builds the in-game screen: an OptionsMenu container whose soft keys report to the controller,
 * holding one square BoardCanvas. The left key carries the pencil toggle and the right key opens
 * seven menu labels. GameController relabels the left key as the mode changes.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.OptionsMenu;

public final class GameScreen {
	public OptionsMenu screen;
	public BoardCanvas boardView;
	public String[] toggleLabels;
	public String[] menuLabels;

	public GameScreen(GameController controller, Puzzle puzzle)
	{
		this.toggleLabels = null;
		this.menuLabels = null;
		BitmapFont font = BitmapFont.getDefault();
		this.screen = new OptionsMenu(null, null, controller, font, null);
		// 16777215 is 0xFFFFFF, a white background.
		this.screen.backgroundColor = 16777215;
		this.screen.setCentered(false);
		this.toggleLabels = new String[1];
		this.toggleLabels[0] = GameController.pencilLabel;
		this.menuLabels = new String[7];
		this.menuLabels[0] = GameController.optionsLabel;
		this.menuLabels[1] = GameController.cheatLabel;
		this.menuLabels[2] = GameController.checkLabel;
		this.menuLabels[3] = GameController.mainMenuLabel;
		this.menuLabels[4] = GameController.helpLabel;
		this.menuLabels[5] = GameController.clearLabel;
		this.menuLabels[6] = GameController.saveQuitLabel;
		this.screen.setSoftKeys(this.toggleLabels, this.menuLabels, controller, font, controller);
		int boardWidth = this.screen.getWidth();
		// The board area excludes the soft-key bar, then both sides shrink to the smaller one. For
		// example, 176x208 with a 20-pixel bar gives 176x188, then 176x176.
		int boardHeight = this.screen.getHeight() - this.screen.getSoftKeyHeight();
		// the board is square: both sides take the smaller dimension
		if (boardWidth > boardHeight) {
			boardWidth = boardHeight;
		} else {
			boardHeight = boardWidth;
		}
		this.boardView = new BoardCanvas(this, boardWidth, boardHeight, this.screen, puzzle);
		this.screen.addItem(this.boardView);
		this.screen.setSelectedIndex(0);
	}

	public final void setPuzzle(Puzzle puzzle, int rowCount, int columnCount)
	{
		this.boardView.setPuzzle(puzzle, rowCount, columnCount);
	}

	public final void dispose()
	{
		// Drops every reference so the collector can reclaim the screen; the object cannot be used
		// afterwards.
		this.screen = null;
		this.boardView = null;
		this.toggleLabels = null;
		this.menuLabels = null;
	}
}
