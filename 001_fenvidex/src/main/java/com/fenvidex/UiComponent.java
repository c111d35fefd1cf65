/*
 * A base class for menu items. It holds public position and size fields, which start at -1 until
 * laid out, plus hidden, focus and dirty flags that menus and subclasses read directly. Subclasses
 * supply painting, sizing, and key and pointer handling. handleKey passes the game action on to
 * handleAction, whose result tells the menu whether the key was consumed.
 */
package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class UiComponent {
    public int posX = -1;
    public int posY = -1;
    public int width = -1;
    public int height = -1;
    public boolean hidden = false;
    public BitmapFont font = null;
    public boolean focused = false;
    public Image background = null;
    public Vector children = null;
    public boolean repaint = false;
    /**
     * Starts true so that the first paint draws. TextArea clears it when it paints and skips
     * painting while it is false.
     */
    public boolean dirty = true;

    public abstract boolean isSelectable();

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * Marks the component dirty so the focus change shows on the next paint.
     */
    public final void setFocused(boolean focused) {
        dirty = true;
        this.focused = focused;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.elementAt(i) != null) {
                    children.elementAt(i);
                }
            }
        }
    }

    public boolean handleKey(int keyId, int keyAction) {
        return handleAction(keyAction);
    }

    public abstract boolean handleAction(int action);
    public abstract void onPointerPressed(int x);
    public abstract void update();
    public abstract void paint(Graphics g);

    public abstract int getPreferredWidth();
    public abstract int getPreferredHeight();

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getLeft() {
        return posX;
    }

    public final int getTop() {
        return posY;
    }

    public final void setY(int posY) {
        this.posY = posY;
    }

    public final void setX(int posX) {
        this.posX = posX;
    }

    public final void setBackground(Image image) {
        this.background = image;
    }
}
