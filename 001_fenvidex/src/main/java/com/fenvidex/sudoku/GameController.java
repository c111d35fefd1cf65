/*
 * Runs the Sudoku app's screen flow. A static integer state selects what showCurrentScreen puts on
 * the Display. Button presses (onButtonPressed) and command labels (onCommandLabel, reached
 * through commandAction) change that state and then call showCurrentScreen. The puzzle lives in
 * currentPuzzle, but live edits sit in gameScreen.boardView until saveProgress copies the board's
 * arrays back and hands the puzzle to the SaveManager singleton to write out. Screens are built on
 * demand and dropped when left, so each state relies on the path that set it having built that
 * state's screen.
 */
package com.fenvidex.sudoku;

import app.AppManager;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class GameController implements ButtonListener, CommandListener {
	public Display display = null;
	public SudokuMidlet midlet = null;
	public MainMenu menu = null;
	public MessageScreen helpScreen = null;
	public MenuScreen difficultyScreen = null;
	public GameScreen gameScreen = null;
	public Puzzle currentPuzzle = null;
	public SplashScreen resultScreen = null;
	/**
	 * Set once the resume button has been inserted into the current MainMenu, and reset when a new
	 * menu is built, so the button goes in at most once per menu.
	 */
	public boolean resumeAdded = false;
	/**
	 * Turned on the first time the board is shown; it enables the resume button on later visits to
	 * the main menu.
	 */
	public boolean inGame = false;
	/**
	 * Filled by checkSolved and passed to the result SplashScreen; correctCount excludes the
	 * givens.
	 */
	public int correctCount = 0;
	public int wrongCount = 0;
	/**
	 * Screen selector shared by every instance: 1 main menu, 3 difficulty list, 4 board, 9 help or
	 * about text, 10, 11, 20 and 21 the result screen. Any other value makes showCurrentScreen
	 * show nothing new.
	 */
	public static int state = 1;
	/**
	 * onCommandLabel matches commands against these strings with equals, so a soft key reaches its
	 * branch only if its label is exactly one of them, trailing spaces of penLabel included.
	 */
	public static String okLabel = "Ok";
	public static String backLabel = "Back";
	public static String cancelLabel = "Cancel";
	public static String nextLabel = "Next";
	public static String previousLabel = "Previous";
	public static String pencilLabel = "Pencil";
	public static String penLabel = "Pen   ";
	public static String optionsLabel = "Options";
	public static String cheatLabel = "Cheat";
	public static String checkLabel = "Check Answers";
	public static String mainMenuLabel = "Main Menu";
	public static String saveLabel = "Save Game";
	public static String saveQuitLabel = "Save and Quit";
	public static String clearLabel = "Clear All";
	public static String yesLabel = "Yes";
	public static String helpLabel = "Help";
	/**
	 * Game found in storage at startup; hasGame counts it as a game even before the board is
	 * opened.
	 */
	private SavedGame savedGame = null;
	public String[] difficultyNames = new String[4];
	/**
	 * Cursor and pen mode copied from the board by saveProgress and reapplied by setCurrentGame,
	 * so a rebuilt board reopens where the player left it.
	 */
	public int savedCursorColumn = 0;
	public int savedCursorRow = 0;
	public boolean savedPenMode = false;

	public GameController(SudokuMidlet midlet, Display display) {
		this.difficultyNames[0] = "Easy";
		this.difficultyNames[1] = "Mild";
		this.difficultyNames[2] = "Difficult";
		this.difficultyNames[3] = "Fiendish";
		// A stored game becomes a Puzzle and a board straight away, before the menu exists, which
		// makes hasGame true from the start.
		this.savedGame = SaveManager.getInstance().gameState;
		if (this.savedGame != null) {
			this.setCurrentGame(new Puzzle(this.savedGame));
		}
		this.midlet = midlet;
		this.display = display;
		this.menu = new MainMenu(this);
		this.menu.menu.layoutItems();
		AppManager.showScreen(display, this.menu.menu);
		// Clearing the midlet's splash references lets the collector reclaim the splash once the
		// menu is on screen.
		midlet.splash = null;
		midlet.splashThread = null;
		System.gc();
	}

	/**
	 * True when a puzzle is loaded or a saved game was found at startup.
	 */
	public final boolean hasGame() {
		if (this.currentPuzzle != null) {
			return true;
		}
		if (this.savedGame == null) {
			return false;
		}
		return true;
	}

	/**
	 * With a game present, this builds the result screen in its confirmation form (the true flag)
	 * from the last counts and sets state 11. Otherwise it returns false and changes nothing.
	 */
	private boolean confirmNewGame() {
		if (this.hasGame()) {
			this.resultScreen = new SplashScreen(this, this.correctCount, this.wrongCount, true);
			state = 11;
			return true;
		}
		return false;
	}

	/**
	 * Compares the item by identity with each main-menu button. Any other item, or any press while
	 * the menu has been dropped, just redraws the current screen.
	 */
	public final void onButtonPressed(MenuItem item) {
		if ((this.menu == null) || (item != this.menu.newGameButton)) {
			if ((this.menu == null) || (item != this.menu.resumeButton)) {
				if ((this.menu == null) || (item != this.menu.exitButton)) {
					if ((this.menu == null) || (item != this.menu.helpButton)) {
						if ((this.menu == null) || (item != this.menu.aboutButton)) {
							this.showCurrentScreen();
						} else {
							// The about text is built from application properties; a missing jar
							// size shows as "unknown".
							String sizeText = " \n Game Size: unknown";
							String jarSize = this.midlet.getAppProperty("MIDlet-Jar-Size");
							if (jarSize != null) {
								sizeText = " \n Game Size: " + jarSize + ".";
							}
							String vendorPrefix = sizeText + " \n Vendor name: ";
							String versionText = "Ultimate Sudoku developed by Sample Studio. \n Copyright 2006 Sample Studio. \n Version: " + this.midlet.getAppProperty("MIDlet-Version") + ".";
							String vendorText = vendorPrefix + this.midlet.getAppProperty("MIDlet-Vendor") + ".";
							// The help screen object is reused for both the help and the about
							// text and is only rebuilt after it has been dropped.
							if (this.helpScreen == null) {
								this.helpScreen = new MessageScreen(this, versionText + vendorText);
								this.helpScreen.screen.layoutItems();
							} else {
								this.helpScreen.setText(versionText + vendorText);
							}
							state = 9;
							this.showCurrentScreen();
						}
					} else {
						this.showHelp();
						state = 9;
						this.showCurrentScreen();
					}
				} else {
					// Exit writes the current board to storage before asking the app manager to
					// quit.
					this.saveProgress();
					AppManager.quit(4);
					this.showCurrentScreen();
				}
			} else {
				// Resume rebuilds the board from currentPuzzle when entering the main menu has
				// dropped it.
				if (this.gameScreen == null) {
					this.setCurrentGame(this.currentPuzzle);
				}
				state = 4;
				this.showCurrentScreen();
			}
		} else {
			// With an existing game, New Game first shows a confirmation (state 11). Otherwise it
			// opens the four-level difficulty list (state 3).
			if (this.confirmNewGame()) {
				this.confirmNewGame();
			} else {
				this.difficultyScreen = new MenuScreen(this, this.difficultyNames, 4);
				this.difficultyScreen.menu.layoutItems();
				state = 3;
			}
			this.showCurrentScreen();
		}
	}

	private void showHelp() {
		String text = "Fill in the grid so that every row, every column, and every 3x3 box contains the digits 1 through to 9. That's all there is to it. \n There's no maths involved. The grid has numbers, but nothing has to add up to anything else. You solve the puzzle with reasoning and logic. \n Navigate using the joystick and enter the numbers using your number keys (zero key clears the box). \n If you are not sure about which number goes where, then select 'Pencil' mode. This gives you up to 4 guesses in 1 box. Change the mode back to 'Pen' and type the correct number when you've worked it out. \n Selecting 'Check answers' will tell you if you have completed the puzzle correctly. \n If you're really stuck then 'Cheat' will give you the correct answer, but just for that box. \n 'Clear all' clears the whole puzzle, so you can start afresh. \n Any questions or problems - just email us at sudoku@samplestudio.example";
		if (this.helpScreen == null) {
			this.helpScreen = new MessageScreen(this, text);
			this.helpScreen.screen.layoutItems();
		} else {
			this.helpScreen.setText(text);
		}
	}

	/**
	 * States 20 and 21 show the result screen through the outer branch; the remaining states are
	 * handled one by one inside. Every path ends with a collection request.
	 */
	public final void showCurrentScreen() {
		if ((state != 20) && (state != 21)) {
			if (state == 1) {
				// Returning to the menu saves the board and then drops it, so each visit to the
				// menu persists progress and frees the board's memory.
				this.saveProgress();
				this.gameScreen = null;
				Runtime.getRuntime().gc();
				if (this.menu == null) {
					this.menu = new MainMenu(this);
					this.resumeAdded = false;
				}
				// The resume button goes in at the top only after a game has been shown, and only
				// if this menu neither has it enabled nor has had it inserted already.
				if ((this.inGame) && ((!this.resumeAdded) && (!this.menu.resumeEnabled))) {
					this.resumeAdded = true;
					this.menu.menu.insertItem(this.menu.resumeButton, 0);
				}
				this.menu.menu.markAllDirty();
				AppManager.showScreen(this.display, this.menu.menu);
				System.gc();
			} else {
				if (state == 9) {
					this.helpScreen.screen.markAllDirty();
					AppManager.showScreen(this.display, this.helpScreen.screen);
				} else {
					if (state == 3) {
						this.difficultyScreen.menu.markAllDirty();
						AppManager.showScreen(this.display, this.difficultyScreen.menu);
					} else {
						if (state == 4) {
							// Entering the board drops every other screen to reclaim memory. The
							// board itself is rebuilt from currentPuzzle if it was dropped.
							this.resultScreen = null;
							this.menu = null;
							this.difficultyScreen = null;
							this.helpScreen = null;
							System.gc();
							this.inGame = true;
							if (this.gameScreen == null) {
								this.setCurrentGame(this.currentPuzzle);
							}
							this.gameScreen.screen.markAllDirty();
							if (this.resultScreen != null) {
								this.resultScreen = null;
							}
							AppManager.showScreen(this.display, this.gameScreen.screen);
						} else {
							if ((state == 10) || (state == 11)) {
								this.resultScreen.screen.markAllDirty();
								AppManager.showScreen(this.display, this.resultScreen.screen);
							}
						}
					}
				}
			}
		} else {
			this.resultScreen.screen.markAllDirty();
			AppManager.showScreen(this.display, this.resultScreen.screen);
		}
		System.gc();
	}

	/**
	 * Installs a loaded puzzle on the board and switches to the board screen (state 4).
	 */
	public final void onGameLoaded(Puzzle puzzle, int level) {
		// Without a puzzle the main menu comes back instead of the board.
		if (puzzle == null) {
			this.onCommandLabel(GameController.mainMenuLabel);
			return;
		}
		this.setCurrentGame(puzzle);
		GameController.setState(4);
		this.showCurrentScreen();
	}

	/**
	 * Turns a command label into a state change or an action, then falls through to
	 * showCurrentScreen at the end. Cheat, Pencil and Pen return early. Ok, Back and Yes depend on
	 * the state: in state 10, Ok and Back return to the board and Yes clears it. Ok in state 21
	 * goes to the menu. Ok in any other state goes to the menu and drops the help and result
	 * screens.
	 */
	public final void onCommandLabel(String label) {
		if ((label.equals(GameController.mainMenuLabel)) || (label.equals(GameController.cancelLabel))) {
			GameController.state = 1;
		} else {
			if (label.equals(GameController.saveLabel)) {
				this.saveProgress();
			} else {
				if (label.equals(GameController.saveQuitLabel)) {
					this.saveProgress();
					AppManager.quit(4);
				} else {
					if (label.equals(GameController.cheatLabel)) {
						// The board view fills a cell from the solution; the screen is then
						// repainted in full.
						this.gameScreen.boardView.fillCellFromSolution();
						this.gameScreen.screen.setBackgroundDirty(true);
						this.gameScreen.screen.repaint();
						this.showCurrentScreen();
						return;
					} else {
						if (label.equals(GameController.checkLabel)) {
							SplashScreen splash;
							// When the board is solved, the puzzle is marked finished and written
							// out at once. Either way the result screen shows the counts, and
							// state 10 puts it on screen.
							if (this.checkSolved()) {
								this.currentPuzzle.setFinished(true);
								SaveManager saveManager = SaveManager.getInstance();
								saveManager.setGameState(this.currentPuzzle);
								saveManager.persist();
								SaveManager.runGarbageCollection();
								splash = new SplashScreen(this, this.correctCount, this.wrongCount, false);
							} else {
								splash = new SplashScreen(this, this.correctCount, this.wrongCount, false);
							}
							this.resultScreen = splash;
							GameController.state = 10;
							this.gameScreen.screen.setBackgroundDirty(true);
						} else {
							if (label.equals("Resume Game")) {
								if (this.gameScreen == null) {
									this.setCurrentGame(this.currentPuzzle);
								}
								GameController.state = 4;
							} else {
								if (label.equals("New Game")) {
									this.difficultyScreen = new MenuScreen(this, this.difficultyNames, 4);
									this.difficultyScreen.menu.layoutItems();
									GameController.state = 3;
								} else {
									if ((label.equals(GameController.okLabel)) && (GameController.state == 10)) {
										GameController.state = 4;
									} else {
										if ((label.equals(GameController.backLabel)) && (GameController.state == 10)) {
											GameController.state = 4;
										} else {
											// Yes on the result screen confirms the Clear All that
											// opened it with counts of -1.
											if ((label.equals(GameController.yesLabel)) && (GameController.state == 10)) {
												// empty every cell that is not one of the puzzle's givens
												int row = 0;
												while (row < 9) {
													int col = 0;
													while (col < 9) {
														if (this.currentPuzzle.givens[row][col] == 0) {
															this.gameScreen.boardView.cellValues[row][col] = '.';
															this.gameScreen.boardView.pencilMarks[row][col] = null;
														}
														col++;
													}
													row++;
												}
												// The puzzle now shares the board's arrays, so later
												// board edits reach the puzzle without another copy.
												this.currentPuzzle.cells = this.gameScreen.boardView.cellValues;
												this.currentPuzzle.notes = this.gameScreen.boardView.pencilMarks;
												this.currentPuzzle.setFinished(false);
												// Only the in-memory snapshot is replaced here.
												// Storage is written by the next persist call, such
												// as the one in saveProgress.
												SaveManager saveManager = SaveManager.getInstance();
												saveManager.setGameState(this.currentPuzzle);
												SaveManager.runGarbageCollection();
												this.gameScreen.screen.repaint();
												this.gameScreen.screen.setBackgroundDirty(true);
												GameController.state = 4;
											} else {
												if ((!label.equals(GameController.okLabel)) || (GameController.state != 21)) {
													if (label.equals(GameController.okLabel)) {
														GameController.state = 1;
														if (this.helpScreen != null) {
															this.helpScreen = null;
														}
														if (this.resultScreen != null) {
															this.resultScreen = null;
														}
														Runtime.getRuntime().gc();
													} else {
														if (label.equals(GameController.clearLabel)) {
															// Counts of -1 build the clear-all confirmation. A
															// following Yes in state 10 then performs the clear.
															this.resultScreen = new SplashScreen(this, -1, -1, false);
															GameController.state = 10;
															this.gameScreen.screen.setBackgroundDirty(true);
														} else {
															if (label.equals(GameController.helpLabel)) {
																this.showHelp();
																GameController.state = 9;
															} else {
																if (label.equals("Swap")) {
																	// Swap flips the mode without changing the soft-key
																	// labels.
																	this.gameScreen.boardView.pencilMode = !this.gameScreen.boardView.pencilMode;
																	this.gameScreen.screen.repaint();
																} else {
																	if (label.equals(GameController.pencilLabel)) {
																		// The left soft key is relabelled with the mode it
																		// switches to next: after Pencil it reads Pen, and
																		// after Pen it reads Pencil again. Only the board
																		// repaints; the screen does not change.
																		this.gameScreen.boardView.pencilMode = !this.gameScreen.boardView.pencilMode;
																		this.gameScreen.screen.setSoftKeys(new String[]{GameController.penLabel}, this.gameScreen.menuLabels);
																		this.gameScreen.screen.repaint();
																		return;
																	} else {
																		if (label.equals(GameController.penLabel)) {
																			this.gameScreen.boardView.pencilMode = !this.gameScreen.boardView.pencilMode;
																			this.gameScreen.screen.setSoftKeys(this.gameScreen.toggleLabels, this.gameScreen.menuLabels);
																			this.gameScreen.screen.repaint();
																			return;
																		}
																	}
																}
															}
														}
													}
												} else {
													GameController.state = 1;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		this.showCurrentScreen();
	}

	private static void setState(int newState) {
		GameController.state = newState;
	}

	/**
	 * Does nothing while no board screen exists.
	 */
	public final void saveProgress() {
		if (this.gameScreen == null) {
			return;
		} else {
			// Cursor and pen mode are kept so that setCurrentGame can restore them when the board
			// is rebuilt.
			this.savedPenMode = this.gameScreen.boardView.pencilMode;
			this.savedCursorRow = this.gameScreen.boardView.cursorRow;
			this.savedCursorColumn = this.gameScreen.boardView.cursorColumn;
			SaveManager saveManager = SaveManager.getInstance();
			if ((this.currentPuzzle != null) && (this.gameScreen != null)) {
				// The board's arrays are copied into the puzzle before the snapshot is taken, so
				// the saved game matches what is on screen.
				this.currentPuzzle.cells = this.gameScreen.boardView.cellValues;
				this.currentPuzzle.notes = this.gameScreen.boardView.pencilMarks;
				saveManager.setGameState(this.currentPuzzle);
			}
			if (saveManager != null) {
				saveManager.persist();
				SaveManager.runGarbageCollection();
			}
			return;
		}
	}

	/**
	 * Reuses an existing board and swaps in the puzzle, or else builds one. It then applies the
	 * saved cursor and pen mode, so callers must set those fields first, as startLevel does.
	 */
	private void setCurrentGame(Puzzle puzzle) {
		this.currentPuzzle = puzzle;
		if (this.gameScreen == null) {
			this.gameScreen = new GameScreen(this, puzzle);
		} else {
			this.gameScreen.setPuzzle(puzzle, puzzle.rowCount, puzzle.columnCount);
		}
		// Marks the board dirty so the next paint redraws every cell.
		this.gameScreen.boardView.dirty = true;
		this.gameScreen.boardView.pencilMode = this.savedPenMode;
		this.gameScreen.boardView.cursorRow = this.savedCursorRow;
		this.gameScreen.boardView.cursorColumn = this.savedCursorColumn;
	}

	/**
	 * Counts every non-empty cell, givens included, against the solution, then subtracts
	 * countGivens. For example, 30 matching cells with 25 givens gives a correct count of 5.
	 * Solved means no wrong cells, and an empty non-given cell counts as wrong.
	 */
	private boolean checkSolved() {
		this.correctCount = 0;
		this.wrongCount = 0;
		int row = 0;
		while (row < this.gameScreen.boardView.rowCount) {
			int col = 0;
			while (col < this.gameScreen.boardView.columnCount) {
				char cell = this.gameScreen.boardView.cellValues[row][col];
				// an empty cell that is not a given counts as wrong
				if ((this.currentPuzzle.givens[row][col] == 0) && (cell == '.')) {
					this.wrongCount += 1;
				}
				if (cell != '.') {
					// Both sides are turned into strings, so the char cell is matched against the
					// text form of the solution entry.
					if ((cell + "").equals(this.currentPuzzle.solution[row][col] + "")) {
						this.correctCount += 1;
					} else {
						this.wrongCount += 1;
					}
				}
				col++;
			}
			row++;
		}
		this.correctCount -= this.currentPuzzle.countGivens();
		return this.wrongCount == 0;
	}

	/**
	 * Every LCDUI command is routed by its label alone; the displayable is ignored.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		this.onCommandLabel(command.getLabel());
	}

	/**
	 * Shows the intro splash directly, without touching state, and drops the difficulty list.
	 */
	public final void showIntro() {
		this.resultScreen = new SplashScreen(this);
		AppManager.showScreen(this.display, this.resultScreen.screen);
		this.difficultyScreen = null;
		System.gc();
	}

	/**
	 * A null puzzle leaves the current screen as it is. Otherwise the saved cursor is reset to the
	 * top-left cell with pencil mode on before setCurrentGame applies them.
	 */
	public final void startLevel(int level) {
		System.gc();
		Puzzle puzzle = Puzzle.generatePuzzle(level, this);
		if (puzzle != null) {
			this.savedPenMode = true;
			this.savedCursorRow = 0;
			this.savedCursorColumn = 0;
			this.setCurrentGame(puzzle);
			GameController.setState(4);
			this.showCurrentScreen();
		}
	}

	/**
	 * Releases the board, puzzle and menu and sets state 12. showCurrentScreen has no branch for
	 * state 12, so nothing is shown until another state is set.
	 */
	public final void discardGame() {
		if (this.gameScreen != null) {
			this.gameScreen.dispose();
		}
		this.gameScreen = null;
		this.currentPuzzle = null;
		this.menu = null;
		Runtime.getRuntime().gc();
		GameController.state = 12;
	}
}
