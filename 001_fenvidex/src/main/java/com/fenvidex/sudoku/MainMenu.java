/*
 * Builds the game's main menu. It loads a background image and picks the rectangle passed to
 * setBackground from the image's size. It then adds the items, putting Resume first only when the
 * controller reports a game. Each item gets the same button image, pen icon and listener, and
 * finally the menu is centred and its first item selected.
 */
package com.fenvidex.sudoku;

import com.fenvidex.ImageCache;
import com.fenvidex.OptionsMenu;

import javax.microedition.lcdui.Image;

public final class MainMenu
{
    public OptionsMenu menu;

    public MenuItem newGameButton = new MenuItem("New Game");

    public MenuItem resumeButton = new MenuItem("Resume Game");

    public MenuItem helpButton = new MenuItem("Help");

    public MenuItem aboutButton = new MenuItem("About");

    public MenuItem exitButton = new MenuItem("Exit");
    
    /**
     * True only when the resume item was added to the menu, that is, when listener.hasGame()
     * returned true during construction.
     */
    public boolean resumeEnabled = false;

    public MainMenu(GameController listener)
    {
        Image pen = ImageCache.getImage("/pen-jb.png");

        menu = new OptionsMenu();

        Image scroll = null;

        // Any exception while loading or placing the background is swallowed, so the menu is still
        // built with all its items, just without a background.
        try
        {
            scroll = ImageCache.getImage("/menu.png");
            if (scroll != null)
            {
                int scrollHeight = scroll.getHeight();
                // The image height, and for some sizes also the width, selects the rectangle. For
                // example, a 240-wide, 320-high image reaches the third branch and gets
                // 50,107,120,172. Heights 128 and 168 match whatever the width, and a 320-high
                // image of any other width falls through to the default rectangle.
                if (scrollHeight == 128)
                {
                    menu.setBackground(scroll, 10, 40, 106, 85);
                }
                else if (scrollHeight == 168)
                {
                    menu.setBackground(scroll, 10, 60, 106, 85);
                }
                else if (scrollHeight == 320 && scroll.getWidth() == 240)
                {
                    menu.setBackground(scroll, 50, 107, 120, 172);
                }
                else if (scrollHeight == 320 && scroll.getWidth() == 208)
                {
                    menu.setBackground(scroll, 30, 105, 122, 166);
                }
                else if (scrollHeight == 172 && scroll.getWidth() == 208)
                {
                    menu.setBackground(scroll, 38, 48, 110, 120);
                }
                else if (scrollHeight == 300 && scroll.getWidth() == 240)
                {
                    menu.setBackground(scroll, 49, 105, 119, 150); 
                }
                else if (scrollHeight == 416 && scroll.getWidth() == 352)
                {
                    menu.setBackground(scroll, 56, 124, 220, 240);
                }
                else 
                {
                    menu.setBackground(scroll, 28, 62, 93, 132);
                }
            }
        }
        catch (Exception e)
        {

        }

        // Resume is added before New Game, so when present it sits at index 0 and
        // setSelectedIndex(0) selects it; otherwise New Game is selected.
        if (listener.hasGame())
        {
            menu.addItem(resumeButton);
            resumeEnabled = true;
        }

        menu.addItem(newGameButton);
        menu.addItem(helpButton);
        menu.addItem(aboutButton);
        menu.addItem(exitButton);

        // setImage overwrites each item's width and height with the button image's size, so every
        // item takes the image's dimensions.
        newGameButton.setImage(ImageCache.getImage("/button.png"));
        resumeButton.setImage(ImageCache.getImage("/button.png"));
        helpButton.setImage(ImageCache.getImage("/button.png"));
        exitButton.setImage(ImageCache.getImage("/button.png"));
        aboutButton.setImage(ImageCache.getImage("/button.png"));

        newGameButton.setBackground(pen);
        resumeButton.setBackground(pen);
        helpButton.setBackground(pen);
        aboutButton.setBackground(pen);
        exitButton.setBackground(pen);

        newGameButton.setListener(listener);
        resumeButton.setListener(listener);
        helpButton.setListener(listener);
        exitButton.setListener(listener);
        aboutButton.setListener(listener);
        
        
        menu.setCentered(true);

        menu.setSelectedIndex(0);
    }
}
