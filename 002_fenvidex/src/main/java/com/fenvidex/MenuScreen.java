/*
 * Lays out menu widgets in a vertical column with equal gaps and moves keyboard focus and pointer
 * selection among them. layout places the items, and keyPressed gives the focused widget the first
 * chance at a key before UP and DOWN move the focus. Each input handler returns early when
 * inputConsumed has been set, clearing the flag first. selectedIndex and the hit tests work on
 * visibleItems.
 */
package com.fenvidex;

import com.fenvidex.sudoku.SudokuController;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

/**
 * A menu canvas that lays out its items from top to bottom and lets the
 * user move the selection with the keys or the pointer.
 */
public final class MenuScreen extends MenuCanvas {
    protected boolean centered = false;
    private boolean laidOut = false;
    protected int gap = 0;

    public MenuScreen(String[] topCommands, String[] bottomCommands,
                      SudokuController controller, BitmapFont font, CommandListener listener) {
        super(-1, -1, topCommands, bottomCommands, controller, font, listener);
    }

    public MenuScreen() {
        super(-1, -1);
    }

    public final void layout() {
        super.layout();
        // Spread the items evenly over the free height
        if (!laidOut && totalHeight < height) {
            // The free height is shared by the gaps above, between and below the items. For
            // example, height 200, totalHeight 140 and 3 items give 60 / 4 = 15.
            gap = (height - totalHeight) / (items.size() + 1);
        }
        int ytemp = gap;
        for (int i = 0; i < items.size(); i++) {
            Widget o = (Widget) (items.elementAt(i));

            if (!o.skipLayout) {
                // When centered is set, every item shares one left edge taken from the widest
                // item. For example, width 240 and maxItemWidth 100 give x = 70. Otherwise each
                // item is centred on its own width.
                if (centered) {
                    o.setX((width - maxItemWidth) / 2);
                } else {
                    o.setX((width - o.getWidth()) / 2);
                }
                o.setY(ytemp);
            }
            // Items with skipLayout keep their position, but their height still advances the
            // column so the items below leave room for them.
            ytemp += o.getHeight() + gap;

        }
        initialized = true;
        dirty = true;
    }


    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (inputConsumed) {
            inputConsumed = false;
            return;
        }

        final int gameAction = getGameAction(keyCode);
        // Let selected widget handle the event if applicable
        Widget selectedWidget = null;
        boolean done = true;
        if (selectedIndex != -1 && visibleItems.size() != 0) {
            selectedWidget = (Widget) (visibleItems.elementAt(selectedIndex));
            // Only a key the widget does not consume can move the focus.
            done = selectedWidget.handleKeyAction(keyCode, gameAction);
            if (done) {
                // consumed by the widget
            } else if (gameAction == Canvas.DOWN) {
                selectedWidget.setFocused(false);
                // Focus wraps around at both ends. For example, with 3 visible items, DOWN from
                // index 2 goes to 0 and UP from 0 goes to 2.
                selectedIndex++;
                if (selectedIndex >= visibleItems.size()) {
                    selectedIndex = 0;
                }
                selectedWidget = (Widget) (visibleItems.elementAt(selectedIndex));
                selectedWidget.setFocused(true);
                repaint();
            } else if (gameAction == Canvas.UP) {
                selectedWidget.setFocused(false);
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = visibleItems.size() - 1;
                }
                selectedWidget = (Widget) (visibleItems.elementAt(selectedIndex));
                selectedWidget.setFocused(true);
                repaint();
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (inputConsumed) {
            inputConsumed = false;
            return;
        }

        // Handle layer selection of widgets
        Widget selectedWidget = null;
        for (int i = 0; i < visibleItems.size(); i++) {
            selectedWidget = (Widget) (visibleItems.elementAt(i));
            // The hit test uses strict inequalities, so a point on a widget's edge misses it. When
            // widgets overlap, the first one in visibleItems wins.
            if (x > selectedWidget.getX() && x < selectedWidget.getX() + selectedWidget.getWidth()) {
                if (y > selectedWidget.getY() && y < selectedWidget.getY() + selectedWidget.getHeight()) {
                    selectItem(i);
                    // The widget is selected before it is passed the press, so it already has
                    // focus when it handles it.
                    selectedWidget.handlePointerPressed(x, y);
                    return;
                }
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        if (inputConsumed) {
            inputConsumed = false;
            return;
        }

        // Handle layer hiliting of widgets
        Widget highlightedWidget = null;
        for (int i = 0; i < visibleItems.size(); i++) {
            highlightedWidget = (Widget) (visibleItems.elementAt(i));
            if (x > highlightedWidget.getX() && x < highlightedWidget.getX() + highlightedWidget.getWidth()) {
                if (y > highlightedWidget.getY() && y < highlightedWidget.getY() + highlightedWidget.getHeight()) {
                    // Dragging only moves the selection and passes nothing to the widget.
                    selectItem(i);
                    return;
                }
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        if (inputConsumed) {
            inputConsumed = false;
            return;
        }

        // Handle layer selection of widgets
        Widget releasedWidget = null;
        for (int i = 0; i < visibleItems.size(); i++) {
            releasedWidget = (Widget) (visibleItems.elementAt(i));
            if (x > releasedWidget.getX() && x < releasedWidget.getX() + releasedWidget.getWidth()) {
                if (y > releasedWidget.getY() && y < releasedWidget.getY() + releasedWidget.getHeight()) {
                    // A release reselects the widget under the pointer without forwarding the
                    // event.
                    selectItem(i);
                    return;
                }
            }
        }
    }

    public final void setCentered(boolean centered) {
        // Takes effect on the next call to layout.
        this.centered = centered;
    }
}
