/*
 * A selectable menu widget that draws a background image and centered text, and adds a pointer
 * image near its left edge while it has focus. A FIRE key press or a pointer press is forwarded to
 * the MenuListener given to setListener, so that listener must be set before any input arrives.
 * Once setButtonImage is called, the button takes its size from that image; otherwise layout sizes
 * it from the text and font.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuButton extends Widget {
  private MenuListener listener = null;
  private String text = "";
  private Image buttonImage = null;
  private boolean hasImage = false;
  private int textY = -1;
  private int textX = -1;
  private int textOffset = -1;

  public MenuButton(String text) {
    this(text, null);
  }

  public MenuButton(String text, BitmapFont f) {
    this.text = text;
    font = f;
    x = 0;
    y = 0;
  }

  public final void layout() {
    if (font == null) {
      // Falls back to a shared bitmap font when none was passed to the constructor.
      font = BitmapFont.getFont("/fontSmall.png", 8, 10, 16, 17, 16, 16, 4, 4);
    }
    // A width or height still at -1 means no image has set a size, so the button sizes itself from
    // the text with 4-pixel padding on each side horizontally and 2 pixels vertically.
    if (width == -1 || height == -1) {
      width = (font.getStringWidth(text) + 4 + 4);
      height = (font.getHeight() + 2 + 2);
    }
    
    dirty = true;
    // Calculate Text Position
    textX = (getWidth() - font.getStringWidth(text)) / 2;
    textY = (getHeight() - font.getHeight()) / 2;

    // Only the first layout fixes textOffset, so a value given to setTextOffset is kept as long as
    // it is not -1.
    if (textOffset == -1) textOffset = textX;
  }

  public final void setListener(MenuListener ml) {
    listener = ml;
  }
  
  public final void paint(Graphics g) {

    // Layout runs before the first paint, because layout sets dirty to true.
    if (!dirty) layout();
    
    if (!needsRepaint) {
      return;
    }
    needsRepaint = false;
    // If the item is focused then draw the appropriate image
    // and add an arrow
    if (focused) {
      // buttonImage must be set before painting.
      g.drawImage(buttonImage, x, y, Graphics.TOP | Graphics.LEFT);
      font.drawString(text, g, x + textOffset, y + textY);
      
      if (image != null) {
        g.drawImage(image, x+5, y+3, Graphics.TOP | Graphics.LEFT);
      }
      
    } else {
      // Draw unfocused image here
      g.drawImage(buttonImage, x, y, Graphics.TOP | Graphics.LEFT);
      
      font.drawString(text, g, x + textOffset, y + textY);
    }
  }

  public final boolean isSelectable() {
    return true;
  }

  public final void handlePointerPressed(int px, int py) {
    // The press coordinates are ignored; any pointer press on the button counts as a selection.
    listener.onSelect(this);
  }

  public final boolean handleKey(int keyCode) {
    switch (keyCode) {
      // FIRE selects the button; other keys are left for the container to handle.
      case Canvas.FIRE:
        listener.onSelect(this);
        return true;
    }
    return false;
  }

  public final int preferredWidth() {
    if (!hasImage) {     
        return font.getStringWidth(text) + 4;
    } else {
      return buttonImage.getWidth();
    }
  }

  public final int preferredHeight() {
    if (!hasImage) {
      return font.getHeight() + 3;
    } else {
      if (image == null) {
        return buttonImage.getHeight();
      } else {
        // The height gains the part of the current height that exceeds the pointer image height
        // minus 5. With a 20-pixel background, a 12-pixel pointer and a current height of 20, the
        // result is 20 + (20 - 7) = 33.
        if (getHeight() > image.getHeight() - 5) {
          return buttonImage.getHeight() + (getHeight() - (image.getHeight() - 5));
        } else {
          return buttonImage.getHeight() + (image.getHeight() - 5);
        }
      }
    }
  }
  
  public final void setButtonImage(Image img) {
    applyImage(img);
  }

  /**
   * Replaces any text-based size with the image dimensions and switches the preferred-size methods
   * to image mode.
   */
  public final void applyImage(Image img) {
    buttonImage = img;
    width = img.getWidth();
    height = img.getHeight();
    hasImage = true;
  }
  
  public final void setTextOffset(int offset) {
    textOffset = offset;
  }
}
