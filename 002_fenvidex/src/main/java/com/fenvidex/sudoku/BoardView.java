/*
 * Draws and edits a square Sudoku grid for one puzzle inside a menu widget. The constructor and
 * setPuzzle take the puzzle's own entries and notes arrays, so digits typed here land directly in
 * the puzzle object. layout sizes square cells and centres the grid, and paint calls it when
 * needed before drawing cell fills, grid lines, digits or pencil notes, and a cursor image. Key
 * presses go through handleKeyAction, which tries a digit first and otherwise moves the cursor,
 * notifying the MenuCanvas after each edit or move.
 */
package com.fenvidex.sudoku;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuCanvas;
import com.fenvidex.Widget;

public final class BoardView extends Widget {

    /**
     * Number of grid rows; also the row stride when fillCandidate indexes the cell and solution
     * strings.
     */
    public int rowCount;

    /**
     * Number of grid columns; layout divides both the width and the height by it to size cells.
     */
    public int colCount;

    /**
     * Pixel position of the grid's top-left corner inside the widget, recomputed by layout to
     * centre the grid.
     */
    private int originX;

    private int originY;

    /**
     * Cell size in pixels; layout makes the width and height equal so cells are square.
     */
    private int cellWidth;

    private int cellHeight;

    /**
     * Zero-based cursor cell, kept inside the grid by the wrap-around in moveCursor and reset to
     * the top-left by layout and setPuzzle.
     */
    private int cursorRow = 0;

    private int cursorCol = 0;

    /**
     * Widget size recorded by layout; as an int field it stays 0 until layout runs.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Copies of the cell size, used to centre the cursor image and the note block within a cell.
     */
    private int cursorCellWidth;

    private int cursorCellHeight;

    /**
     * Canvas that receives onWidgetChanged after every key edit or cursor move.
     */
    private MenuCanvas menu = null;

    /**
     * Drawn behind the grid by paint whenever it is not null.
     */
    private Image background=null;

    /**
     * Cursor image shown instead of the inherited image while notes mode is on.
     */
    private Image notesCursor=null;
 
    /**
     * Font for the given digits of the puzzle.
     */
    private BitmapFont numberFont;

    /**
     * Font for digits the player has entered.
     */
    private BitmapFont entryFont;

    /**
     * Small font for pencil notes, up to four per cell.
     */
    private BitmapFont noteFont;

    private Puzzle puzzle=null;
    
    /**
     * Offset of the 2x2 note block inside a cell, set by layout.
     */
    private int noteX,noteY;
    
    /**
     * Player digits per [row][col], as one-character strings or null; this is the puzzle's own
     * array, not a copy.
     */
    public String[][] entries=null;
    
    /**
     * Pencil marks per [row][col], holding up to four distinct digit characters, or null or empty
     * when there are none.
     */
    public String[][] notes=null;
    
    /**
     * When true, digit keys add notes instead of setting an entry, and paint shows the notes
     * cursor.
     */
    public boolean notesSel=false;


    /**
     * Takes the puzzle's entries and notes arrays by reference and sets the grid size from the
     * puzzle, whose width and height both equal its size, so the grid is square. Cell sizes are
     * not computed here; layout does that.
     */
    public BoardView(GameScreen gameScreen, int displayWidth,
            int displayHeight, MenuCanvas menu, Puzzle puzzle,boolean showNotes) {

        this.menu = menu;
        x = 0;
        y = 0;
        this.puzzle=puzzle;
        this.entries=puzzle.getEntries();
        this.notes=puzzle.getNotes();
        this.menu = menu;
        width = displayWidth;
        height = displayHeight;
        
        rowCount=puzzle.getSize();
        colCount=puzzle.getHeight();

        // Givens and entries share the same small font settings; notes use a separate, smaller
        // glyph sheet.
        entryFont = BitmapFont.getFont("/fontSmall.png", 8, 10, 16, 17,
                16, 16, 4, 4);
        numberFont =BitmapFont.getFont("/fontSmall.png", 8, 10, 16, 17, 16, 16, 4,4);
        // The inherited image field holds the normal cursor pointer.
        image=ImageCache.loadImage("/pointer.png");
        noteFont = BitmapFont.getFont("/smallNumbers2.png", 3, 5, 3, 5, 16, 16, 0,0);
        notesCursor=ImageCache.loadImage("/pointer4.png");
    }

    

    /**
     * Switches to another puzzle, again sharing its entries and notes arrays, and moves the cursor
     * home. Cell sizes are not recomputed here, so a different row or column count needs layout to
     * run again.
     */
    public final void setPuzzle(Puzzle puzzle, int rowCount, int colCount) {
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.puzzle=puzzle;
        entries=puzzle.getEntries();
        notes=puzzle.getNotes();
        
        cursorRow = 0;
        cursorCol = 0;
    }

    
    /**
     * Derives square cells from the smaller of the two per-cell sizes and centres the grid.
     * Example: a 176x180 widget with 9 columns gives 19 and 20, so cells become 19x19, the grid is
     * 171 pixels square, and the origin is (2, 4). It also sends the cursor back to the top-left
     * cell and sets dirty, which keeps paint from calling it again.
     */
    public final void layout(){
    			originX = 0;
    			originY = 0;
    			cellWidth = width / colCount;
    			// Both divisions use colCount, which relies on rowCount equalling colCount.
    			cellHeight = height / colCount;

    			if (cellWidth < cellHeight) {
    				cellHeight = cellWidth;
    			} else {
    				cellWidth = cellHeight;
    			}
    			
    			originX= (width - (cellWidth * rowCount)) / 2;
    			originY = (height - (cellHeight * colCount)) / 2;

    			cursorCellWidth = cellWidth;
    			cursorCellHeight = cellHeight;
    			viewWidth = width;
    			viewHeight = height;    		
    			cursorRow=0;
    			cursorCol=0;
    			
    		    // Centres two note glyphs across and two down in a cell; paint adds 3 and 1 back,
    		    // so these offsets and those constants must change together.
    		    noteY = (cursorCellHeight-(noteFont.getHeight()*2))/2-1;
    			noteX = (cursorCellWidth-(noteFont.getWidth()*2))/2-3;

    			dirty=true;    	
    }

    /**
     * Redraws the whole grid on each call. layout runs first whenever dirty is false, and that
     * also puts the cursor back at the top-left.
     */
    public final void paint(Graphics graphics) {
        int lineY;
        int lineX;
        
        int i=0;
        
        if(!dirty){
        	layout();
        }
        
        // Clips drawing to the widget bounds so nothing spills outside its rectangle.
        graphics.setClip(0, 0,getWidth(),getHeight());
        if(background!=null){
        	graphics.drawImage(background,0,0,Graphics.LEFT|Graphics.TOP);
        }
        graphics.setColor(0xffffff);
        // White grid background; the fixed-cell pass below paints over it.
        graphics.fillRect(originX,originY,(rowCount * cellWidth),(colCount * cellHeight));
        int index=0;
        // The cells string is read in row-major order, one character per cell, with '.' for a cell
        // the player fills; it must hold at least rowCount*colCount characters.
        String cells=puzzle.getCells();
        // fixed cells get a yellow background
        graphics.setColor(0xffff00);
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
            	if(cells.charAt(index)!='.'){
                	graphics.fillRect(originX + (col * cellWidth),originY + (row * cellHeight),cellWidth,cellHeight);
            	}
            	index++;
            }
        }
        graphics.setColor(0x840000);
        // The border and the box lines below assume a 9x9 grid split into 3x3 boxes.
        graphics.drawRect(originX + 1, originY + 1,(9 * cellWidth) - 2,(9 * cellHeight) - 2);
        // grid lines
        for (int row = 0; row <= rowCount; row++) {
            graphics.drawLine(originX,originY + (row * cellHeight),
                    originX + (colCount * cellWidth),originY + (row * cellHeight));
        }
        for (int col = 0; col <= colCount; col++) {
            graphics.drawLine(originX + (col * cellWidth), originY, originX + (col * cellWidth),
            		originY + (rowCount * cellHeight));
        }
        // The box boundaries after columns 3 and 6 are drawn a second time, one pixel over, to
        // make them thicker.
        graphics.drawLine(originX + (3 * cellWidth) + 1, originY,
            		originX + (3 * cellWidth) + 1, originY + (rowCount * cellHeight));
        graphics.drawLine(originX + (6 * cellWidth) + 1, originY,
            		originX + (6 * cellWidth) + 1, originY + (rowCount * cellHeight));
        // The same thickening for the box boundaries below rows 3 and 6.
        graphics.drawLine(originX, originY + (3 * cellHeight) + 1,
            		originX + (colCount * cellWidth),  originY + (3 * cellHeight) + 1);
        graphics.drawLine(originX, originY + (6 * cellHeight) + 1,
            		originX + (colCount * cellWidth), originY + (6 * cellHeight) + 1);


        // Offsets that centre one number glyph in a cell, nudged down one pixel.
        int characterOffsetX = (cellWidth - numberFont.getWidth())/2;
        int characterOffsetY = (cellHeight - numberFont.getHeight())/2+1;
        
        i=0;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
            	// A given digit wins over any entry, and an entry wins over notes, so notes only
            	// show in empty player cells.
            	if(cells.charAt(i)!='.'){
            		numberFont.drawChar(puzzle.getCells().charAt(i),graphics,originX
                            + characterOffsetX + (col * cellWidth),originY
                            + characterOffsetY + (row * cellHeight));
            	}else{
            		if (entries[row][col] != null) {
            			entryFont.drawString(entries[row][col],graphics,originX
                                + characterOffsetX + (col * cellWidth),originY
                                + characterOffsetY + (row * cellHeight)); 
            		}else{
            			if(notes[row][col]!=null&&!(notes[row][col]).equals("")){
            				String noteStr=notes[row][col];
                			// index counts the glyphs drawn in this cell, reusing the variable
                			// from the fill pass.
                			index=0;
                            lineY=noteY;
                            lineX=noteX;
                			for (int z = 0; z < noteStr.length(); z++) {
                				// after two notes, continue on a second line
                				if(z>1&&(lineY==noteY)){
                					lineY = noteY + noteFont.getHeight()+1;
                					// This cancels index*(w+1) at z, with w the note glyph width,
                					// so the third note returns to the left column. Trace: z=0
                					// lands at noteX, z=1 at noteX+w+1, z=2 at noteX on the lower
                					// line, and z=3 at noteX+w+1 on that line.
                					lineX = noteX - (z*(noteFont.getWidth()+1));
                				}
                				// The +3 and +1 here balance the -3 and -1 in layout.
                				noteFont.drawChar(noteStr.charAt(z), graphics,originX + (col * cellWidth)+3 + (index*(noteFont.getWidth()+1))+lineX,originY + (row * cellHeight)+1  + lineY);
                				index++;
                            }
                		}
                        
            		}
            	}
            	i++;
            }
        }
  	   // The notes cursor is anchored by its left edge 4 pixels left of the cell centre, and the
  	   // normal pointer by its right edge 4 pixels right of it.
  	   if(notesSel){
  	  	 graphics.drawImage(notesCursor,originX+ (cursorCol*cellWidth)+(cursorCellWidth/2)-4,originY+ (cursorRow*cellHeight)+(cursorCellHeight/2),Graphics.LEFT|Graphics.TOP);
  	  }else{
  		graphics.drawImage(image,originX+ (cursorCol*cellWidth)+(cursorCellWidth/2)+4,originY+ (cursorRow*cellHeight)+(cursorCellHeight/2),Graphics.RIGHT|Graphics.TOP);
      	  
  	  }
    }

    
    
    /**
     * Ignores the action code and always returns false.
     */
    public final boolean handleKey(int action) {

        return false;
    }

    
    /**
     * Digit keys are tried first; only a key that enterDigit rejects is treated as a direction.
     * Every key is reported as handled, including keys that are neither.
     */
    public final boolean handleKeyAction(int keyCode,int gameKey) {
        if(!enterDigit(keyCode)){
        	moveCursor(gameKey);
        }
        return true;
    }
    
    /**
     * Applies keys 1 to 9 and 0 to the cell under the cursor and returns whether the key code was
     * one of them. On a given cell it changes nothing but still returns true, so the cursor does
     * not move. In notes mode a digit is appended when it is absent and fewer than four are
     * stored, and the entry is cleared. Otherwise the digit becomes the entry and the notes are
     * cleared. Example: notes "35" plus 7 gives "357", plus 3 stays "35", and "3579" plus 1 stays
     * unchanged.
     */
    private boolean enterDigit(int digit){
        String notesVal=null;
        if(digit==Canvas.KEY_NUM1){
            // isFixed takes the column first, then the row.
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{

        		if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="1";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("1")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"1";	
        				}
        			// The entry is cleared even when the length or duplicate check left the note
        			// unchanged.
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="1";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM2){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="2";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("2")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"2";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="2";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
       if(digit==Canvas.KEY_NUM3){
    	   if(puzzle.isFixed(cursorCol,cursorRow)){
               return true;
           }else{           
        	   if(notesSel){
       			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
       				notes[cursorRow][cursorCol]="3";
                   } else
       				if(notesVal.length()<4&&notesVal.indexOf("3")==-1){
       					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"3";	
       				}
       			entries[cursorRow][cursorCol]=null;
       			menu.onWidgetChanged(this);

           	}else{
           		  entries[cursorRow][cursorCol]="3";
           		  notes[cursorRow][cursorCol]=null;
           		  menu.onWidgetChanged(this);

           	}
           }
        }
       else
        if(digit==Canvas.KEY_NUM4){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="4";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("4")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"4";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="4";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM5){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="5";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("5")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"5";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="5";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM6){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="6";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("6")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"6";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="6";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM7){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="7";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("7")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"7";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="7";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM8){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="8";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("8")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"8";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="8";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM9){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{
            	if(notesSel){
        			if((notesVal=notes[cursorRow][cursorCol])==null||notesVal.length()==0){
        				notes[cursorRow][cursorCol]="9";
                    } else
        				if(notesVal.length()<4&&notesVal.indexOf("9")==-1){
        					notes[cursorRow][cursorCol]=notes[cursorRow][cursorCol]+"9";	
        				}
        			entries[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               
            	}else{
            		  entries[cursorRow][cursorCol]="9";
            		  notes[cursorRow][cursorCol]=null;
            		  menu.onWidgetChanged(this);
            	}
            }
        }else
        if(digit==Canvas.KEY_NUM0){
            if(puzzle.isFixed(cursorCol,cursorRow)){
                return true;
            }else{

    				// Key 0 erases both the entry and the notes, whatever notesSel is.
    				entries[cursorRow][cursorCol]=null;
        			notes[cursorRow][cursorCol]=null;
        			menu.onWidgetChanged(this);
               

            }
        }else{
        	// Not a digit key, so handleKeyAction falls back to cursor movement.
        	return false;
        }
        
        
        return true;
    }
    
    /**
     * Moves the cursor one cell and wraps at the edges. Java's % keeps the sign of the left
     * operand, so moving left from column 0 gives -1, and adding colCount turns that into 8 on a
     * 9-column grid; moving right from 8 gives 9 % 9 = 0. Other game keys change nothing and send
     * no notification.
     */
    private void moveCursor(int gameKey){
        if(gameKey==Canvas.LEFT){
            cursorCol=(cursorCol-1)%colCount;
            if(cursorCol<0){
                cursorCol=colCount+cursorCol;
            }
           menu.onWidgetChanged(this);
            return;
        }else
            if(gameKey==Canvas.RIGHT){
                cursorCol=(cursorCol+1)%colCount;
               menu.onWidgetChanged(this);
                return;
            }else
                if(gameKey==Canvas.UP){
                    cursorRow=(cursorRow-1)%rowCount;
                    if(cursorRow<0){
                        cursorRow=rowCount+cursorRow;
                    }
                   menu.onWidgetChanged(this);
                    return;
                }else
                    if(gameKey==Canvas.DOWN){
                        cursorRow=(cursorRow+1)%rowCount;
                       menu.onWidgetChanged(this);
                        return;
                    }

    }


	/**
	 * Pointer presses have no effect on the board.
	 */
	public final void handlePointerPressed(int x, int y) {
		
	}

	/**
	 * Four pixels beyond the laid-out size, which is just 4 until layout has run.
	 */
	public final int preferredWidth() {
		return viewWidth + 4;
	}

	public final int preferredHeight() {
		return viewHeight + 4;
	}

	public final boolean isSelectable() {
		return true;		
	}
	
	/**
	 * Copies the solution digit for the cursor cell into its entry, using the row-major index
	 * cursorRow*rowCount+cursorCol. Example: row 2, column 4 on a 9x9 grid reads index 22. Given
	 * cells are left alone. Notes are not cleared, but paint shows the entry over them, and no
	 * change notice is sent to the menu here.
	 */
	public final void fillCandidate(){
		char cellVal= puzzle.getCells().charAt(cursorRow * rowCount+cursorCol);
         if(cellVal!='.'){
         	return;
         }
         
         entries[cursorRow][cursorCol]=puzzle.getSolution().charAt(cursorRow * rowCount+cursorCol)+"";
         
         
	}
}
