/*
 * Holds a list of widgets and paints them on a full-screen canvas. It lays them out lazily on the
 * first paint, then redraws only widgets flagged with needsRepaint over a background image or
 * colour. It also shows two soft-key command sets in the bottom corners. With active set, it draws
 * them itself, pops up a stacked menu (state kept in menuState and menuCursor) when a set has
 * several commands, and passes the chosen string to the controller's handleCommand. Otherwise it
 * registers LCDUI Commands with a CommandListener. initCommands must run before input is handled,
 * and reset() must run before any layout after the first.
 */
package com.fenvidex;

import com.nokia.mid.ui.FullCanvas;
import com.fenvidex.sudoku.SudokuController;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuCanvas extends FullCanvas implements WidgetListener {
	/**
	 * A value of -1 makes layout() take the canvas's own size; reset() puts it back to -1.
	 */
	protected int width = -1;
	protected int height = -1;
	/**
	 * Top-left corner at which the background image is drawn so that it is centred; 0 when there
	 * is no image.
	 */
	private int offsetX = -1;
	private int offsetY = -1;
	/**
	 * All widgets, painted in this order; visibleItems is filled by layout() and emptied by
	 * reset().
	 */
	protected Vector items = new Vector();
	protected Vector visibleItems = new Vector();
	/**
	 * When true, the next paint clears the whole screen to the background before drawing widgets,
	 * which erases popup menu rows.
	 */
	protected boolean dirty = false;
	protected boolean initialized = false;
	protected int totalHeight = 0;
	protected int maxItemWidth = 0;
	/**
	 * -1 means no widget is focused.
	 */
	protected int selectedIndex = -1;
	protected Image background = null;
	protected BitmapFont textFont;
	protected String[] topCommands = null;
	protected String[] bottomCommands = null;
	protected SudokuController handler = null;
	/**
	 * Row height of the popup menus, font height plus 5, set only by the active branch of
	 * initCommands.
	 */
	int itemHeight = -1;
	boolean active = true;
	/**
	 * -1 with no popup open, 1 with the bottom-right menu open, 2 with the top-left menu open.
	 */
	int menuState = -1;
	/**
	 * Row of the open popup, counted upwards from the bottom row 0; it is not reset when a menu
	 * opens, so a menu reopens on the row last used.
	 */
	int menuCursor = 0;
	/**
	 * Set by initCommands; until then keyPressed ignores every key and pointerPressed does
	 * nothing.
	 */
	boolean ready = false;
	public int backgroundColor = 0x4ea0fc;
	/**
	 * Set when the popup or a soft key takes an event, and by pointer drags and releases unless
	 * the bottom popup is open; nothing here clears it.
	 */
	boolean inputConsumed = false;
	
	/**
	 * Sets up the commands at once, so the canvas accepts input straight away; the two-argument
	 * constructor leaves ready false until initCommands is called.
	 */
	public MenuCanvas(int width, int height, String[] topCommand,String[] bottomCommand,SudokuController h, 
			BitmapFont f,CommandListener commandListener) {
		this.width = width;
		this.height = height;
		initCommands(topCommand, bottomCommand, h, f, commandListener);
	}

	
	public MenuCanvas(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	
	
	/**
	 * Lays out every widget, sums their heights into totalHeight, tracks the widest one, and
	 * refocuses the widget at selectedIndex if it is still in range. It adds to totalHeight,
	 * maxItemWidth and visibleItems without clearing them, so it relies on reset() having run
	 * since the last layout; paintItems calls it only while initialized is false.
	 */
	public void layout() {
		if (width == -1) {
			width = getWidth();
			height = getHeight();
		}
		Widget selectedWidget = null;
		
		for (int i = 0; i < items.size(); i++) {
			Widget widget = (Widget) items.elementAt(i);
			widget.layout();
			totalHeight += widget.getHeight();
			if (maxItemWidth < widget.getWidth()) maxItemWidth = widget.getWidth();
			// Only widgets reporting isSelectable() go into visibleItems, and selectedIndex indexes
			// that list, not items.
			if (widget.isSelectable()) visibleItems.addElement(widget);
		}
		if (selectedIndex != -1) {
			if (selectedIndex < visibleItems.size()) {
				selectedWidget = (Widget) visibleItems.elementAt(selectedIndex);
				if (selectedWidget != null) {
					selectedWidget.setFocused(true);
				}
			}	
		}
		// For example, a 176-pixel-wide screen and a 128-pixel image give offsetX (176-128)/2 =
		// 24; a larger image gives a negative offset and is cropped evenly on both sides.
		if (background != null) {
			offsetX = (getWidth() - background.getWidth()) / 2;
			offsetY = (getHeight() - background.getHeight()) / 2;
		}
		else {
			offsetX = 0;
			offsetY = 0;
		}
		initialized = true;
		repaint();
	}

	/**
	 * Widgets are drawn first and the soft keys on top, so popup rows cover the widgets; a garbage
	 * collection is requested after every paint.
	 */
	public final void paint(Graphics g) {
		paintItems(g);
		if (active) paintCommands(g);
		g.setColor(0,0,0);
		Runtime.getRuntime().gc();
	}

	
	public final void paintCommands(Graphics g) {
		// Widget painting leaves the clip on the last redrawn widget, so the clip is widened to
		// the full screen before the soft keys are drawn.
		g.setClip(0,0,getWidth(),getHeight());
		//Draw the left soft command when there is just one.
		if (topCommands != null) {
			if (topCommands.length == 1) {
				//Draw command 1,
				g.setColor(255, 255,255);
				// The box starts fontHeight+3 above the bottom and is fontHeight+5 tall, so its
				// last 2 pixels fall below the screen; the outline starts at x -1, so its left
				// edge is off screen too.
				g.fillRect(0,(getHeight()-(textFont.getHeight()+3)),
						textFont.getStringWidth(topCommands[0])+6, textFont.getHeight()+5);
				g.setColor(0,0,0);
				textFont.drawString(topCommands[0], g,3,getHeight()-(textFont.getHeight()));
				//Draw outline
				g.drawRect(-1,(getHeight()-(textFont.getHeight()+3)),
						textFont.getStringWidth(topCommands[0])+7, textFont.getHeight()+5);
			}		
			else if (menuState == 2) {
				// The top menu opens in the bottom-left corner, stacked upwards like the bottom
				// one, so menuCursor 0 is the lowest row.
				int width = -1;
				// The popup is as wide as its longest label plus 6 pixels of padding.
				for (int i = 0; i < topCommands.length; i++) {
					if (width < textFont.getStringWidth(topCommands[i])) {
						width = textFont.getStringWidth(topCommands[i]);
					}
				}
				width = width + 6;
				// Row i (1-based) is drawn at getHeight()-itemHeight*i. With a 10-pixel font
				// itemHeight is 15, so on a 208-pixel screen row 1 sits at y 193 and row 2 at 178;
				// the row equal to menuCursor+1 is highlighted.
				for (int i = 1; i <= topCommands.length; i++) {
					if (menuCursor+1 == i) g.setColor(255,120,120);
					else g.setColor(255, 255,255);
					g.fillRect(0, getHeight()-(itemHeight*(i)), width, itemHeight);
					g.setColor(0,0,0);
					textFont.drawString(topCommands[i-1], g, 3, getHeight()-(itemHeight*(i))+3);
					g.drawRect(0, (getHeight()-(itemHeight*(i))), width, (textFont.getHeight()+5));
				}
			}
		}
		if (bottomCommands != null) {
			if (bottomCommands.length == 1) {
				//Draw command 2,
				g.setColor(255, 255,255);
				// Same box as the single top command, mirrored against the right edge; the outline
				// is one pixel wider, so its right side falls off screen.
				g.fillRect(getWidth()-(textFont.getStringWidth(bottomCommands[0])+6),
						(getHeight()-(textFont.getHeight()+3)),
						textFont.getStringWidth(bottomCommands[0])+6, textFont.getHeight()+5);
				g.setColor(0,0,0);
				
				textFont.drawString(bottomCommands[0], g,getWidth()-(textFont.getStringWidth(bottomCommands[0])+3), 
						getHeight()-(textFont.getHeight()));
				//Draw outline
				g.drawRect(getWidth()-(textFont.getStringWidth(bottomCommands[0])+6),
						(getHeight()-(textFont.getHeight()+3)),
						textFont.getStringWidth(bottomCommands[0])+7, textFont.getHeight()+5);
			}	
			else
			{	
				//State is the default one, basically only Options shows up
				if (menuState == -1) {
					
					g.setColor(255, 255,255);
					g.fillRect(getWidth()-(textFont.getStringWidth(bottomCommands[0])+6),
							(getHeight()-(textFont.getHeight()+3)),
							textFont.getStringWidth(bottomCommands[0])+6, textFont.getHeight()+5);
					g.setColor(0,0,0);
					
					textFont.drawString(bottomCommands[0], g,getWidth()-(textFont.getStringWidth(bottomCommands[0])+3), 
							getHeight()-(textFont.getHeight()));
					//Draw outline
					g.drawRect(getWidth()-(textFont.getStringWidth(bottomCommands[0])+6),
							(getHeight()-(textFont.getHeight()+3)),
							textFont.getStringWidth(bottomCommands[0])+7, textFont.getHeight()+5);
				}
				else if (menuState == 1){
					int width = -1;
					
					//Look for max width of all commands
					for (int i = 0; i < bottomCommands.length; i++) {
						if (width < textFont.getStringWidth(bottomCommands[i])) {
							width = textFont.getStringWidth(bottomCommands[i]);
						}
					}
					width = width + 6;
					
					for (int i = 1; i <= bottomCommands.length; i++) {
						//Draw the selected one differently
						if (menuCursor+1 == i) g.setColor(255,120,120);
						else g.setColor(255, 255,255);
						//Entries are stacked upwards from the bottom of the screen
						g.fillRect(getWidth()-(width),
								getHeight()-(itemHeight*(i)),
								width, itemHeight);	
						g.setColor(0,0,0);
						// While the menu is open, the first entry is relabelled Cancel in the
						// array itself. The check compares references, so it matches only the same
						// String instance as the literal. The key and pointer handlers write
						// Options back when the menu closes.
						if (bottomCommands[i-1] == "Options") {
							bottomCommands[i-1] = "Cancel";
						}
						// Text starts 3 pixels inside the box, because getWidth()-(width-3) is the
						// box's left edge plus 3.
						textFont.drawString(bottomCommands[i-1], g,getWidth()-(width-3),
								getHeight()-(itemHeight*(i))+3);
						//Draw outline
						g.drawRect(getWidth()-(width),
								(getHeight()-(itemHeight*(i))),
								width, (textFont.getHeight()+5));
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the command arrays only; font, item height, handler and ready keep their values from
	 * initCommands.
	 */
	public final void setCommands(String[] t,String[] b) {
		topCommands = t;
		bottomCommands = b;
				
	}
		
	/**
	 * In the active case, the arrays, font and controller are kept so the canvas can draw and
	 * dispatch commands itself. Otherwise each label becomes an LCDUI Command typed by its text:
	 * Exit, Back, Help and Ok map to their standard types and anything else to SCREEN, all at
	 * priority 1. Events then go to the given listener rather than the controller.
	 */
	public final void initCommands(String[] topCommand, String[] bottomCommand,
			SudokuController handler, BitmapFont font, CommandListener cl) {
		if (active) {
			textFont = font;
			topCommands = topCommand;
			bottomCommands = bottomCommand;
			this.handler = handler;
			ready = true;
			itemHeight = font.getHeight()+5;
		} else {
			ready = true;
			if (topCommand != null) {
				for (int i = 0; i < topCommand.length; i++) {
					String command = topCommand[i];
					Command soft = null;
					if (command.equals("Exit")) {
						soft = new Command(command, Command.EXIT, 1);
					} else if (command.equals("Back")) {
						soft = new Command(command, Command.BACK, 1);								
					} else if (command.equals("Help")) {
						soft = new Command(command, Command.HELP, 1);
					} else if (command.equals("Ok")) {
						soft = new Command(command, Command.OK, 1);
					} else {
						// Top labels Pencil and Answer are both registered under the single label
						// Swap.
						if (command.equals("Pencil") || command.equals("Answer"))
							command = "Swap";
						soft = new Command(command, Command.SCREEN, 1);
					}
					addCommand(soft);
				}
			}
			if (bottomCommand != null) {
				for (int i = 0; i < bottomCommand.length; i++) {
					String command = bottomCommand[i];
					Command soft = null;
					// Options gets no Command of its own; only the other bottom labels are added.
					if (!command.equals("Options")) {
						if (command.equals("Exit")) {
							soft = new Command(command, Command.EXIT, 1);
						} else if (command.equals("Back")) {
							soft = new Command(command, Command.BACK, 1);								
						} else if (command.equals("Help")) {
							soft = new Command(command, Command.HELP, 1);
						} else if (command.equals("Ok")) {
							soft = new Command(command, Command.OK, 1);
						} else {
							soft = new Command(command, Command.SCREEN, 1);
						}						
						addCommand(soft);
					}
				}
			}
			setCommandListener(cl);
		}
	}
	
	/**
	 * Height of the soft-key bar, font height plus 3, matching where the single-command boxes
	 * start; 0 when the canvas draws no soft keys or initCommands has not run.
	 */
	public final int getMenuOffset() {
		if (active && ready) {
			return textFont.getHeight() + 3;
		}
		return 0;
	}
	
    public final void paintItems(Graphics g) {
        // Layout runs lazily here, on the first paint after construction or after reset().
        if (!initialized) {
        	layout();
        }
        if (dirty) {
        	paintBackground(g);
        }
        //repaint only the items that need to be repainted
        for (int i = 0; i < items.size(); i++) {
        	Widget widget = (Widget) items.elementAt(i);
        	if (widget.needsRepaint) {
        		// The clip is the widget's preferred box padded by 2 pixels on the left, top and
        		// right. For a widget at (10,20) sized 50x12 it is (8,18,54,14), so the background
        		// redrawn inside it erases only that area before the widget paints.
        		g.setClip(widget.x - 2, widget.y - 2, widget.preferredWidth()+4, widget.preferredHeight()+2);
	        	if (background != null) {
	        		g.drawImage(background, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
	        	}
	        	else {
	        		g.setColor(backgroundColor);
	        		g.fillRect(0, 0, getWidth(), getHeight());
	        	}
	            widget.paint(g);
        	}
        }
    }
    
    private final void paintBackground(Graphics g) {
    	// Cleared before drawing, so the full-screen fill happens once for each time the flag is
    	// set.
    	dirty = false;
    	if (background != null) {
    		g.drawImage(background, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
    	}
    	else {
    		g.setColor(backgroundColor);
    		g.fillRect(0, 0, getWidth(), getHeight());
    	}
    }
    
	/**
	 * The new item is laid out and can become selectable only at the next layout(), which
	 * paintItems runs after refresh() or reset().
	 */
	public final void addItem(Widget widget) {
		items.addElement(widget);
		widget.needsRepaint = true;
	}
	
	public final void insertItem(Widget widget, int pos) {
		// Widgets from pos onward shift down one place and need redrawing at their new positions.
		for (int i = pos; i < items.size(); i++) {
			Widget w = (Widget)items.elementAt(i);
			w.needsRepaint = true;
		}
		items.insertElementAt(widget, pos);
		widget.needsRepaint = true;
		// refresh() clears initialized, so selectItem(0) only records index 0 here; the next
		// layout() then focuses the first selectable widget.
		refresh();
		selectItem(0);
	}
	
	public final void refresh() {
		reset(true);
	}
	
	/**
	 * Returns the canvas to its not-laid-out state, so the next paint re-reads the screen size,
	 * rebuilds visibleItems and the totals, and repaints everything. With resetSelectedIndex
	 * false, the old index survives and layout() refocuses it if it is still in range.
	 */
	public final void reset(boolean resetSelectedIndex) {
        width = -1;
        height = -1;
        dirty = true;
        initialized = false;
        totalHeight = 0;
        maxItemWidth = 0;
        visibleItems.removeAllElements();
        
        for (int i = 0; i < items.size(); i++) {
        	Widget widget = (Widget) items.elementAt(i);
        	widget.setFocused(false);
        	widget.needsRepaint = true;
        	widget.dirty = false;
        }
        if (resetSelectedIndex) {
        	selectedIndex = -1;
        }
	}
	
	public final void removeItem(Widget widget) {
		int pos = items.indexOf(widget);
		if (pos != -1) {		
			// Widgets after the removed one move up and need redrawing.
			for (int i = pos; i < items.size(); i++) {
				Widget w = (Widget)items.elementAt(i);
				w.needsRepaint = true;
			}
			items.removeElement(widget);
	        visibleItems.removeElement(widget);
	
	        // Unlike insertItem, layout runs at once, so initialized is true and selectItem(0)
	        // focuses the first selectable widget immediately.
	        refresh();       
	        layout();
	        // With no selectable widget left there is nothing to focus.
	        if (visibleItems.size() > 0) {
	        	selectItem(0);
	        }
		}
	}

	/**
	 * itemIndex indexes visibleItems and must be in range once the canvas is laid out, since
	 * Vector.elementAt throws otherwise. Before layout only the index is stored, for layout() to
	 * apply.
	 */
	public final void selectItem(int itemIndex) {
		if (initialized) {
			// The old focus is dropped and flagged for repaint first, so its highlight is erased.
			if (selectedIndex != -1) {
				((Widget)visibleItems.elementAt(selectedIndex)).setFocused(false);
				((Widget)visibleItems.elementAt(selectedIndex)).needsRepaint = true;
			}
	        this.selectedIndex = itemIndex;
	        ((Widget)visibleItems.elementAt(selectedIndex)).setFocused(true);
		} else {
			this.selectedIndex = itemIndex;
		}
	}
	
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Handling runs in two stages. With a popup open, game actions move menuCursor or pick an
	 * entry. Soft keys are then checked whatever the menu state, so a soft-key press toggles the
	 * menus.
	 */
	public void keyPressed(int keyCode) {
		//Soft keys arrive as -6/-7, 21/22 or by the names SOFT_1/SOFT_2
		if (!ready) {
			return;
		}
		//In case the menu is displayed, let it do the control.
		if (active) {
			if (menuState != -1) {
				int result = getGameAction(keyCode); 
				// DOWN moves the highlight one row down the screen, which is a lower menuCursor
				// since row 0 is the bottom; from row 0 it wraps to the top entry. For
				// bottomCommands Options, New, Help, DOWN from 0 gives 2.
				if (result == Canvas.DOWN) {
					inputConsumed = true;
					if (menuCursor != 0) {
						menuCursor--;
						repaint();
					} else {
						if (menuState == 1){
							menuCursor = bottomCommands.length-1;
						} else {
							menuCursor = topCommands.length-1;
						}
						repaint();
					}
				} else if (result == Canvas.RIGHT) {
					inputConsumed = true;
				} else if (result == Canvas.LEFT) {
					inputConsumed = true;
				} else if (result == Canvas.UP) {
					// UP moves one row up the screen and wraps from the top entry back to row 0.
					inputConsumed = true;
					if (menuState == 1) {
						if (bottomCommands.length > menuCursor+1) {
							menuCursor++;
						} else {
							menuCursor = 0;
						}
						repaint();
					} else {
						if (topCommands.length > menuCursor+1) {
							menuCursor++;
							repaint();
						} else {
							menuCursor = 0;
						}
					}		
				} else if (result == Canvas.FIRE) {
					//The first entry of the bottom menu ("Cancel") just closes it. The top menu has
					//no Cancel entry, so its first entry is a command like the others.
					if (menuCursor == 0 && menuState == 1) {
						menuState = -1;
						if (bottomCommands != null) {
							if (bottomCommands[0] != null) {
								if (bottomCommands[0].equals("Cancel")) {
									bottomCommands[0] = "Options";
								}
							}
						}
						dirty = true;
						repaint();
						return;
					}
					else {
						inputConsumed = true;
					}
					
					// Restoring Options before reading the entry keeps the array's first label
					// correct once the menu has closed.
					String option = null;
					if (menuState == 1){
						if (bottomCommands != null) {
							if (bottomCommands[0] != null) {
								if (bottomCommands[0].equals("Cancel")) {
									bottomCommands[0] = "Options";
								}
							}
						}
						option = bottomCommands[menuCursor];
					} else {
						option = topCommands[menuCursor];
					}
					menuState = -1;
					//Assumes valid options only.
					handler.handleCommand(option);
					repaint();
				}
			}

			// A null key name becomes empty so the equals checks below can run.
			String keyName = "";
			if ((keyName = getKeyName(keyCode)) == null) {
				keyName = "";
			}
			int idx = 0;
			try {
				idx = getGameAction(keyCode);
			} catch (Exception e) {
			}
			//Main Menu, especially actions that open menus need to be handled
			//from here. First, check if the menu is showing
			if (ready && active) {
				// A single top command runs at once and closes any popup; several toggle the top
				// popup between open and closed.
				if (keyCode == -6 || keyName.equals("SOFT_1") || keyCode == 21) {
					inputConsumed = true;
					if (topCommands != null) {
						if (topCommands.length == 1) {
							menuState = -1;							
							handler.handleCommand(topCommands[0]);
							if (bottomCommands != null) {
								if (bottomCommands[0] != null) {
									if (bottomCommands[0].equals("Cancel")) {
										bottomCommands[0] = "Options";
									}
								}
							}
							// dirty makes the next paint clear the screen, erasing any popup rows
							// drawn over the widgets.
							dirty = true;
						}
						else
						{
							if (menuState == 2) {
								dirty = true;
								menuState = -1;
								if (bottomCommands != null) {
									if (bottomCommands[0] != null) {
										if (bottomCommands[0].equals("Cancel")) {
											bottomCommands[0] = "Options";
										}
									}
								}
								dirty = true;
							} else {
								menuState = 2;
							}
							repaint();
							return;
						}
					}
				} else if (keyCode == -7 || keyName.equals("SOFT_2") || keyCode == 22) {
					// Right soft key: a single bottom command runs at once; several toggle the
					// bottom popup, in which the first entry is shown as Cancel.
					inputConsumed = true;
					if (bottomCommands != null) {
						if (bottomCommands.length == 1) {
							menuState = -1;
							if (bottomCommands != null) {
								if (bottomCommands[0] != null) {
									if (bottomCommands[0].equals("Cancel")) {
										bottomCommands[0] = "Options";
									}
								}
							}
							handler.handleCommand(bottomCommands[0]);
							return;
						}
						else
						{
							if (menuState == 1) {
								dirty = true;
								menuState = -1;
								if (bottomCommands != null) {
									if (bottomCommands[0] != null) {
										if (bottomCommands[0].equals("Cancel")) {
											bottomCommands[0] = "Options";
										}
									}
								}
							} else {
								// Opening this menu replaces the top one if it was open, since
								// menuState holds only one menu.
								menuState = 1;
							}
							//Toggle the options menu
							repaint();
						}
					}
				}		
			}	
		}
	}

	/**
	 * Pointer releases and drags count as consumed except while the bottom popup is open.
	 */
	public void pointerReleased(int x, int y) {
		if (menuState != 1) {
			inputConsumed = true;
		}	
	}
	
	public void pointerDragged(int x, int y) {
		if (menuState != 1) {
			inputConsumed = true;
		}	
	}
	
	/**
	 * Taps on an open popup are matched against its rows first; a tap outside the rows falls
	 * through to the soft-key areas and otherwise leaves the menu open.
	 */
	public void pointerPressed(final int x, final int y) {
		if (ready && active) {
			//First, check the menu.
			if (menuState != -1) {
				inputConsumed = true;
				if (bottomCommands[0].equals("Cancel")) {
					bottomCommands[0] = "Options";
				}				
				//Boundaries of the menu
				if (menuState == 1) {
					// Row i covers y strictly between getHeight()-itemHeight*i and itemHeight
					// below that, so on a 208-pixel screen with itemHeight 15, row 1 spans y 194
					// to 207.
					for (int i = 1; i <= bottomCommands.length; i++) {
						int offsetY = getHeight()-(itemHeight*i);
						if (y > offsetY && y < offsetY+itemHeight) {
							// The lowest row is the Cancel row, so it only closes the menu.
							if (i == 1) {
								menuState = -1;
								repaint();
								dirty = true;
								return;
							}
								
							String option = bottomCommands[i-1];
							menuState = -1;
							handler.handleCommand(option);
							dirty = true;
							repaint();
							return;
						}
					}
				} else {
					// In the top popup every row, the lowest included, is a command.
					for (int i = 1; i <= topCommands.length; i++) {
						int offsetY = getHeight()-(itemHeight*i);
						if (y > offsetY && y < offsetY+itemHeight) {
							if (i == 0) {
								menuState = -1;
								repaint();
								dirty = true;
								return;
							}
								
							String option = topCommands[i-1];
							menuState = -1;
							handler.handleCommand(option);
							dirty = true;
							repaint();
							return;
						}
					}				
				}
			
			}
			// Left soft-key area: x from 1 up to the first top label's width plus 5, and the
			// bottom fontHeight+3 pixel rows of the screen.
			if (topCommands != null && topCommands.length > 0 && x > 0 && 
					x < textFont.getStringWidth(topCommands[0])+6) {
				if (y < getHeight() && y > getHeight()-(textFont.getHeight()+4)) {
					//Soft first command
					if (topCommands.length == 1) {
						inputConsumed = true;
						handler.handleCommand(topCommands[0]);
						return;
					}
					else
					{
						inputConsumed = true;
						// While the top popup is open, a tap here first falls in its lowest row
						// above and runs that command instead.
						menuState = 2;
						repaint();
						return;
					}
				}
			}
			// The right area is measured from the width field set by layout(), not from
			// getWidth().
			if (bottomCommands != null && bottomCommands.length > 0 && x < width && 
					x > width - (textFont.getStringWidth(bottomCommands[0])+6)) {
				if (y < getHeight() && y > getHeight()-(textFont.getHeight()+4)) {
					//Soft second command
					if (bottomCommands.length == 1) {
						inputConsumed = true;
						menuState = -1;
						handler.handleCommand(bottomCommands[0]);
						return;
					}
					else
					{
						inputConsumed = true;
						menuState = 1;
						repaint();
						return;
					}
				}
			}
	
		}
	}
	
	/**
	 * Flags every widget and the background, so the next paint redraws the whole screen.
	 */
	public final void markAllDirty() {
		Widget widget = null;
        for (int i = 0; i < items.size(); i++) {
        	widget = (Widget) items.elementAt(i);
        	widget.needsRepaint = true;
        }
        dirty = true;
	}
	
	/**
	 * Only schedules a paint; which widgets are redrawn depends on their needsRepaint flags.
	 */
	public final void onWidgetChanged(Widget widget){
		repaint();
	}
	
	/**
	 * Called by the platform when the canvas becomes visible, so the next paint redraws everything
	 * from scratch.
	 */
	protected final void showNotify() {
		markAllDirty();
	}
	
}
