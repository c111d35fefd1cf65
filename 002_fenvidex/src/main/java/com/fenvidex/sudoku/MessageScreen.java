/*
 * Shows one message in a selectable paged text box, 10 pixels smaller than the screen each way,
 * with a single OK command whose label comes from the controller. setMessage swaps the text so the
 * same screen can be shown again with new content.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.MenuScreen;
import com.fenvidex.PagedTextBox;

public final class MessageScreen  {

	public MenuScreen screen;

	protected PagedTextBox messageLabel = null;

	public MessageScreen(SudokuController parent, String message) {
		String[] texts = new String[1];
		texts[0] = parent.okLabel;
		ImageCache.loadImage("/pointer.png");
		BitmapFont bitmapfont = BitmapFont.getFont("/fontSmall.png", 8, 10, 16,
				17, 16, 16, 4, 4);

		screen = new MenuScreen();
		messageLabel = new PagedTextBox(screen.getWidth()-10, screen.getHeight() -10,
				bitmapfont, message, 16777215, 1, 2,16777215, 0, 2, 0xff0000, screen);
		messageLabel.setSelectable(true);
		screen.addItem(messageLabel);
		screen.setCentered(true);
		screen.selectItem(0);
		screen.initCommands(null, texts, parent, bitmapfont, parent);
		
	}
	
	public final void setMessage(String message){
		// setText takes a StringBuffer, so the message is wrapped in a new one.
		messageLabel.setText(new StringBuffer(message));
	}
}
