package com.fenvidex;

import com.nokia.mid.ui.FullCanvas;
import com.fenvidex.sudoku.GameController;
import com.fenvidex.sudoku.MenuItem;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base canvas for a menu of UiComponent items, with soft-key labels drawn along the bottom edge
 * and popup soft-key menus. Subclasses add items and handle commands through the GameController.
 */
public abstract class MenuCanvas extends FullCanvas {

	public int width = -1; //used to check whether the dimensions have changed
	public int height = -1;
	private boolean fixedSize = false; //don't take the size of the canvas when deciding whether to lay out again
	public int imageX = -1;//location of the background image
	public int imageY = -1;
	private int imagePositionX = -1;//location asked for through setImagePosition, -1 to centre
	private int imagePositionY = -1;
	public Vector items = new Vector(); //holds the menu items
	public Vector visibleItems = new Vector(); //holds all the enabled menu items	
	public boolean backgroundDirty = false;//will the background need to be rendered again
	public boolean layoutDone = false; //has the menu been layed out correctly
	public int totalHeight = 0; //how high will all the items be added together
	public int maxItemWidth = 0; //the widest item in the list of menu items
	public int selectedIndex = -1; //which of the items is active	
	public Image backgroundImage = null; //holds the background image
	public int imageOffsetX = -1; //how to offset the image to compensate for the optional selector that goes around the images
	public int imageOffsetY = -1;	
	public int itemAreaHeight = -1; //height of the part of the background image the items are spread over
	public BitmapFont font; //what font to use when drawing the menu
	public String[] leftSoftKeys = null; //array of soft keys to display on left
	public String[] rightSoftKeys = null; //array of soft keys to display on right
	
	//needed for when working with groups of soft key commands
	public GameController commandHandler = null; //event handler passed in so we can forward it onto other command handlers
	
	public int rowHeight = -1; //used in pointer handling for positioning menus
	public int menuWidth = -1; //used in pointer handling for positioning menus
	
	public boolean visible = true;
	
	/**
	 * menuSelection indexes rows of the open popup from the bottom up. Row 0 is drawn lowest and
	 * is the Cancel row, so FIRE on row 0 only closes the menu.
	 */
	public int menuState = -1; //-1 no menu open, 1 right soft key menu open, 2 left soft key menu open
	public int menuSelection = 0;
	
	public boolean softKeysSet = false;	//have the soft keys been set
	
	public int backgroundColor = 14079702; //used when there is no background image
	

	/**
	 * A width and height both other than -1 fix the size, so showNotify never re-lays out on
	 * resize. Passing -1 takes the canvas size at layout time.
	 */
	public MenuCanvas(int width, int height, String[] leftSoftKeys, String[] rightSoftKeys, GameController commandHandler, BitmapFont font, CommandListener driver) {
		if (width != -1 && height != -1) {
			fixedSize = true;
		}
		this.width = width;
		this.height = height;		
		setSoftKeys(leftSoftKeys, rightSoftKeys, commandHandler, font, driver);		
	}
	
	public MenuCanvas(int width, int height) {	
		if (width != -1 && height != -1) {
			fixedSize = true;
		}
		this.width = width;
		this.height = height;			
	}
	
	
	//Calculate the menus positions on canvas, only needs calling the one time and only when width changes (so set width to -1 to force recalculation)
	public void layoutItems() {
		
		totalHeight = 0;
		visibleItems = new Vector();
										
		if (width == -1) {			
			//use full canvas width by default
			width = getWidth();
			height = getHeight();
		}				
		
		//tally up some information so we know what we're dealing with
		UiComponent currentItem = null;
		for (int i = 0; i < items.size(); i++) {			
			currentItem = (UiComponent)items.elementAt(i);
			currentItem.update();	//this should update the height etc of the parameters to match size of text etc			
			
			totalHeight += currentItem.getHeight();

			if (maxItemWidth < currentItem.getWidth()) {
				maxItemWidth = currentItem.getWidth();
			}

			if (currentItem.isSelectable()) {
				visibleItems.addElement(currentItem);
			}
		}
				
		// An out-of-range selectedIndex is silently ignored here rather than clamped.
		if (selectedIndex != -1 && selectedIndex < visibleItems.size()) {
			currentItem = (UiComponent) visibleItems.elementAt(selectedIndex);
			if (currentItem != null) {
				currentItem.setFocused(true);
			}
		}
		
		if (backgroundImage != null) {
			// An image position of -1 means centred, worked out again at each layout. Any other
			// value set through setImagePosition is kept across layouts.
			if (imagePositionX == -1) {
				imageX = (getWidth() - backgroundImage.getWidth()) / 2;//center the image on the canvas
			} else {
				imageX = imagePositionX;
			}
			
			if (imagePositionY == -1) {
				imageY = (getHeight() - backgroundImage.getHeight()) / 2;
			} else {
				imageY = imagePositionY;
			}
			
		} else {
			imageX = 0; //image drawn to top left corner by default
			imageY = 0;
		}


		layoutDone = true;
		
		repaint();		
	}
	
	
	public void paint(Graphics g) {
		paintItems(g);
		if (visible) {
			// Canvases 135 pixels high or less use the small soft-key layout, with font size 1 and
			// fixed offsets.
			if (getHeight() <= 135) {
				drawSoftKeysSmall(g);
			} else {
				drawSoftKeysLarge(g);
			}
		}
		

    	g.setColor(0, 0, 0);  // black color
    	
		//clean up after each paint
    	Runtime.getRuntime().gc();
		    	    	    	
	}

	public final void drawSoftKeysSmall(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		if (leftSoftKeys != null) {
			if (leftSoftKeys.length == 1) {
				g.setColor(255, 255, 255);
				g.fillRect(0, getHeight() - (BitmapFont.lineHeight(1) - 1), BitmapFont.measureString(leftSoftKeys[0], 1) + 4, BitmapFont.lineHeight(1) + 5);

				g.setColor(0, 0, 0);
				font.drawString(leftSoftKeys[0], g, 3, getHeight() - BitmapFont.lineHeight(1) + 1, 1);
			} else if (menuState == 2) {
				drawLeftMenu(g, 1);
			}
		}
		
		if (rightSoftKeys != null) {
			if (rightSoftKeys.length == 1) {
				g.setColor(255, 255, 255);
				g.fillRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], 1) + 6), getHeight() - (BitmapFont.lineHeight(1) - 1), BitmapFont.measureString(rightSoftKeys[0], 1) + 6, BitmapFont.lineHeight(1) + 5);

				g.setColor(0, 0, 0);
				font.drawString(rightSoftKeys[0], g, getWidth() - (BitmapFont.measureString(rightSoftKeys[0], 1) + 3) , getHeight() - BitmapFont.lineHeight(1) + 1, 1);				
				
			} else {
				if (menuState == -1) {
					g.setColor(255, 255, 255);
					g.fillRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], 1) + 6), getHeight() - (BitmapFont.lineHeight(1) - 1), BitmapFont.measureString(rightSoftKeys[0], 1) + 6, BitmapFont.lineHeight(1) + 5);

					g.setColor(0, 0, 0);
					font.drawString(rightSoftKeys[0], g, getWidth() - (BitmapFont.measureString(rightSoftKeys[0], 1) + 3) , getHeight() - BitmapFont.lineHeight(1) + 1, 1);	
					
				} else if (menuState == 1) {					
					//work out what will be the widest first
					menuWidth = -1;

					for (int i = 0; i < rightSoftKeys.length; i++) {
						if (menuWidth < BitmapFont.measureString(rightSoftKeys[i], 1))
							menuWidth = BitmapFont.measureString(rightSoftKeys[i], 1) ;
					}

					menuWidth += 6;

					// Row i sits i rowHeights above the bottom edge, so index 0 is drawn lowest.
					// rowHeight is only set by setSoftKeys or drawSoftKeysLarge, so below 136
					// pixels it keeps whatever value those left, or -1 if neither ran.
					for (int i = 1; i <= rightSoftKeys.length; i++) {						
						if (menuSelection + 1 == i)
							g.setColor(255, 120, 120);
						else
							g.setColor(255, 255, 255);
							
						g.fillRect(getWidth() - menuWidth, getHeight() - rowHeight * i, menuWidth, rowHeight);

						g.setColor(0, 0, 0);
						
						// This is a reference comparison, so it only matches a string that is the
						// same instance as the "Options" literal, such as one assigned from a
						// literal. The label is swapped to "Cancel" while the menu is open, and
						// every close path swaps it back.
						if (rightSoftKeys[i - 1] == "Options") {
							rightSoftKeys[i - 1] = "Cancel";
						}
						
						font.drawString(rightSoftKeys[i - 1], g, getWidth() - (menuWidth - 3), getHeight() - rowHeight * i + 3, 1);
						
						g.drawRect(getWidth() - menuWidth, getHeight() - rowHeight * i, menuWidth, BitmapFont.lineHeight(1) + 5);
					}					
				}
			}
		}
	}
	
	
		
	public final void drawSoftKeysLarge(Graphics g) {
									
		int fontSize = 0;
		int fontHeight = 0;
		// Font size 1 is used up to 299 pixels high and size 0 above that. rowHeight is derived
		// from it, for example a line height of 10 gives rowHeight 15.
		if (getHeight() <= 299) {
			fontSize = 1;
		}
		
		fontHeight = BitmapFont.lineHeight(fontSize);
				
		rowHeight = fontHeight + 5;
		
		int border = 4;

		
		g.setClip(0, 0, getWidth(), getHeight());
		if (leftSoftKeys != null) {
			if (leftSoftKeys.length == 1) {
				
				g.setColor(255, 255, 255);
				g.fillRect(0, getHeight() - (fontHeight + border - 1), BitmapFont.measureString(leftSoftKeys[0], fontSize) + border + 2, fontHeight + border + 1);

				g.setColor(0, 0, 0);
				font.drawString(leftSoftKeys[0], g, 3, getHeight() - fontHeight - 1, fontSize);
				
				//draw a border around the key as well
				if (leftSoftKeys[0].equals("Pencil") || leftSoftKeys[0].equals("Pen   ")) {
					int width1, width2;
					width1 = BitmapFont.measureString("Pencil", fontSize);
					width2 = BitmapFont.measureString("Pen   ", fontSize); //make this what ever is the longer string
					
					int requiredWidth = width1;
					if (width2 > width1) {
						requiredWidth = width2;
					}
					g.drawRect(-1, getHeight() - (fontHeight + border - 1), requiredWidth + 2 + border + 1, fontHeight + border);
				} else {		
					g.drawRect(-1, getHeight() - (fontHeight + border - 1), BitmapFont.measureString(leftSoftKeys[0], fontSize) + border + 3, fontHeight + border);
				}
			} else if (menuState == 2) {
				drawLeftMenu(g, fontSize);
			}
		}
		
		if (rightSoftKeys != null) {
			if (rightSoftKeys.length == 1) {
				g.setColor(255, 255, 255);
				g.fillRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2), getHeight() - (fontHeight + border - 1), BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2, fontHeight + border + 1);

				g.setColor(0, 0, 0);
				font.drawString(rightSoftKeys[0], g, getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border - 1) , getHeight() - fontHeight - 1, fontSize);
				g.drawRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2), getHeight() - (fontHeight + border - 1), BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 3, fontHeight + border);
					
			} else {
				if (menuState == -1) {
					g.setColor(255, 255, 255);
					g.fillRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2), getHeight() - (fontHeight + border - 1), BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2, fontHeight + border + 1);

					g.setColor(0, 0, 0);
					font.drawString(rightSoftKeys[0], g, getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border - 1), getHeight() - fontHeight - 1, fontSize);	
					g.drawRect(getWidth() - (BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 2), getHeight() - (fontHeight + border - 1), BitmapFont.measureString(rightSoftKeys[0], fontSize) + border + 3, fontHeight + border + 1);				
				} else if (menuState == 1) {
					//work out what will be the widest first
					menuWidth = -1;

					for (int i = 0; i < rightSoftKeys.length; i++) {
						if (menuWidth < BitmapFont.measureString(rightSoftKeys[i], fontSize))
							menuWidth = BitmapFont.measureString(rightSoftKeys[i], fontSize);
					}

					menuWidth += border + 2;

					for (int i = 1; i <= rightSoftKeys.length; i++) {						
						if (menuSelection + 1 == i)
							g.setColor(255, 120, 120);
						else
							g.setColor(255, 255, 255);
							
						g.fillRect(getWidth() - menuWidth, getHeight() - rowHeight * i, menuWidth, rowHeight);

						g.setColor(0, 0, 0);
						
						if (rightSoftKeys[i - 1] == "Options") {
							rightSoftKeys[i - 1] = "Cancel";
						}
						
						font.drawString(rightSoftKeys[i - 1], g, getWidth() - (menuWidth - 3), getHeight() - rowHeight * i + 3, fontSize);
						
						g.drawRect(getWidth() - menuWidth, getHeight() - rowHeight * i, menuWidth, fontHeight + border + 1);
					}					
				}
			}
		}
	}
	
	
	/**
	 * Draws the open left soft-key menu in the bottom-left corner, stacked upward like the
	 * right-hand one, so row 0 is lowest.
	 */
	private void drawLeftMenu(Graphics g, int fontSize) {
		int leftWidth = -1;
		for (int i = 0; i < leftSoftKeys.length; i++) {
			if (leftWidth < BitmapFont.measureString(leftSoftKeys[i], fontSize))
				leftWidth = BitmapFont.measureString(leftSoftKeys[i], fontSize);
		}
		leftWidth += 6;

		for (int i = 1; i <= leftSoftKeys.length; i++) {
			if (menuSelection + 1 == i)
				g.setColor(255, 120, 120);
			else
				g.setColor(255, 255, 255);
			g.fillRect(0, getHeight() - rowHeight * i, leftWidth, rowHeight);

			g.setColor(0, 0, 0);
			font.drawString(leftSoftKeys[i - 1], g, 3, getHeight() - rowHeight * i + 3, fontSize);
			g.drawRect(0, getHeight() - rowHeight * i, leftWidth, BitmapFont.lineHeight(fontSize) + 5);
		}
	}
	
	/**
	 * When visible, labels are drawn on the canvas. Otherwise each label becomes an LCDUI Command.
	 * "Options" is skipped because the canvas menu handles it, and Pencil/Pen becomes "Swap".
	 */
	public final void setSoftKeys(String[] leftSoftKeys, String[] rightSoftKeys, GameController commandHandler, BitmapFont font, CommandListener driver) {
		if (visible) {
			this.font = font;
			this.leftSoftKeys = leftSoftKeys;
			this.rightSoftKeys = rightSoftKeys;
			this.commandHandler = commandHandler;
			softKeysSet = true;
			
			int fontSize = 0;			
			if (getHeight() <= 299) {
				fontSize = 1;
			}
			rowHeight = BitmapFont.lineHeight(fontSize) + 5;
			
		} else {
			softKeysSet = true;
			
			String label = null;
			Command c = null;
			
			if (leftSoftKeys != null) {
				for (int i = 0; i < leftSoftKeys.length; i++) {
					label = leftSoftKeys[i];
	
					if (label.equals("Exit")) {
						c = new Command("Exit", Command.EXIT, 1);					
					} else if (label.equals("Back")) {
						c = new Command("Back", Command.BACK, 1);
					} else if (label.equals("Help")) {
						c = new Command("Help", Command.HELP, 1);
					} else if (label.equals("Ok")) {
						c = new Command("Ok", Command.OK, 1);
					} else {	
						//the pencil/pen toggle is shown as a single swap command
						if (label.equals("Pencil") || label.equals("Pen   ")) {
							label = "Swap";
						}
	
						c = new Command(label, Command.SCREEN, 1);
					}
	
					addCommand(c);
				}
			}
			
			if (rightSoftKeys != null) {
				for (int i = 0; i < rightSoftKeys.length; i++) {
					label = rightSoftKeys[i];
	
					if (label.equals("Options")) {
						//don't add options as command, code already handles this by having an internal menu 
						continue;	
					} else if (label.equals("Exit")) {
						c = new Command("Exit", Command.EXIT, 1);					
					} else if (label.equals("Back")) {
						c = new Command("Back", Command.BACK, 1);
					} else if (label.equals("Help")) {
						c = new Command("Help", Command.HELP, 1);
					} else if (label.equals("Ok")) {
						c = new Command("Ok", Command.OK, 1);
					} else {					
						c = new Command(label, Command.SCREEN, 1);
					}
	
					addCommand(c);
				}
			}			
			
			setCommandListener(driver);			
		}
	}
	
	
	public final void setSoftKeys(String[] leftSoftKeys, String[] rightSoftKeys) {
		this.leftSoftKeys = leftSoftKeys;
		this.rightSoftKeys = rightSoftKeys;
	}	
	
	/**
	 * This returns 0 unless soft keys are set and drawn. Both branches return the line height of
	 * the chosen font size.
	 */
	public final int getSoftKeyHeight() {
		if (visible && softKeysSet) {
			int fontSize = 0;
			if (getHeight() <= 299) {
				fontSize = 1;
			} else {
				return BitmapFont.lineHeight(fontSize);
			}
			
			return BitmapFont.lineHeight(fontSize);
		} else {
			return 0;
		}
	}
	
	
	
	//Methods for handles painting the menu itself
	public final void paintItems(Graphics g) {	
		
		if (!layoutDone) {
			layoutItems();
		}
		
		if (backgroundDirty) {		
			paintBackground(g);
		}
		
		UiComponent currentItem = null;
		UiComponent previousItem = null;

		
		//Go through items from the max down to 0, this way if any items need to draw on top of one another they can
		//stay solely responsible for re-drawing the item below if needed
		for (int i = items.size() - 1; i >= 0 ; i--) {	
			currentItem = (UiComponent)items.elementAt(i);			
			
			if (currentItem.dirty) {			
				
				// The clip is widened by 2 pixels on the left and top so a selector drawn around
				// the item is also cleared. For example, an item at (10,20) sized 50x12 gives a
				// clip of (8,18,54,14).
				g.setClip(currentItem.getX() - 2, currentItem.getY() - 2, currentItem.getPreferredWidth() + 4, currentItem.getPreferredHeight() + 2);
				
				//need to draw the background again before any item on top of it can be drawn
				if (backgroundImage != null) {								
					g.drawImage(backgroundImage, imageX, imageY, Graphics.LEFT | Graphics.TOP);
				} else {
					g.setColor(backgroundColor);					
					g.fillRect(0, 0, getWidth(), getHeight());								
				}				
				
				currentItem.paint(g);
				
				if (i >= 1) {
					previousItem = (UiComponent)items.elementAt(i - 1);
					previousItem.dirty = true;		
				}
			}
		} 
		
		// selectedIndex indexes visibleItems, as it does everywhere else.
		if (selectedIndex != -1) {
			//default only works with menu items
			currentItem = (UiComponent)visibleItems.elementAt(selectedIndex);
			g.setClip(0, 0, getWidth(), getHeight());
			
			if (currentItem instanceof MenuItem) {
				((MenuItem)currentItem).paintIcon(g);
			}
		}
	}
	
	private void paintBackground(Graphics g) {
		backgroundDirty = false; //might as well set this here too so subclasses don't have to keep calling the superclass
		
		if (backgroundImage != null) {			
			g.setColor(backgroundColor);
			// When the image reaches past the bottom of the canvas, the fill is extended to the
			// image bottom so no area under the image is left unpainted.
			if (imageY + backgroundImage.getHeight() > getHeight()) {
				g.fillRect(0, 0, getWidth(), imageY + backgroundImage.getHeight());
			} else {
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			
			g.drawImage(backgroundImage, imageX, imageY, Graphics.LEFT | Graphics.TOP);
		} else {	
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}			
	}
	
	
	public final void addItem(UiComponent item) {		
		items.addElement(item);
		
		item.dirty = true;
	}
	
	
	/**
	 * Items from index onward are marked dirty because they shift down one place. reset() then
	 * clears selectedIndex, and setSelectedIndex(0) only stores it, since layoutDone is now false.
	 */
	public final void insertItem(UiComponent item, int index) {
		
		//flag all items including moved ones to be painted again as move down list
		for (int i = index; i < items.size(); i++) {
			UiComponent nextItem = (UiComponent)items.elementAt(i);
			nextItem.dirty = true;
		}
		
		items.insertElementAt(item, index);
		item.dirty = true;
		
		reset();
		setSelectedIndex(0);
	}

	
	//Empties all items from a previous driver class and/or level
	public final void reset() {
		resetItems(true);
	}
	
	/**
	 * Width and height are set to -1, so the next layout takes the canvas size again.
	 * selectedIndex is cleared only when opt is true.
	 */
	public final void resetItems(boolean opt) {
		width = -1;
		height = -1;
	
		
		backgroundDirty = true;
		layoutDone = false;
		totalHeight = 0;
		maxItemWidth = 0;
		visibleItems.removeAllElements();
		
			
		UiComponent currentItem = null;
		for (int i = 0; i < items.size(); i++) {			
			currentItem = (UiComponent)items.elementAt(i);		
			currentItem.setFocused(false);			
			
			currentItem.dirty = true;
			currentItem.repaint = false;
		}
			
			
		if (opt) {
			selectedIndex = -1;
		}
	}
	
	public final void setBackground(Image bg, int offsetX, int offsetY, int itemAreaWidth, int itemAreaHeight) {
		this.backgroundImage = bg;
		this.imageOffsetX = offsetX;
		this.imageOffsetY = offsetY;
		this.itemAreaHeight = itemAreaHeight;
	}
	
	public final void setImagePosition(int x, int y) {
		this.imageX = x;
		this.imageY = y;
		this.imagePositionX = x;
		this.imagePositionY = y;
	}
	
	/**
	 * After layout, the old focus is cleared and the new one set in visibleItems. The index must
	 * be within visibleItems.size(), or elementAt throws.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		if (layoutDone) {
			//deselect the current one
			if (this.selectedIndex != -1) {
				((UiComponent) visibleItems.elementAt(this.selectedIndex)).setFocused(false);
				((UiComponent) visibleItems.elementAt(this.selectedIndex)).dirty = true;
			}
	
			this.selectedIndex = selectedIndex;
	
			((UiComponent) visibleItems.elementAt(this.selectedIndex)).setFocused(true);
		} else {
			this.selectedIndex = selectedIndex;
		}		
	}
	
	public final void setBackgroundDirty(boolean bgDirty) {
		this.backgroundDirty = bgDirty;
	}
	
	
	public String lastKeyName = "";
	public boolean interacted = false;
	
	public void keyPressed(int keyCode) {		
		
		lastKeyName = getKeyName(keyCode);
		if (lastKeyName == null) {
			lastKeyName = "";
		}
		
		if (softKeysSet && visible) {
	
			if (menuState != -1) {
				int next = getGameAction(keyCode);
				
				// The popup grows upward, so DOWN moves toward row 0 and wraps to the top row. UP
				// moves away from row 0 and wraps back to 0.
				if (next == Canvas.DOWN || lastKeyName.equals("DOWN")) {
					interacted = true;
					
					if (menuSelection != 0) {
						menuSelection--;
						repaint();
						
					} else {
						if (menuState == 1) {
							menuSelection = rightSoftKeys.length - 1;
						} else {
							menuSelection = leftSoftKeys.length - 1;
						}
						
						repaint();
					}
					
				} else if (next == Canvas.RIGHT || next == Canvas.LEFT) {
					//sideways keys only count as interaction
					interacted = true;
					
				} else if (next == Canvas.UP) {
					interacted = true;
					
					if (menuState == 1) {
						if (rightSoftKeys.length > menuSelection + 1) {
							menuSelection++;
						} else {
							menuSelection = 0;
						}
						repaint();
							
					} else {	
						// Unlike the right-hand menu, the left menu does not repaint when wrapping
						// to 0, so the change only shows on the next repaint.
						if (leftSoftKeys.length > menuSelection + 1) {
							menuSelection++;
							repaint();						
						} else {
							menuSelection = 0;
						}						
					}
				
				} else if (next == Canvas.FIRE) {
					
					if (menuSelection == 0) { //always the cancel part of the menu
						menuState = -1;
												
						if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
							rightSoftKeys[0] = "Options";						
						}							
						
						backgroundDirty = true;
						repaint();
						
						return;
											
					} else {					
						interacted = true;											
						String command;
						
						if (menuState == 1) {
							
							if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
								rightSoftKeys[0] = "Options";						
							}							
							command = rightSoftKeys[menuSelection];
						
						} else {
							command = leftSoftKeys[menuSelection];
						}	
						
						//close menu
						menuState = -1;
						
						commandHandler.onCommandLabel(command);
						repaint();
					}
				}				
			}			
			
			//getGameAction may throw for unknown keys, ignore it
			try {
				getGameAction(keyCode);	
			} catch (Exception e) {
			}
			
			if (softKeysSet && visible) {
				
				// Left soft-key detection: -6 and 21 are the key codes tested. "SOFT_1" and the
				// placeholder string are matched against the platform key name.
				if (keyCode == -6 || lastKeyName.equals("${LEFT_SOFT_KEYNAME}") || lastKeyName.equals("SOFT_1") || keyCode == 21) {
					interacted = true;
					
					if (leftSoftKeys == null) {
						return;
					}
					
					// A single left key fires its command at once. Several left keys toggle popup
					// menu state 2 instead.
					if (leftSoftKeys.length == 1) {
						//close menu
						menuState = -1;												
						
						commandHandler.onCommandLabel(leftSoftKeys[0]);
						
						if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
							rightSoftKeys[0] = "Options";						
						}	
						
						backgroundDirty = true;
						
					} else {
						if (menuState == 2) {
							backgroundDirty = true;						
							menuState = -1;

							if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
								rightSoftKeys[0] = "Options";						
							}							
							backgroundDirty = true;
							
						} else {
							//more than one soft key, treat them as a menu
							menuState = 2;					
						}					
							
						repaint();
					}
										
				} else if (keyCode == -7 || lastKeyName.equals("${RIGHT_SOFT_KEYNAME}") || lastKeyName.equals("SOFT_2") || keyCode == 22) {
					interacted = true;
					if (rightSoftKeys == null) {
						return;
					}
					
						
					if (rightSoftKeys.length == 1) {
						//close menu
						menuState = -1;
						
						if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
							rightSoftKeys[0] = "Options";						
						}	
						
						commandHandler.onCommandLabel(rightSoftKeys[0]);
					} else {
						if (menuState == 1) {
							backgroundDirty = true;
							
							menuState = -1;
							
							if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {						
								rightSoftKeys[0] = "Options";						
							}							
							
							backgroundDirty = true;						
						} else {
							menuState = 1;						
						}					
					
						repaint();
					}
						
								
				}
			}
		}		
	}
	
	
	public void pointerReleased(int x, int y) {
		if (menuState != 1) {
			interacted = true;
		}
	}
	
	public void pointerDragged(int x, int y) {
		if (menuState != 1) {
			interacted = true;
		}
	}
	
	
	public void pointerPressed(int x, int y) {
		
		if (softKeysSet && visible) {
			if (menuState != -1) {
				interacted = true;
				
				if (rightSoftKeys != null && rightSoftKeys[0] != null && rightSoftKeys[0].equals("Cancel")) {
					//restore the options label
					rightSoftKeys[0] = "Options";						
				}
				
				if (menuState == 1) {				
					if (x < getWidth() - menuWidth) {
						return; //clicked outside menu
					}
					
					for (int i = 1; i <= rightSoftKeys.length; i++) {						
						//offsets with softkeys
						int height = getHeight() - rowHeight * i;
						if (y > height && y < height + rowHeight) {
							//inside this part of menu popup						
							
							// The lowest row is the Cancel row, so it only closes the menu.
							if (i == 1) {
								menuState = -1;
								repaint();
								backgroundDirty = true;
								return;									
							} else {					
								String command;
								
								command = rightSoftKeys[i - 1];							
								//close menu
								menuState = -1;
								
								commandHandler.onCommandLabel(command);
								backgroundDirty = true;
								
								repaint();
								return;
							}
						}
					}
				
				} else {
					
					for (int i = 1; i <= leftSoftKeys.length; i++) {																
						//offsets with softkeys
						int height = getHeight() - rowHeight * i;
						if (y > height && y < height + rowHeight) {
							//inside this part of menu popup										
							
							if (i == 0) {
								menuState = -1;
								repaint();
								backgroundDirty = true;							
								return;									
							} else {					
								String command;
								
								command = leftSoftKeys[i - 1];							
								//close menu
								menuState = -1;
								
								commandHandler.onCommandLabel(command);
								backgroundDirty = true;
								
								repaint();
								return;
							}
						}
					}
				}
			}	
			
			//use new labels not commands here 
			if (leftSoftKeys != null && leftSoftKeys.length > 0 && x > 0 && x < font.measureText(leftSoftKeys[0]) + 6 && y < getHeight() && y > getHeight() - (font.getLineHeight() + 4)) {
									
				if (leftSoftKeys.length == 1) {
					//item, go straight to handling
					interacted = true;
					String command = leftSoftKeys[0];
					commandHandler.onCommandLabel(command);
					
					return;
					
				} else {
					interacted = true;
					menuState = 2;
					repaint();
					return;					
				}
				
			} else if (rightSoftKeys != null && rightSoftKeys.length > 0 && x < width && x > width - (font.measureText(rightSoftKeys[0]) + 6) && y < getHeight() && y > getHeight() - (font.getLineHeight() + 4)) {
													
				if (rightSoftKeys.length == 1) {
					//item, go straight to handling
					interacted = true;
					menuState = -1;
					String command = rightSoftKeys[0];
					commandHandler.onCommandLabel(command);
					return;
					
				} else {
					interacted = true;
					menuState = 1;
					repaint();
					return;					
				}									
			}			
		}
	}
	
	
	//Extra helpful methods, not really part of the menu system itself 
	public final void markAllDirty() {
		//mark everything dirty, for when moving between levels even the items on comon background images will need redrawn etc

		UiComponent ui = null;
		for (int i = 0; i < items.size(); i++) {
			ui = (UiComponent) items.elementAt(i);
			
			ui.dirty = true;
		}

		backgroundDirty = true;
	}
	
	public final void requestRepaint() {
		repaint();
	}
	
	
	/**
	 * The layout is redone only for a canvas that is not fixed-size and whose stored size differs
	 * from the current one. Everything is then marked dirty, so the whole screen repaints when
	 * shown.
	 */
	public void showNotify() {
		if (!fixedSize) {			
			if (height != getHeight() || width != getWidth()) {
				width = -1;
				height = -1;
				layoutItems();
			}
		}

		markAllDirty();
	}	
	
}
