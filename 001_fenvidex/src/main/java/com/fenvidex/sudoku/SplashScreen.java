/*
 * Builds a single-message screen in an OptionsMenu over the splash image. The first constructor
 * makes the wait screen with no soft keys; the second picks a resume prompt, a clear-data
 * confirmation or a result message from its arguments. Both end in layoutSplash, which sizes a
 * SpeechBubble to the image and positions image and text by the image's dimensions.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.OptionsMenu;

import javax.microedition.lcdui.Image;

public final class SplashScreen
{
    public OptionsMenu screen;

    private SpeechBubble text = null;
    private BitmapFont font = null;

    public SplashScreen(GameController controller)
    {
        String message = "Creating puzzle please wait";

        // A basic font
        font = BitmapFont.getInstance();

        screen = new OptionsMenu(null, null, controller, font, null);

        layoutSplash(message);
    }

    public SplashScreen(GameController controller, int correct, int wrong, boolean finished)
    {
        String message = "";
        // A basic font
        font = BitmapFont.getInstance();

        // finished is tested first, so it wins even when correct is -1; otherwise a correct of -1
        // selects the clear-data prompt.
        if (finished)
        {
            message = "You have a game started";
            screen = new OptionsMenu(new String[]{"New Game"}, new String[]{"Resume Game"}, controller, font, controller);
        }
        else if (correct == -1)
        {
            message =     "Clear all puzzle data?";

            screen = new OptionsMenu(new String[]{GameController.yesLabel}, new String[]{GameController.backLabel}, controller, font, controller);
        }
        else
        {
            if (wrong == 0)
            {
                message = "Well done, you did it!";
            }
            else
            {
                // Example: 70 correct and 11 wrong give "You have got 70 correct entries and 11
                // incorrect or empty ones."
                message = "You have got " + correct + " correct entries and " + wrong + " incorrect or empty ones.";
            }

            // There are no left soft keys, so the result screen offers only the single "Ok" choice.
            screen = new OptionsMenu(null, new String[]{"Ok"}, controller, font, controller);
        }

        layoutSplash(message);
    }

    private void layoutSplash(String message)
    {
        Image back = null;

        try
        {
            back = ImageCache.getImage("/splash.png");
        }
        catch(Exception e)
        {

        }

        // The text is 4 pixels narrower than the image unless the image plus 36 pixels would
        // overflow the screen. Example: a 240-wide image on a 240-wide screen gives 236 + 36 =
        // 272, so the width falls to 220, or to 225 for a 128-high image.
        int textWidth = back.getWidth() - 4;

        if (textWidth + 36 > screen.getWidth())
        {
            if (back.getHeight() == 128)
            {
                textWidth = screen.getWidth() - 15;
            }
            else
            {
                textWidth = screen.getWidth() - 20;
            }
        }

        text = new SpeechBubble(message, textWidth);

        // Adjust backgound image (top left corner) for
        // device with app in center of screen

        int x_adj = back.getWidth() / 3 * -1;
        // By default the image moves left by a third of its width, -80 for a 240-wide image; y_adj
        // and title_adj stay 0 for sizes not listed below.
        int y_adj = 0;
        int title_adj = 0;
        // Find the height of the top section of the image
        //
        if (back.getHeight() == 128)
		{
             // For a 128-high image, x_adj is worked out from the screen and image widths and
             // y_adj is the screen height less 80.
             x_adj = (screen.getWidth() - (back.getWidth()-30))/2 - 69;
             y_adj = (screen.getHeight() - 60 - 20);
		}
		else if (back.getWidth() == 208 && back.getHeight() == 172)
		{
			// The remaining sizes set y_adj to the screen height minus the image height plus a
			// per-size amount; a 240×320 image on a 320-high screen gives 320 - 266 = 54.
			y_adj = (screen.getHeight() - (back.getHeight()-43));
		}
		else if (back.getWidth() == 176 && back.getHeight() == 208)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-43));
		}
		else if (back.getWidth() == 208 && back.getHeight() == 320)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-48));
		}
		else if (back.getWidth() == 240 && back.getHeight() == 320)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-54));
		}
		else if (back.getHeight() == 204)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-62));
		}
		else if (back.getWidth() == 240 && back.getHeight() == 267)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-83));
		}
		else if (back.getWidth() == 352 && back.getHeight() == 416)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-86));
		}
        else if (back.getWidth() == 320 && back.getHeight() == 240)
		{
			y_adj = (screen.getHeight() - (back.getHeight()-83));
		}

        if (back.getHeight() != 128)
        {
			// title_adj is a third of the height the bubble leaves free, for example (320 - 80) /
			// 3 = 80 for an 80-high bubble, and moves the background down by that much.
			title_adj = (screen.getHeight() -  text.getHeight()) /3;

            screen.setBackground(back, (back.getWidth()/3) + 5, (y_adj*-1)+title_adj, screen.getWidth(), screen.getHeight());
            screen.setSpacing(0);
        }
        else
        {
            // The 128-high layout negates both offsets, with 3 pixels less across, and spaces
            // items 10 pixels apart.
            screen.setBackground(back, -1 * (x_adj - 3),
                                                -1 * (y_adj), screen.getWidth(),
                                                screen.getHeight());
            screen.setSpacing(10);
        }
        // Adjust image position in menu
        //
        screen.setImagePosition(x_adj, y_adj);

        screen.addItem(text);
        screen.setCentered(false);
    }
}
