package com.fenvidex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class representing an arbitrary widget in a Canvas that can be
 * measured, painted, and responsive to user interaction. A widget generally
 * has an x, y, dimension, is selectable, and has Image and/or BitmapFont data
 * that it can paint. A widget also has a list of children.
 */
public abstract class Widget {
    // x and y of the widget's top left corner
    protected int x = -1;
    /**
     * Coordinates and size start at -1 until a subclass or layout sets them, so a negative value
     * means the widget has not been placed or sized yet.
     */
    protected int y = -1;
    // Bounding rectangle
    protected int width = -1;
    protected int height = -1;
    /* Bitmap font the widget needs, if any */
    protected BitmapFont font = null;
    // Whether this widget has focus
    protected boolean focused = false;
    // Any one image that the widget needs, if any
    protected Image image = null;
    // Any sub-widgets we might have
    protected Vector children = null;
    // Dirty flag
    protected boolean dirty = false;
    // Cache invalidation bit; when cleared, say we don't need painting
    public boolean needsRepaint = true;
    // When set, skip being laid out by the parent layout manager
    public boolean skipLayout = false;

    /**
     * Returns whether the widget is selectable.
     *
     * @return Whether the widget is selectable.
     */
    public abstract boolean isSelectable();

    /**
     * Sets whether the widget is selected or not, typically due to it being
     * selected for user input.
     *
     * @param focused Whether the widget should be selected.
     */
    public final void setFocused(boolean focused) {
        // Any focus change, even to the same value, marks the widget for repaint so the next paint
        // call draws it again.
        needsRepaint = true;
        this.focused = focused;
        // Walk the children
        if (children != null) {
            // Children are visited but their focus is left unchanged; only this widget's own flag
            // is updated here.
            for (int i = 0; i < children.size(); i++) {
                if (children.elementAt(i) != null) {
                    children.elementAt(i);
                }
            }
        }
    }

    /**
     * Any key events this widget wants to consume when selected. By default
     * the game action is passed on to handleKey.
     *
     * @param keyCode    The key code.
     * @param actionCode The game action of the key.
     * @return True if the event was consumed.
     */
    public boolean handleKeyAction(int keyCode, int actionCode) {
        // The raw key code is dropped here and only the game action reaches handleKey, so
        // subclasses that need the physical key must override this method instead.
        return handleKey(actionCode);
    }

    /**
     * Handles a key event, optionally consuming the event (preventing it from
     * bubbling back to the parent canvas).
     *
     * @param keyCode The key code.
     * @return Returns true if the key event was consumed.
     */
    public abstract boolean handleKey(int keyCode);

    /**
     * Handles a pointer press on this widget.
     *
     * @param x The pointer X coordinate, in display coordinates
     * @param y The pointer Y coordinate, in display coordinates
     */
    public abstract void handlePointerPressed(int x, int y);

    /**
     * Repositions and sets X,Y coordinates and other layout data of only this
     * widget, not its children.
     */
    public abstract void layout();

    /**
     * Paints the widget.
     *
     * @param g The graphics context.
     */
    public abstract void paint(Graphics g);

    /**
     * Returns this widget's minimum desired preferred size, which may be
     * smaller or larger than the current width.
     *
     * @return The preferred size of this widget in pixels.
     */
    public abstract int preferredWidth();

    /**
     * Returns this widget's minimum desired preferred size, which may be
     * smaller or larger than the current height.
     *
     * @return The preferred size of this widget in pixels.
     */
    public abstract int preferredHeight();

    /**
     * Returns the height, in pixels, of the widget.
     *
     * @return The height of the widget in pixels.
     */
    public final int getHeight() {
        // Returns -1 until a subclass assigns a height.
        return height;
    }

    /**
     * Returns the width, in pixels, of the widget.
     *
     * @return The width of the widget in pixels.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the x of the widget's top left corner.
     *
     * @return The x coordinate of the top left corner, in pixels.
     */
    public final int getX() {
        // Returns -1 until a constructor or a layout pass places the widget.
        return x;
    }

    /**
     * Returns the y of the widget's top left corner.
     *
     * @return The y coordinate of the top left corner, in pixels.
     */
    public final int getY() {
        return y;
    }

    /**
     * Sets Y coordinate of the widget's top left corner.
     */
    public final void setY(int y) {
        // Setting a coordinate does not mark the widget for repaint; callers that move a visible
        // widget must dirty it themselves.
        this.y = y;
    }

    /**
     * Sets X coordinate of the widget's top left corner.
     */
    public final void setX(int x) {
        this.x = x;
    }

    /**
     * The image is stored as given, and this widget never loads or caches it.
     */
    public final void setImage(Image image) {
        this.image = image;
    }
}
