/*
 * Wraps a message in an OptionsMenu whose only item is a selectable TextArea 10 pixels smaller
 * than the screen in each direction, with an OK soft key reporting to the GameController. setText
 * replaces the shown text later.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.OptionsMenu;
import com.fenvidex.TextArea;

public final class MessageScreen
{
    public OptionsMenu screen;

    public TextArea textBox = null;

    public MessageScreen(GameController controller, String message)
    {

		String[] messageOptions = {GameController.okLabel};

        // Fetch bitmap font for use in menu
        //
        BitmapFont font = BitmapFont.getDefault();

        screen = new OptionsMenu();

        int screenWidth = screen.getWidth();
        int screenHeight = screen.getHeight();

        textBox = new TextArea(screenWidth - 10, screenHeight - 10, font, message, 0xFFFFFF, 1, 2, 0xffffff, 0, 2, 0xFF0000, screen);

        textBox.setSelectable(true);

        screen.addItem(textBox);

        screen.setCentered(true);

        screen.setSelectedIndex(0);

        // setSoftKeys runs after the text box is added.
        screen.setSoftKeys(null, messageOptions, controller, font, controller);

    }

    public final void setText(String text)
    {
        // The TextArea takes a StringBuffer, so each call wraps the text in a new one.
        textBox.setText(new StringBuffer(text));
    }

}
