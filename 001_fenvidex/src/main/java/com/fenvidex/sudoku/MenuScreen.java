/*
 * Builds the level-selection menu. One MenuItem per difficulty level is collected in a Vector,
 * given the button and pen images and added to an OptionsMenu created with the main-menu label.
 * Each item reports back through onButtonPressed, which finds the item's position in the Vector
 * and starts that level on the GameController, so the order of the Vector is the level numbering.
 */
package com.fenvidex.sudoku;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.OptionsMenu;

/**
 * Difficulty list: one button per level, each showing the button image with the pen image stored
 * alongside it.
 */
public final class MenuScreen implements ButtonListener
{
    public GameController controller;
    public OptionsMenu menu;
    /**
     * Holds the buttons in creation order; an index in this Vector is the level number passed to
     * startLevel.
     */
    private Vector buttons = new Vector();

    public MenuScreen(GameController controller, String[] levelNames, int numLevels)
    {
        this.controller = controller;

        BitmapFont font = BitmapFont.getDefault();


        // Create a button for each level.
        String label = levelNames[0];

        for (int i = 0; i < numLevels; i ++)
        {
            // A single-entry levelNames array gives every button the same label; otherwise
            // levelNames needs at least numLevels entries.
            if (levelNames.length != 1)
            {
                label = levelNames[i];
            }

            MenuItem button = new MenuItem(label, font);

            buttons.addElement(button);
        }

        Image pen = ImageCache.getImage("/pen-jb.png");

        Image menuImage = null;

        menu = new OptionsMenu(new String[]{GameController.mainMenuLabel}, null, controller, font, controller);

        try
        {
            menuImage = ImageCache.getImage("/menu.png");

            if (menuImage != null)
            {
                // The background placement is chosen by the image's height and width, with the
                // last branch as the default for any size not listed. An exception while loading
                // or placing the image is swallowed, and construction carries on with the buttons.
                int h = menuImage.getHeight();

                if (h == 128)
                {
                    menu.setBackground(menuImage, 10, 40, 106, 85);
                }
                else if (h == 168)
                {
                    menu.setBackground(menuImage, 10, 60, 106, 85);
                }
                else if (h == 320 && menuImage.getWidth() == 240)
                {
                    menu.setBackground(menuImage, 50, 107, 120, 172);
                }
                else if (h == 320 && menuImage.getWidth() == 208)
                {
                    menu.setBackground(menuImage, 30, 105, 122, 166);
                }
                else if (h == 172 && menuImage.getWidth() == 208)
                {
                    menu.setBackground(menuImage, 38, 48, 110, 120);
                }
                else if (h == 300 && menuImage.getWidth() == 240)
                {
                    menu.setBackground(menuImage, 49, 105, 119, 150);
                }
                else if (h == 416 && menuImage.getWidth() == 352)
                {
                    menu.setBackground(menuImage, 56, 124, 220, 240);
                }
                else
                {
                    menu.setBackground(menuImage, 28, 62, 93, 132);
                }
            }
        }
        catch(Exception e)
        { }

        for (int i = 0; i < numLevels; i ++)
        {
            MenuItem button = (MenuItem)buttons.elementAt(i);

        	Image image = ImageCache.getImage("/button.png");

            button.setImage(image);

            button.setBackground(pen);

            // Items are added in Vector order, so each item's position in the menu matches its
            // level index.
            menu.addItem(button);

            button.setListener(this);
        }

        menu.setCentered(true);

        menu.setSelectedIndex(0);
    }

    public final void onButtonPressed(MenuItem button)
    {
        int idx = 0;

        // The search compares references. For the third button idx ends at 2; a button not in the
        // Vector leaves idx equal to buttons.size().
        for (idx = 0; idx < buttons.size(); idx ++)
        {
            if (button == (buttons.elementAt(idx)))
            {
                break;
            }
        }

        // Make sure previous game is cleared
        controller.discardGame();

        // Asks for a collection after the old game is dropped and before the new level is loaded.
        System.gc();

        // Start the level of the pressed button
        int difficulty = idx;

        controller.startLevel(difficulty);
    }

}
