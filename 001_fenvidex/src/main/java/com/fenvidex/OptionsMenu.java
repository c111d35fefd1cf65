/*
 * A vertical menu screen built on MenuCanvas that stacks its items with even gaps and moves focus
 * among the visible ones. layoutItems works out the gap, places each item from top to bottom,
 * either on the bare canvas or inside the background image area, and then flags the base canvas to
 * redraw. Each input handler first checks the base class's interacted flag, clearing it and
 * returning if it is set. keyPressed and pointerPressed call the base handler before that check.
 */
package com.fenvidex;

import com.fenvidex.sudoku.GameController;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

public final class OptionsMenu extends MenuCanvas {
    /**
     * When true, all items share one x, so they line up on the left edge of a column as wide as
     * the widest item. When false, each item is centred on its own width.
     */
    public boolean centered = false;
    /**
     * Set by setSpacing so that layoutItems keeps the caller's gap instead of computing one.
     */
    private boolean spacingSet = false;
    public int spacing = 0;

    public OptionsMenu(String[] leftSoftKeys, String[] rightSoftKeys, GameController commandHandler, BitmapFont font, CommandListener driver) {
        super(-1, -1, leftSoftKeys, rightSoftKeys, commandHandler, font, driver);
    }
    public OptionsMenu() {
        super(-1, -1);
    }

    /**
     * Unless setSpacing was called, spacing spreads the free height evenly into size+1 gaps. A
     * height of 128 with a single item gets no spacing. With a background image, the free space
     * comes from itemAreaHeight instead.
     */
    public final void layoutItems() {
        super.layoutItems();
        if (!spacingSet) {
            if (super.backgroundImage == null) {
                if (super.totalHeight < super.height) {
                    // A height of 160 with items totalling 100 and 3 items gives (160 - 100) / 4 =
                    // 15 pixels above, between and below them. If the items already fill the
                    // height, spacing keeps its previous value.
                    spacing = (super.height == 128 && super.items.size() == 1) ? 0 : (super.height - super.totalHeight) / (super.items.size() + 1);
                }
            }
            else {
                spacing = (super.itemAreaHeight - super.totalHeight) / (super.items.size() + 1);
            }
        }
        int currentY = spacing;
        if (super.backgroundImage != null) {
            // With a background image, y starts from the image offset plus the image position, so
            // items stack inside the image rather than from the top of the screen.
            currentY += super.imageOffsetY + super.imageY;
        }
        UiComponent item = null;
        for (int i = 0; i < super.items.size(); i++) {
            item = (UiComponent)super.items.elementAt(i);
            if (!item.hidden) {
                if (super.backgroundImage == null) {
                    if (centered) {
                        // With width 128 and maxItemWidth 100, every item gets x 14. In the other
                        // branch, a 60-wide item gets 34.
                        item.setX((super.width - super.maxItemWidth) / 2);
                    } else {
                        item.setX((super.width - item.getWidth()) / 2);
                    }
                } else {
                    item.setX(super.imageOffsetX + super.imageX);
                }
                item.setY(currentY);
            }
            // Hidden items are not moved but still use up their height plus a gap, so the items
            // below them keep their places.
            currentY += (item.getHeight() + spacing);
        }
        // Marks the layout finished and asks the base canvas to redraw its background.
        super.layoutDone = true;
        super.backgroundDirty = true;
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (super.interacted) {
            super.interacted = false;
            return;
        }
        int keyAction = getGameAction(keyCode);
        // With no selection (index -1) or no visible items, selected is null and the key is
        // ignored here.
        UiComponent selected = super.selectedIndex == -1 || super.visibleItems.size() == 0 ? null : (UiComponent) super.visibleItems.elementAt(super.selectedIndex);
        // The focused item sees the key first. Only when it returns false do UP and DOWN move
        // focus, wrapping from the first item to the last and back.
        if (selected != null && !selected.handleKey(keyCode, keyAction)) {
            switch (keyAction) {
                case Canvas.UP:
                    selected.setFocused(false);
                    super.selectedIndex--;
                    if (super.selectedIndex < 0) {
                        super.selectedIndex = super.visibleItems.size() - 1;
                    }
                    selected = (UiComponent) super.visibleItems.elementAt(super.selectedIndex);
                    selected.setFocused(true);
                    repaint();
                    break;
                case Canvas.DOWN:
                    selected.setFocused(false);
                    super.selectedIndex++;
                    if (super.selectedIndex >= super.visibleItems.size()) {
                        super.selectedIndex = 0;
                    }
                    selected = (UiComponent) super.visibleItems.elementAt(super.selectedIndex);
                    selected.setFocused(true);
                    repaint();
                    break;
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (super.interacted) {
            super.interacted = false;
            return;
        }
        UiComponent item = null;
        for (int i = 0; i < super.visibleItems.size(); i++) {
            item = (UiComponent) super.visibleItems.elementAt(i);
            // The hit test is strict, so a touch exactly on an item's edge misses it. Only the
            // first item hit is selected and given the x coordinate.
            if (x > item.getLeft() && x < item.getLeft() + item.getWidth() && y > item.getTop() && y < item.getTop() + item.getHeight()) {
                setSelectedIndex(i);
                item.onPointerPressed(x);
                break;
            }
        }
    }

    /**
     * Dragging, like releasing, only moves the selection to the item under the pointer. It neither
     * calls the base handler nor notifies the item.
     */
    public final void pointerDragged(int x, int y) {
        if (super.interacted) {
            super.interacted = false;
            return;
        }
        UiComponent item = null;
        for (int i = 0; i < super.visibleItems.size(); i++) {
            item = (UiComponent) super.visibleItems.elementAt(i);
            if (x > item.getLeft() && x < item.getLeft() + item.getWidth() && y > item.getTop() && y < item.getTop() + item.getHeight()) {
                setSelectedIndex(i);
                break;
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        if (super.interacted) {
            super.interacted = false;
            return;
        }
        UiComponent item = null;
        for (int i = 0; i < super.visibleItems.size(); i++) {
            item = (UiComponent) super.visibleItems.elementAt(i);
            if (x > item.getLeft() && x < item.getLeft() + item.getWidth() && y > item.getTop() && y < item.getTop() + item.getHeight()) {
                setSelectedIndex(i);
                break;
            }
        }
    }

    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
        // From here on, layoutItems uses this gap as given instead of spreading the free height.
        spacingSet = true;
    }
}
