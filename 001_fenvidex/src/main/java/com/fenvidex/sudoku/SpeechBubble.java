/*
 * Draws a non-interactive pale yellow speech bubble around a wrapped TextArea. Its corners and an
 * optional tail are cut out of one sprite image by clipping. All offsets scale with
 * BitmapFont.scale, and at scale 2 each border line is drawn twice, one pixel apart, to make it
 * two pixels thick. The expanded flag hides the tail and gives a smaller preferred height.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.ImageCache;
import com.fenvidex.TextArea;
import com.fenvidex.UiComponent;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble extends UiComponent {
	public boolean expanded;
	public Image speechIcon;
	private TextArea textArea;
	/**
	 * Strip below the text, 10 * scale high, reserved for the bottom border and tail; height is
	 * the text height plus this strip.
	 */
	public int tailHeight;

	public SpeechBubble(String text, int width)
	{
		this.expanded = false;
		this.speechIcon = ImageCache.getImage("/speech.png");
		this.textArea = null;
		this.tailHeight = (10 * BitmapFont.scale);
		if (this.textArea == null) {
			// The text area is 10 * scale narrower than the bubble to leave room for the borders.
			this.textArea = new TextArea((width - (10 * BitmapFont.scale)), -1, BitmapFont.getInstance(), text, 16777147, 1, 0, 0, 0, 0, 16777147, null);
		}
		this.height = (this.textArea.getHeight() + this.tailHeight);
		this.width = width;
	}

	/**
	 * Display only: the bubble takes no focus, actions or pointer input.
	 */
	public final boolean isSelectable()
	{
		return false;
	}

	public final boolean handleAction(int action)
	{
		return false;
	}

	public final void onPointerPressed(int position)
	{
	}

	public final void update()
	{
	}

	public final int getPreferredWidth()
	{
		return this.width;
	}

	public final int getPreferredHeight()
	{
		// Collapsed, the preferred height adds a fixed 30 pixels, not scaled, for the tail: text
		// 40 high gives 70. Expanded, it is the text height alone. Neither case changes the height
		// field.
		int preferredHeight;
		if (this.expanded) {
			preferredHeight = this.textArea.getHeight();
		} else {
			preferredHeight = (this.textArea.getHeight() + 30);
		}
		return preferredHeight;
	}

	public final void paint(Graphics g)
	{
		g.setColor(247, 255, 193);
		// Body fill is inset 3 * scale from the top-left. At scale 2 on a 100x60 bubble at (0,0)
		// it covers (6,6) with size 86x38.
		g.fillRect((this.posX + (3 * BitmapFont.scale)), (this.posY + (3 * BitmapFont.scale)), (this.width - (7 * BitmapFont.scale)), (this.height - (11 * BitmapFont.scale)));
		// Each setClip plus drawImage pair shows one corner of speech.png. The image is offset so
		// that only the wanted corner falls inside the clip.
		g.setClip(this.posX, this.posY, (11 * BitmapFont.scale), (10 * BitmapFont.scale));
		g.drawImage(this.speechIcon, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
		g.setClip((this.posX + (this.width - (11 * BitmapFont.scale))), this.posY, (11 * BitmapFont.scale), (9 * BitmapFont.scale));
		g.drawImage(this.speechIcon, (this.posX + (this.width - (24 * BitmapFont.scale))), this.posY, Graphics.TOP | Graphics.LEFT);
		// Resets the clip to span from the origin to the bubble's right and bottom edges before
		// the plain line drawing.
		g.setClip(0, 0, (this.posX + this.getWidth()), (this.posY + this.getHeight()));
		g.setColor(209, 209, 209);
		// Top border: three lines at 0, 1 and 2 * scale below the top, light, dark then light,
		// running between the corners.
		g.drawLine((this.posX + (11 * BitmapFont.scale)), this.posY, (this.posX + (this.width - (12 * BitmapFont.scale))), this.posY);
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + (11 * BitmapFont.scale)), (this.posY + 1), ((this.posX + (this.width - (12 * BitmapFont.scale))) + 2), (this.posY + 1));
		}
		g.setColor(59, 59, 59);
		g.drawLine((this.posX + (11 * BitmapFont.scale)), (this.posY + (1 * BitmapFont.scale)), (this.posX + (this.width - (11 * BitmapFont.scale))), (this.posY + (1 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + (11 * BitmapFont.scale)), ((this.posY + (1 * BitmapFont.scale)) + 1), (this.posX + (this.width - (11 * BitmapFont.scale))), ((this.posY + (1 * BitmapFont.scale)) + 1));
		}
		g.setColor(242, 242, 242);
		g.drawLine((this.posX + (11 * BitmapFont.scale)), (this.posY + (2 * BitmapFont.scale)), (this.posX + (this.width - (12 * BitmapFont.scale))), (this.posY + (2 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + (11 * BitmapFont.scale)), ((this.posY + (2 * BitmapFont.scale)) + 1), ((this.posX + (this.width - (12 * BitmapFont.scale))) + 1), ((this.posY + (2 * BitmapFont.scale)) + 1));
		}
		// Bottom corners come from the same image, offset by 22 * scale up from the bottom edge.
		g.setClip(this.posX, ((this.posY + this.height) - (11 * BitmapFont.scale)), (11 * BitmapFont.scale), (10 * BitmapFont.scale));
		g.drawImage(this.speechIcon, this.posX, ((this.posY + this.height) - (22 * BitmapFont.scale)), Graphics.TOP | Graphics.LEFT);
		g.setClip((this.posX + (this.width - (12 * BitmapFont.scale))), ((this.posY + this.height) - (10 * BitmapFont.scale)), (11 * BitmapFont.scale), (9 * BitmapFont.scale));
		g.drawImage(this.speechIcon, (this.posX + (this.width - (24 * BitmapFont.scale))), ((this.posY + this.height) - (22 * BitmapFont.scale)), Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, (this.posX + this.getWidth()), (this.posY + this.getHeight()));
		// Bottom border: a dark line at 3 * scale and a lighter one at 2 * scale above the bottom
		// edge.
		g.setColor(97, 97, 97);
		g.drawLine((this.posX + (11 * BitmapFont.scale)), ((this.posY + this.height) - (3 * BitmapFont.scale)), (this.posX + (this.width - (11 * BitmapFont.scale))), ((this.posY + this.height) - (3 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + (11 * BitmapFont.scale)), (((this.posY + this.height) - (3 * BitmapFont.scale)) + 1), (this.posX + (this.width - (11 * BitmapFont.scale))), (((this.posY + this.height) - (3 * BitmapFont.scale)) + 1));
		}
		g.setColor(153, 153, 153);
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + (11 * BitmapFont.scale)), (((this.posY + this.height) - (2 * BitmapFont.scale)) + 1), (this.posX + (this.width - (11 * BitmapFont.scale))), (((this.posY + this.height) - (2 * BitmapFont.scale)) + 1));
		}
		g.drawLine((this.posX + (11 * BitmapFont.scale)), ((this.posY + this.height) - (2 * BitmapFont.scale)), (this.posX + (this.width - (11 * BitmapFont.scale))), ((this.posY + this.height) - (2 * BitmapFont.scale)));
		// The tail is drawn only while collapsed, clipped to a 21 * scale wide region that starts
		// 11 * scale in from the left.
		if (!this.expanded) {
			g.setClip((this.posX + (11 * BitmapFont.scale)), ((this.posY + this.height) - (3 * BitmapFont.scale)), (21 * BitmapFont.scale), (31 * BitmapFont.scale));
			g.drawImage(this.speechIcon, (this.posX + (10 * BitmapFont.scale)), ((this.posY + this.height) - (26 * BitmapFont.scale)), Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, (this.posX + this.getWidth()), (this.posY + this.getHeight()));
		g.setColor(26, 26, 26);
		g.drawLine(((this.posX + this.width) - (3 * BitmapFont.scale)), (this.posY + (9 * BitmapFont.scale)), ((this.posX + this.width) - (3 * BitmapFont.scale)), ((this.posY + this.height) - (10 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine((((this.posX + this.width) - (3 * BitmapFont.scale)) + 1), (this.posY + (9 * BitmapFont.scale)), (((this.posX + this.width) - (3 * BitmapFont.scale)) + 1), ((this.posY + this.height) - (10 * BitmapFont.scale)));
		}
		g.setClip(0, 0, (this.posX + this.getWidth()), (this.posY + this.getHeight()));
		// Left border: light, dark, light lines at 0, 1 and 2 * scale from the left edge.
		g.setColor(209, 209, 209);
		g.drawLine(this.posX, (this.posY + (10 * BitmapFont.scale)), this.posX, ((this.posY + this.height) - (11 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine((this.posX + 1), (this.posY + (10 * BitmapFont.scale)), (this.posX + 1), ((this.posY + this.height) - (11 * BitmapFont.scale)));
		}
		g.drawLine((this.posX + (2 * BitmapFont.scale)), (this.posY + (10 * BitmapFont.scale)), (this.posX + (2 * BitmapFont.scale)), ((this.posY + this.height) - (11 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine(((this.posX + (2 * BitmapFont.scale)) + 1), (this.posY + (10 * BitmapFont.scale)), ((this.posX + (2 * BitmapFont.scale)) + 1), ((this.posY + this.height) - (11 * BitmapFont.scale)));
		}
		g.setColor(26, 26, 26);
		g.drawLine((this.posX + (1 * BitmapFont.scale)), (this.posY + (10 * BitmapFont.scale)), (this.posX + (1 * BitmapFont.scale)), ((this.posY + this.height) - (11 * BitmapFont.scale)));
		if (BitmapFont.scale == 2) {
			g.drawLine(((this.posX + (1 * BitmapFont.scale)) + 1), (this.posY + (10 * BitmapFont.scale)), ((this.posX + (1 * BitmapFont.scale)) + 1), ((this.posY + this.height) - (11 * BitmapFont.scale)));
		}
		g.setClip(0, 0, (this.posX + this.getWidth()), (this.posY + this.getHeight()));
		g.setColor(247, 255, 193);
		// Fills the bottom strip between the corners, 7 * scale high (tailHeight minus 3 * scale),
		// so that the body colour reaches the bottom border.
		g.fillRect((this.posX + (10 * BitmapFont.scale)), ((this.posY + this.height) - (10 * BitmapFont.scale)), (this.width - (22 * BitmapFont.scale)), (this.tailHeight - (3 * BitmapFont.scale)));
		// The text is placed 5 * scale in from the top-left on every paint and marked dirty, so it
		// always redraws at the bubble's current position.
		this.textArea.setX((this.posX + (5 * BitmapFont.scale)));
		this.textArea.setY((this.posY + (5 * BitmapFont.scale)));
		this.textArea.dirty = true;
		this.textArea.paint(g);
	}
}
