/*
 * Builds either a result screen or a clear-all confirmation, chosen by the correct count. A
 * correct value of -1 gives a question with two buttons; any other value gives a message with one
 * back button. Every button reports to the controller.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuScreen;
import com.fenvidex.PagedTextBox;

public final class ResultMenu {

	public MenuScreen screen;
	
    MenuButton okButton=null;
    
    MenuButton clearButton=null;    

    public ResultMenu(SudokuController parent,int correct,int incorrect) {
        BitmapFont mainFont = BitmapFont.getFont("/fontSmall.png", 8, 10, 16, 17, 16, 16, 4,
                4);
        
        okButton = new MenuButton(parent.backLabel,mainFont);
        PagedTextBox textbox = null;
        // With no incorrect cells a short congratulation is shown. Otherwise the counts go in a
        // 128-pixel box seven font lines tall, for example 70 correct and 11 incorrect or empty.
        if(correct!=-1){
            String message;
            if (incorrect == 0) {
                message = "Well done, you did it!";
                textbox = new PagedTextBox(100, 25, mainFont, message, 16777215,
                        1, 0, 0, 0,
                        2, 16777215, screen);
            } else {
                message = "You have got " + correct
                        + " correct entries and " + incorrect
                        + " incorrect or empty ones.";
                textbox = new PagedTextBox(128, mainFont
                        .getHeight() * 7, mainFont, message, 16777215,
                        1, 0, 0, 0,
                        2, 16777215, screen);
           
            }

            okButton.setImage(ImageCache.loadImage("/pointer.png"));
            okButton.setButtonImage(ImageCache.loadImage("/button.png"));
            screen = new MenuScreen(null,null,parent,mainFont,null);

            screen.addItem(textbox);
            screen.addItem(okButton);
            okButton.setListener(parent);
        }else{
            // Confirmation mode adds a yes button after the back button; both report to the
            // controller.
            clearButton = new MenuButton(parent.yesLabel,mainFont);
            String message;
            message=" Clear all puzzle data?";
            
            int width=mainFont.getWidth()*12;
            PagedTextBox textbox2=new PagedTextBox(width+6, 25, mainFont, message, 16777215,
                    1, 0, 0, 0,
                    2, 16777215, screen);


            okButton.setImage(ImageCache.loadImage("/pointer.png"));
            okButton.setButtonImage(ImageCache.loadImage("/button.png"));
           
            clearButton.setButtonImage(ImageCache.loadImage("/button.png"));            
            clearButton.setImage(ImageCache.loadImage("/pointer.png"));
            screen = new MenuScreen(null,null,parent,mainFont,null);

            screen.addItem(textbox2);            
            screen.addItem(okButton);
            screen.addItem(clearButton);            
            okButton.setListener(parent);
            clearButton.setListener(parent);            
            
        }
        screen.setCentered(false);
        screen.selectItem(0);
	
        }
        
}
