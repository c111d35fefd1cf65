/*
 * Draws a Sudoku board and lets the player edit it from the keypad. The constructor and setPuzzle
 * take the puzzle's cells and notes arrays by reference, so every edit made here is written
 * straight into those puzzle arrays. paint first calls update whenever the repaint flag is false,
 * to size and center the grid. It then fills given cells, draws grid lines with 2-pixel gaps
 * between 3x3 boxes, overlays the box markers, and draws digits, pencil marks and the cursor
 * image. handleKey tries digit keys first and falls back to cursor movement; both paths ask the
 * MenuCanvas callback for a repaint.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuCanvas;
import com.fenvidex.UiComponent;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardCanvas extends UiComponent {
	public int cursorRow = 0;
	public int cursorColumn = 0;
	/**
	 * Row and column counts are copied from the puzzle; the layout code below assumes boxes of
	 * three, with gaps after index 2 and 5.
	 */
	public int rowCount;
	public int columnCount;
	private int boardWidth;
	private int boardHeight;
	private int originX;
	private int originY;
	/**
	 * cellWidth and cellHeight are forced equal by update, so cells are square.
	 */
	private int cellWidth;
	private int gridCellWidth;
	private int cellHeight;
	private int gridCellHeight;
	private MenuCanvas callback = null;
	private Image boardBackground = null;
	private Image pencilIcon = null;
	private BitmapFont numberFont;
	private BitmapFont pencilFont;
	private Puzzle puzzle = null;
	private int pencilOffsetX;
	private int pencilOffsetY;
	/**
	 * The same array as puzzle.cells, not a copy; '.' marks an empty cell and any other char is
	 * drawn as the player's entry.
	 */
	public char[][] cellValues = null;
	/**
	 * The same array as puzzle.notes; each entry is null, empty, or a string of distinct digit
	 * chars, which handleDigitKey keeps to at most four.
	 */
	public String[][] pencilMarks = null;

	public boolean pencilMode = false;

	/**
	 * Both pencil sizes are unscaled pixel values here; the constructor multiplies each by
	 * BitmapFont.scale exactly once.
	 */
	private int pencilLineHeight = 6;

	private int pencilCharSpacing = 4;

	public BoardCanvas(GameScreen parentForm, int width, int height,
			MenuCanvas callback, Puzzle puzzle) {
		this.callback = callback;
		this.puzzle = puzzle;
		cellValues = puzzle.cells;
		pencilMarks = puzzle.notes;
		this.width = width;
		this.height = height;
		this.rowCount = puzzle.rowCount;
		this.columnCount = puzzle.columnCount;
		numberFont = BitmapFont.getInstance();
		background = ImageCache.getImage("/pen-jb.png");
		pencilFont = BitmapFont.getInstance();
		pencilIcon = ImageCache.getImage("/pencil-jb.png");
		// With a scale of 2 the spacing becomes 8 px and the line height 12 px.
		pencilCharSpacing *= BitmapFont.scale;
		pencilLineHeight *= BitmapFont.scale;
	}

	/**
	 * Used to load another puzzle into the same component; the cursor goes back to the top-left
	 * cell, but layout is not recomputed here.
	 */
	public final void setPuzzle(Puzzle puzzle, int rows, int columns) {
		this.rowCount = rows;
		this.columnCount = columns;
		this.puzzle = puzzle;
		cellValues = puzzle.cells;
		pencilMarks = puzzle.notes;
		cursorRow = 0;
		cursorColumn = 0;
	}

	/**
	 * Computes a square cell size that fits the component, then centers the grid and sets repaint
	 * so paint will not run it again.
	 */
	public final void update() {
		this.originX = 0;
		this.originY = 0;

		// Taller components keep a 6 px margin and shorter ones 2 px; both sizes are divided by
		// columnCount.
		if (this.height > 122) {
			cellWidth = (width - 6) / columnCount;
			cellHeight = (this.height - 6) / columnCount;
		} else {
			cellWidth = (width - 2) / columnCount;
			cellHeight = (this.height - 2) / columnCount;
		}

		// Keeps the smaller of the two sizes. Example: width 176, height 208 and 9 columns give
		// (176-6)/9 = 18 and (208-6)/9 = 22, so both become 18.
		if (this.cellWidth < this.cellHeight) {
			this.cellHeight = this.cellWidth;
		} else {
			this.cellWidth = this.cellHeight;
		}

		// The +4 covers the two 2-pixel box gaps. Continuing the example, originX = (176 - (18*9 +
		// 4)) / 2 = 5 and originY = (208 - 166) / 2 = 21.
		this.originX = (width - (cellWidth * rowCount + 4)) / 2;
		this.originY = (height - (cellHeight * columnCount + 4)) / 2;
		this.gridCellWidth = this.cellWidth;
		this.gridCellHeight = this.cellHeight;
		boardWidth = width;
		boardHeight = this.height;
		// With 18 px cells and scale 1, pencilOffsetY = (18 - 11) / 2 = 3 and pencilOffsetX = (18
		// - 6) / 2 = 6.
		pencilOffsetY = (gridCellHeight - 11 * BitmapFont.scale) / 2;
		pencilOffsetX = (gridCellWidth - 6 * BitmapFont.scale) / 2;

		this.repaint = true;
	}

	/**
	 * Draws the whole board on each call, in order: white background, given cell fills, grid
	 * lines, box markers, cell contents, then the cursor.
	 */
	public final void paint(Graphics g) {
		// The first paint, or any paint after repaint is cleared, recomputes the layout and also
		// moves the cursor back to the top-left cell.
		if (!this.repaint) {
			update();
			this.cursorRow = 0;
			this.cursorColumn = 0;
		}

		g
				.setClip(0, 0, this.width + background.getWidth() + this.posX,
						this.height + this.posY + 1);
		if (boardBackground != null) {
			g.drawImage(boardBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		// Painting white over the whole clip area wipes the previous frame before anything else is
		// drawn.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.width + background.getWidth() + this.posX,
				this.height + this.posY + 1);

		g.setColor(0xF3E6AA);

		// every third row and column is shifted by an extra 2 pixels to
		// leave room for the box separators
		int topPadding = 0;
		int boxX;
		for (int y = 0; y < this.rowCount; ++y) {
			for (int x = 0; x < this.columnCount; ++x) {
				topPadding = 0;

				// Rows 0 to 2 get no shift, rows 3 to 5 shift by 2 px and rows 6 to 8 by 4 px.
				// Example: y = 4, cellHeight 18, originY 21 and posY 0 give a top of 2 + 21 + 72 =
				// 95.
				if (y > 5) {
					topPadding = 4;
				} else if (y > 2) {
					topPadding = 2;
				}
				boxX = 0;
				if (x > 5) {
					boxX = 4;
				} else if (x > 2) {
					boxX = 2;
				}
				// Only cells with a nonzero given get the pale fill, so the player's own entries
				// stay on white.
				if (puzzle.givens[y][x] != 0) {
					g.setColor(0xF3E6AA);
					int cellY = topPadding + this.originY + this.posY + y
							* this.cellHeight;
					int cellX = boxX + this.originX + this.posX + x * this.cellWidth;
					g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
				}
			}
		}

		// Grid lines are grey; rowOffset only ever grows, so it holds the shift of the current
		// line without being reset.
		g.setColor(0x8A8A8A);
		int rowOffset = 0;
		int firstBoxLineY = -1;
		int secondBoxLineY = -1;
		// The <= bound draws rowCount + 1 lines, so the bottom edge is included.
		for (int i = 0; i <= this.rowCount; ++i) {
			if (i > 5) {
				rowOffset = 4;
			} else if (i > 2) {
				rowOffset = 2;
			}
			if (i == 3 || i == 6) {
				// Box separators sit in the 2 px gap just before rows 3 and 6. Their y coordinate
				// plus one is recorded so drawBoxMarkers can clear that line and place
				// glyphs on it.
				int boxLineY = this.originY + this.posY + (rowOffset - 2) + i
						* this.cellHeight;
				g.drawLine(this.originX + this.posX, boxLineY, this.posX
						+ this.originX + this.columnCount * this.cellWidth + 4,
						boxLineY);
				if (firstBoxLineY == -1) {
					firstBoxLineY = boxLineY + 1;
				} else {
					secondBoxLineY = boxLineY + 1;
				}
			}

			// The regular line for rows 3 and 6 lies 2 px below the separator just drawn, which
			// leaves the gap that drawBoxMarkers paints into.
			int gridLineY = this.originY + this.posY + rowOffset + i
					* this.cellHeight;
			// The +4 extends each line across both column gaps.
			g.drawLine(this.originX + this.posX, gridLineY, this.originX
					+ this.posX + this.columnCount * this.cellWidth + 4,
					gridLineY);
		}

		int firstBoxLineX = -1;
		int secondBoxLineX = -1;
		int columnOffset = 0;
		// Same scheme as the rows, with separators before columns 3 and 6; their x plus one is
		// kept for drawBoxMarkers.
		for (int x = 0; x <= this.columnCount; ++x) {
			if (x > 5) {
				columnOffset = 4;
			} else if (x > 2) {
				columnOffset = 2;
			}
			if (x == 3 || x == 6) {
				int boxLineX = this.originX + this.posX + (columnOffset - 2) + x
						* this.cellWidth;
				g.drawLine(boxLineX, this.originY + this.posY, boxLineX,
						this.originY + this.posY + this.rowCount
								* this.cellHeight + 4);
				if (firstBoxLineX == -1) {
					firstBoxLineX = boxLineX + 1;
				} else {
					secondBoxLineX = boxLineX + 1;
				}
			}

			int gridLineX = this.originX + this.posX + columnOffset + x
					* this.cellWidth;
			g.drawLine(gridLineX, this.originY + this.posY, gridLineX,
					this.originY + this.posY + this.rowCount * this.cellHeight
							+ 4);
		}

		// The arguments are the two separator rows and then the two separator columns.
		drawBoxMarkers(g, firstBoxLineY, secondBoxLineY, firstBoxLineX,
				secondBoxLineX);

		// Insets roughly center a digit glyph within a cell, with small fixed nudges.
		int cellInsetX = (this.cellWidth - BitmapFont.digitWidth(0)) / 2 - 2;
		int cellInsetY = (this.cellHeight - BitmapFont.lineHeight(0)) / 2 + 1;
		for (int y = 0; y < this.rowCount; ++y) {
			for (int x = 0; x < this.columnCount; ++x) {
				topPadding = 0;
				if (y > 5) {
					topPadding = 4;
				} else if (y > 2) {
					topPadding = 2;
				}
				boxX = 0;
				if (x > 5) {
					boxX = 4;
				} else if (x > 2) {
					boxX = 2;
				}
				// Givens come first, then the player's value, then pencil marks, so a cell shows
				// only one of these. A numeric given is turned into its first character, so values
				// 1 to 9 become the matching digit.
				if (puzzle.givens[y][x] != 0) {
					String text = puzzle.givens[y][x] + "";
					char numberChar = text.charAt(0);
					numberFont.drawChar(
							numberChar,
							g,
							boxX + this.originX + this.posX + cellInsetX
									+ x * this.cellWidth, topPadding
									+ this.originY + this.posY + cellInsetY + y
									* this.cellHeight - 1,
							2);
				} else if (this.cellValues[y][x] != '.') {
					// The player's digits use a different last argument from givens (0 instead of
					// 2) and sit one pixel further right and one pixel lower.
					numberFont
							.drawChar(
									this.cellValues[y][x],
									g,
									boxX + this.originX + this.posX
											+ cellInsetX + x * this.cellWidth
											+ 1,
									this.originY + this.posY + cellInsetY
											+ topPadding + y * this.cellHeight,
									0);
				} else if (this.pencilMarks[y][x] != null
						&& this.pencilMarks[y][x].length() != 0) {

					// Example: marks "3715" draw 3 and 7 on the first line, 6 and 6 +
					// pencilCharSpacing px from the cell's left edge at scale 1, then 1 and 5 on a
					// second line pencilLineHeight lower.
					String marks = this.pencilMarks[y][x];
					int markY = pencilOffsetY;
					int markX = pencilOffsetX;
					// pencil marks are laid out two per line
					for (int i = 0; i < marks.length(); i++) {
						// After two marks the output moves down one line and back to the left
						// edge. The markY check makes this happen only once, so a cell shows at
						// most two lines of marks.
						if (i > 1 && markY == pencilOffsetY) {
							markY += pencilLineHeight;
							markX = pencilOffsetX;
						}
						pencilFont.drawChar(marks.charAt(i), g, this.posX
								+ boxX + this.originX + x * this.cellWidth
								+ markX, topPadding + this.originY + this.posY
								+ y * this.cellHeight + markY, 1);
						markX += pencilCharSpacing;
					}
				}
			}
		}

		// The cursor uses the same 0, 2 or 4 px box shift as the cells.
		int cursorBoxX = 0;
		int cursorBoxY = 0;
		if (cursorColumn > 5) {
			cursorBoxX = 4;
		} else if (cursorColumn > 2) {
			cursorBoxX = 2;
		}
		if (cursorRow > 5) {
			cursorBoxY = 4;
		} else if (cursorRow > 2) {
			cursorBoxY = 2;
		}
		// The image is anchored at its top-right corner, so its left edge lands gridCellWidth - 4
		// px right of the cell's left edge and its bottom lines up with the cell's bottom. The
		// pencil icon is shown in pencil mode and the pen image otherwise.
		if (pencilMode) {
			g
					.drawImage(
							pencilIcon,
							cursorColumn
									* cellWidth
									+ originX
									+ posX
									+ pencilIcon.getWidth()
									+ (gridCellWidth - 4) + cursorBoxX,
							cursorRow * cellHeight + originY + posY
									- pencilIcon.getHeight() + cellHeight
									+ cursorBoxY, Graphics.TOP | Graphics.RIGHT);
		} else {
			g
					.drawImage(
							background,
							cursorColumn
									* cellWidth
									+ originX
									+ posX
									+ background.getWidth()
									+ (gridCellWidth - 4) + cursorBoxX,
							cursorRow * cellHeight + originY + posY
									- background.getHeight() + cellHeight
									+ cursorBoxY, Graphics.TOP | Graphics.RIGHT);
		}
	}

	// Clears the box separator lines and draws the marker glyphs where
	// they meet each other and the board edges.
	private void drawBoxMarkers(Graphics g, int firstBoxLineY, int secondBoxLineY,
			int firstBoxLineX, int secondBoxLineX) {
		// Paints white along the middle pixel of each separator gap, then fills white patches and
		// draws font glyphs where separators cross each other and meet the board edges. It
		// restores the grey line color before returning, and relies on both separator positions
		// per axis having been found.
		g.setColor(255, 255, 255);
		int markerX = this.originX + this.posX;

		g.drawLine(markerX, firstBoxLineY, this.originX + this.columnCount
				* this.cellWidth, firstBoxLineY);
		markerX = this.originX + this.posX;

		g.drawLine(markerX, secondBoxLineY, this.originX + this.columnCount
				* this.cellWidth, secondBoxLineY);
		g.drawLine(firstBoxLineX, this.originY + this.posY, firstBoxLineX, this.originY
				+ this.posY + this.rowCount * this.cellHeight);
		g.drawLine(secondBoxLineX, this.originY + this.posY, secondBoxLineX, this.originY
				+ this.posY + this.rowCount * this.cellHeight);

		// At scale 2 a 13x13 white square is centered on the crossing point, and at scale 1 a 7x7
		// one. At scale 1 the y used here equals firstBoxLineY - 3, because firstBoxLineY is
		// originY + posY + 3*cellHeight + 1.
		if (BitmapFont.scale == 2) {
			markerX = firstBoxLineX - 6;
			int markerY = firstBoxLineY - 6;
			g.fillRect(markerX, markerY, 13, 13);
		} else {
			markerX = firstBoxLineX - 3;
			int markerY = this.originY + this.posY - 2 + 3 * this.cellHeight;
			g.fillRect(markerX, markerY, 7, 7);
		}
		if (BitmapFont.scale == 2) {
			markerX = secondBoxLineX - 6;
			int markerY = firstBoxLineY - 6;
			g.fillRect(markerX, markerY, 13, 13);
		} else {
			markerX = secondBoxLineX - 3;
			int markerY = this.originY + this.posY - 2 + 3 * this.cellHeight;
			g.fillRect(markerX, markerY, 7, 7);
		}
		if (BitmapFont.scale == 2) {
			markerX = firstBoxLineX - 6;
			int markerY = secondBoxLineY - 6;
			g.fillRect(markerX, markerY, 13, 13);
		} else {
			// originX + posX - 2 + 3*cellWidth is the same as firstBoxLineX - 3, so this square is
			// still centered on the first vertical separator.
			markerX = this.originX + this.posX - 2 + 3 * this.cellWidth;
			int markerY = secondBoxLineY - 3;
			g.fillRect(markerX, markerY, 7, 7);
		}
		if (BitmapFont.scale == 2) {
			markerX = secondBoxLineX - 6;
			int markerY = secondBoxLineY - 6;
			g.fillRect(markerX, markerY, 13, 13);
		} else {
			markerX = secondBoxLineX - 3;
			int markerY = secondBoxLineY - 3;
			g.fillRect(markerX, markerY, 7, 7);
		}
		// A ':' glyph goes at each of the four crossings, offset by 3 px per scale step so it sits
		// on the cleared square.
		numberFont.drawChar(':', g, firstBoxLineX - 3 * BitmapFont.scale, firstBoxLineY - 3
				* BitmapFont.scale, 2);

		numberFont
				.drawChar(':', g, secondBoxLineX - 3 * BitmapFont.scale, firstBoxLineY - 3
						* BitmapFont.scale, 2);

		numberFont
				.drawChar(':', g, firstBoxLineX - 3 * BitmapFont.scale, secondBoxLineY - 3
						* BitmapFont.scale, 2);

		numberFont
				.drawChar(':', g, secondBoxLineX - 3 * BitmapFont.scale, secondBoxLineY - 3
						* BitmapFont.scale, 2);

		// At the right edge each horizontal separator gets a white patch and then a ';' glyph; at
		// scale 1 both are moved 2 px right.
		if (BitmapFont.scale == 2) {
			g.fillRect(this.originX + this.posX + this.columnCount
					* this.cellWidth, firstBoxLineY - 6, 6, 12);
			numberFont.drawChar(';', g, this.originX + this.posX
					+ this.columnCount * this.cellWidth, firstBoxLineY - 6,
					2);
		} else {
			g.fillRect(2 + this.originX + this.posX + this.columnCount
					* this.cellWidth, firstBoxLineY - 3, 3, 6);
			numberFont.drawChar(';', g, 2 + this.originX + this.posX
					+ this.columnCount * this.cellWidth, firstBoxLineY - 3,
					2);
		}
		if (BitmapFont.scale == 2) {
			g.fillRect(this.originX + this.posX + this.columnCount
					* this.cellWidth, secondBoxLineY - 6, 6, 12);
			numberFont.drawChar(';', g, this.originX + this.posX
					+ this.columnCount * this.cellWidth, secondBoxLineY - 6,
					2);
		} else {
			g.fillRect(2 + this.originX + this.posX + this.columnCount
					* this.cellWidth, secondBoxLineY - 3, 3, 6);
			numberFont.drawChar(';', g, 2 + this.originX + this.posX
					+ this.columnCount * this.cellWidth, secondBoxLineY - 3,
					2);
		}
		// The left ends of the horizontal separators get '<' glyphs, each over a white patch 3 by
		// 6 px per scale step.
		g.fillRect(this.originX + this.posX, firstBoxLineY - 3 * BitmapFont.scale,
				3 * BitmapFont.scale, 6 * BitmapFont.scale);

		numberFont.drawChar('<', g, this.originX + this.posX, firstBoxLineY - 3
				* BitmapFont.scale, 2);

		g.fillRect(this.originX + this.posX, secondBoxLineY - 3 * BitmapFont.scale,
				3 * BitmapFont.scale, 6 * BitmapFont.scale);

		numberFont.drawChar('<', g, this.originX + this.posX, secondBoxLineY - 3
				* BitmapFont.scale, 2);

		// The top ends of the vertical separators get '>' glyphs, each over a white patch 6 by 3
		// px per scale step.
		g.fillRect(firstBoxLineX - 3 * BitmapFont.scale, this.originY + this.posY,
				6 * BitmapFont.scale, 3 * BitmapFont.scale);

		numberFont.drawChar('>', g, firstBoxLineX - 3 * BitmapFont.scale,
				this.originY + this.posY, 2);

		g.fillRect(secondBoxLineX - 3 * BitmapFont.scale, this.originY + this.posY,
				6 * BitmapFont.scale, 3 * BitmapFont.scale);

		numberFont.drawChar('>', g, secondBoxLineX - 3 * BitmapFont.scale, this.originY
				+ this.posY, 2);

		// The bottom ends get '=' glyphs. At scale 2 the glyph starts one pixel above the patch,
		// and at scale 1 the patch and glyph start 2 px below the grid height.
		if (BitmapFont.scale == 2) {
			g.fillRect(firstBoxLineX - 6, this.originY + this.posY + this.rowCount
					* this.cellHeight, 12, 6);
			numberFont
					.drawChar('=', g, firstBoxLineX - 6, this.originY + this.posY
							+ this.rowCount * this.cellHeight - 1,
							2);
		} else {
			g.fillRect(firstBoxLineX - 3, this.originY + this.posY + this.rowCount
					* this.cellHeight + 2, 6, 3);
			numberFont
					.drawChar('=', g, firstBoxLineX - 3, this.originY + this.posY + 2
							+ this.rowCount * this.cellHeight, 2);
		}
		if (BitmapFont.scale == 2) {
			g.fillRect(secondBoxLineX - 6, this.originY + this.posY + this.rowCount
					* this.cellHeight, 12, 6);
			numberFont
					.drawChar('=', g, secondBoxLineX - 6, this.originY + this.posY
							+ this.rowCount * this.cellHeight - 1,
							2);
		} else {
			g.fillRect(secondBoxLineX - 3, this.originY + this.posY + this.rowCount
					* this.cellHeight + 2, 6, 3);
			numberFont
					.drawChar('=', g, secondBoxLineX - 3, this.originY + this.posY + 2
							+ this.rowCount * this.cellHeight, 2);
		}

		g.setColor(0x8A8A8A);
	}

	/**
	 * Returns false, so no action is handled by this component.
	 */
	public final boolean handleAction(int action) {
		return false;
	}

	/**
	 * Always returns true, so every key counts as consumed even when neither a digit nor a
	 * direction matched.
	 */
	public final boolean handleKey(int key, int gameAction) {
		if (!handleDigitKey(key)) {
			moveCursor(gameAction);
		}

		return true;
	}

	/**
	 * Returns true for keys '0' to '9' and false for any other key. Given cells are left unchanged
	 * but the key still counts as handled. Note that isGiven takes the column first and the row
	 * second.
	 */
	private boolean handleDigitKey(int key) {
		if (key == '1') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			// In pencil mode a digit is appended only when the cell has fewer than four marks and
			// the digit is not already among them. Entering a mark also clears any value in the
			// cell. Example: "357" plus key 1 gives "3571", after which key 2 is ignored.
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('1') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "1";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "1";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '1';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '2') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('2') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "2";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "2";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '2';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '3') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('3') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "3";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "3";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '3';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '4') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('4') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "4";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "4";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '4';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '5') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('5') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "5";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "5";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '5';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '6') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('6') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "6";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "6";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '6';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '7') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('7') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "7";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "7";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '7';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '8') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];

				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('8') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "8";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "8";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '8';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '9') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			if (pencilMode) {
				String marks = pencilMarks[cursorRow][cursorColumn];
				if (marks != null && marks.length() != 0) {
					if (marks.length() < 4) {
						if (marks.indexOf('9') == -1) {
							pencilMarks[cursorRow][cursorColumn] = pencilMarks[cursorRow][cursorColumn]
									+ "9";
						}
					}
				} else {
					pencilMarks[cursorRow][cursorColumn] = "9";
				}
				cellValues[cursorRow][cursorColumn] = '.';
			} else {
				cellValues[cursorRow][cursorColumn] = '9';
				pencilMarks[cursorRow][cursorColumn] = null;
			}
			callback.requestRepaint();
			return true;
		} else if (key == '0') {
			if (puzzle.isGiven(cursorColumn, cursorRow)) {
				return true;
			}
			cellValues[cursorRow][cursorColumn] = '.';
			pencilMarks[cursorRow][cursorColumn] = null;
			callback.requestRepaint();
			return true;
		}
		return false;
	}

	/**
	 * Moves the cursor one cell and wraps at the edges; actions other than the four directions
	 * return without a repaint.
	 */
	private void moveCursor(int gameAction) {
		if (gameAction == Canvas.RIGHT) {
			cursorColumn = (cursorColumn + 1) % columnCount;
		} else if (gameAction == Canvas.LEFT) {
			// Java's % keeps the sign, so (0 - 1) % 9 is -1, and adding columnCount turns it into
			// 8, the last column.
			cursorColumn = (cursorColumn - 1) % columnCount;
			if (cursorColumn < 0) {
				cursorColumn += columnCount;
			}
		} else if (gameAction == Canvas.UP) {
			cursorRow = (cursorRow - 1) % rowCount;
			if (cursorRow < 0) {
				cursorRow += rowCount;
			}
		} else if (gameAction == Canvas.DOWN) {
			cursorRow = (cursorRow + 1) % rowCount;
		} else {
			return;
		}
		callback.requestRepaint();
	}

	public final void onPointerPressed(int mouseClickX) {
	}

	/**
	 * boardWidth and boardHeight are only set by update, so before the first layout these return
	 * 4.
	 */
	public final int getPreferredWidth() {
		return boardWidth + 4;
	}

	public final int getPreferredHeight() {
		return boardHeight + 4;
	}

	public final boolean isSelectable() {
		return true;
	}

	/**
	 * Copies the solution digit into the cursor cell unless it is a given. Only the first
	 * character of the solution value is kept, pencil marks are left as they are, and no repaint
	 * is requested.
	 */
	public final void fillCellFromSolution() {
		if (puzzle.givens[cursorRow][cursorColumn] == 0) {
			String text = this.puzzle.solution[cursorRow][cursorColumn] + "";
			char value = text.charAt(0);
			this.cellValues[cursorRow][cursorColumn] = value;
		}
	}
}
