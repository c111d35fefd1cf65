/*
 * A selectable menu entry that draws a button image with centred bitmap-font text and forwards
 * FIRE or a pointer press to its ButtonListener. update picks the default font if none was given,
 * sizes the item from its text when no size is set yet, and computes the text offsets. paint runs
 * update while the repaint flag is false and draws only when the inherited dirty flag is set.
 * paintIcon draws the background image separately, beside the item's right edge.
 */
package com.fenvidex.sudoku;

import com.fenvidex.BitmapFont;
import com.fenvidex.UiComponent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents and manages an individual item in a Menu.
 */
public final class MenuItem extends UiComponent
{
    private ButtonListener listener = null; //listens for when user selects this item.

    private String text = "";

    private Image image = null;

    private boolean hasImage = false;

    /**
     * The three text offsets stay at -1 until update computes them.
     */
    private int textOffsetX = -1;

    private int textOffsetY = -1;

    private int textX = -1;

    public MenuItem(String text)
    {
        this(text, null);
    }

    public MenuItem(String text, BitmapFont font)
    {
        super();
        this.text = text;
        this.font = font;
        posX = 0;
        posY = 0;
    }

    /**
     * Sets the sizes based on the amount of text to be displayed.
     */
    public final void update()
    {
        if (font == null)
        {
            font = BitmapFont.getDefault();
        }

        if (width == -1 || height == -1)
        {
            // Text-based sizing applies only while either dimension is still -1, since setImage
            // replaces both. For example, text measuring 40 px gives a width of 48.
            width = BitmapFont.measureString(text, 0) + 8;
            height = BitmapFont.lineHeight(0) + 4;
        }

        repaint = true;
        
        // Centres the text horizontally: a 48 px width with 40 px of text gives an offset of 4.
        // The vertical offset is centred the same way and then moved down by 1.
        textOffsetX = (width - BitmapFont.measureString(text, 0)) / 2;

        textOffsetY = (height - BitmapFont.lineHeight(0)) / 2 + 1;
        
        // textX keeps the first horizontal offset computed, so later update calls with a different
        // width do not move the text.
        if (textX == -1)
        {
            textX = textOffsetX;
        }

    }

    public final void setListener(ButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * Renders this menu item.
     */
    public final void paint(Graphics g)
    {
        // update sets repaint, so update runs on the first paint and again whenever repaint is
        // false.
        if (!repaint)
        {
            update();
        }

        // Drawing clears dirty, so later paints draw nothing until dirty is set again.
        if (!dirty)
        {
            return;
        }
        dirty = false;

        if (focused)
        {
            g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
            font.drawString(text, g, posX + textX, posY + textOffsetY, 0);
        }
        else
        {
            g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
            font.drawString(text, g, posX + textX, posY + textOffsetY, 0);
        }

    }
    
    public final void paintIcon(Graphics g)
    {
        if (background != null)
        {
          // Aligns the icon's right edge with the item's right edge and raises it so that its
          // bottom lies 13 px below posY.
          g.drawImage(background, posX + width - background.getWidth(), posY  - background.getHeight() + 13, Graphics.TOP | Graphics.LEFT);
        }
    }


    public final boolean isSelectable()
    {
        return true;
    }

    /**
     * The position argument is ignored, so any press on the item fires the listener; setListener
     * must have been called first.
     */
    public final void onPointerPressed(int relX)
    {
        listener.onButtonPressed(this);
    }

    public final boolean handleAction(int action)
    {
        // Only FIRE fires the listener; every other action is reported back as unhandled.
        if (action == Canvas.FIRE)
        {
            listener.onButtonPressed(this);
            return true;
        }
        return false;
    }

    public final int getPreferredWidth()
    {
        if (hasImage)
        {
            return image.getWidth();
        }
        else
        {
            return BitmapFont.measureString(text, 0) + 4;
        }
    }

    public final int getPreferredHeight()
    {
        if (hasImage)
        {
            if (background == null)
            {
                return image.getHeight();
            }
            else
            {
                // With a background icon, the height also covers the distance from getY, the
                // icon's top, down to getTop().
                return (getTop() - getY()) + image.getHeight();
            }
            
        }
        else
        {
            return BitmapFont.lineHeight(0) + 3;
        }
    }

    public final int getX()
    {
        return posX;
    }

    public final int getY()
    {
        // Reports the icon's top edge, matching the offset used in paintIcon; this assumes a
        // background image has been set.
        return posY - background.getHeight() + 13;
    }

    public final void setImage(Image image)
    {
        storeImage(image);
    }

    private void storeImage(Image image)
    {
        this.image = image;

        // Because both dimensions are set here, update skips text-based sizing and centres the
        // text within the image.
        width = image.getWidth();
        height = image.getHeight();

        hasImage = true;
    }
}
