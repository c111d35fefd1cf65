/*
 * Builds a paged list of puzzle slot buttons, one per puzzle, each showing whether its saved state
 * is done, started or untouched. The constructor works out how many buttons fit on a screen,
 * creates the pages with their navigation commands, deals the buttons onto them in order and
 * leaves the first page current. Choosing a button loads that puzzle and its saved slot and starts
 * the game; nextPage and previousPage only change which page is current.
 */
package com.fenvidex.sudoku;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuScreen;

public final class PuzzleListMenu implements MenuListener {

    public MenuScreen currentPage;

    public MenuScreen[] pages;
    
    /**
     * All buttons in slot order; onSelect finds a button's slot number from its position here.
     */
    private Vector items = new Vector();

    private SudokuController parent;

    /**
     * Index of currentPage in pages; the constructor uses it as a fill counter, then resets it to
     * 0.
     */
    int pageIndex = 0;

    public PuzzleListMenu(SudokuController parent, String labels[], int length) {
        this.parent = parent;
        PuzzleStore store = PuzzleStore.getInstance();
        BitmapFont mainFont = BitmapFont.getFont("/fontSmall.png", 8, 10, 16, 17, 16, 16, 4,4);
        MenuButton button;
        // With a single label, that label is reused for every slot; otherwise labels must have at
        // least length entries. Buttons read like "label:1", numbering from 1.
        String label = labels[0];
        for (int j = 0; j < length; j++) {
            if (labels.length != 1) {
                label = labels[j];
            }
            button = new MenuButton(label + ":" + (j + 1), mainFont);
            items.addElement(button);
        }

        Image image = ImageCache.loadImage("/pointer.png");
        // This first screen only supplies the height; the loop below replaces pages[0] with a new
        // screen.
        currentPage = new MenuScreen();
        int height = currentPage.getHeight();
        int rowHeight = ImageCache.loadImage("/puzzleStateButtonDone.png").getHeight();
        // Each row takes the state image height, plus the pointer height less 5, plus 4. Example:
        // a 200-pixel screen, a 20-pixel state image and a 13-pixel pointer give 200/32 = 6
        // buttons per page, so 20 puzzles need 3 full pages plus one more, 4 in all.
        int buttonsPerPage = height/(rowHeight+(image.getHeight()-5)+4);
        int pageCount = length/buttonsPerPage;
        if((length%buttonsPerPage)!=0){
        	pageCount++;
        }

		pages=new MenuScreen[pageCount];
		pages[0]=currentPage;
		String[] nextCommand = { SudokuController.nextLabel };
		String[] prevCommand = { SudokuController.previousLabel};
		String[] cancelCommand = { SudokuController.cancelLabel };

        for (int k = 0; k < pageCount; k++) {
    		pages[k] = new MenuScreen();
            // Only multi-page lists get Previous/Next commands; the first page offers cancel, and
            // the last page offers previous only. A single page offers cancel only.
            if(pageCount>1){

                if (k == 0) {
            		pages[k].initCommands(cancelCommand, nextCommand, parent, mainFont, parent);
                } else if(k==(pageCount-1)){
            		pages[k].initCommands(prevCommand, null, parent, mainFont, parent);
                }else{
                	pages[k].initCommands(prevCommand, nextCommand, parent, mainFont, parent);
                }
            } else {
                pages[k].initCommands(cancelCommand, null, parent, mainFont, parent);
            }
        	
        }
        currentPage = pages[0];
        int y=0;
        for (int i = 0; i < length; i++) {
        	// Starts a new page once the current one holds buttonsPerPage buttons.
        	if(y>=buttonsPerPage){
        		pageIndex++;
        		currentPage = pages[pageIndex];
        		y=0;
        	}
        	
        	button = (MenuButton)items.elementAt(i);
            // The image checks the done flag first and hasEntries second.
            if (store.getPuzzle(i).done) {
            	button.setButtonImage(ImageCache.loadImage("/puzzleStateButtonDone.png"));    
            } else if (store.getPuzzle(i).hasEntries) {
            	button.setButtonImage(ImageCache.loadImage("/puzzleStateButtonStarted.png"));
            } else {
            	button.setButtonImage(ImageCache.loadImage("/puzzleStateButtonNotStarted.png"));   
            }
            button.setImage(image);
        	button.setTextOffset(8);
        	currentPage.addItem(button);
        	button.setListener(this);
        	y++;
        }

        for (int k = 0; k < pageCount; k++) {
        	pages[k].setCentered(true);
        	pages[k].selectItem(0);
        }
        pageIndex=0;
        currentPage = pages[pageIndex];
    }

    public final void onSelect(MenuButton widget) {
        int i = 0;
        
        for (i = 0; i < items.size(); i++) {
            if (widget == items.elementAt(i)) {
                break;
            }
        }
        // Slot numbers are zero-based, so the first button loads resource "/0.txt" and save slot
        // 0.
        String filename = "/" + i + ".txt";
        Puzzle puzzle = new Puzzle(filename);
        puzzle.load(i);
        parent.setGame(puzzle);
        parent.setState(SudokuController.gameState);
        parent.showCurrent();
        parent.saveSlot = i;
    }
    
    /**
     * Relies on Next being offered only on pages before the last, as the constructor sets up.
     */
    public final void nextPage(){
    	pageIndex++;  
		currentPage=pages[pageIndex];
    	
    }
    
    public final void previousPage(){
    	pageIndex--;
        currentPage = pages[pageIndex];
    	
    }
}
