package com.fenvidex;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Highly opinionated multiline text widget that displays scrollable text
 * wrapped within the dimensions of the widget.
 */
public final class PagedTextBox extends Widget {
    /* font for drawing the text */
    private BitmapFont textFont;
    /* text to display */
    private StringBuffer text;
    /* width of the text wrapping area; if there are more lines of text than
     * can be displayed, a scrollbar will appear */
    private int wrapWidth;
    /* color of the background */
    private int backgroundColor;
    /* color of the track of the scrollbar */
    private int trackColor;
    /* color of the thumb of the scrollbar */
    private int thumbColor;
    /* height of the thumb */
    private int thumbHeight;
    /* scrollbar width */
    private int scrollbarWidth;
    /* text border width */
    private int borderWidth;
    /* border color */
    private int borderColor;
    /* index of the top line to display */
    private int topLine = 0;
    /* text listener */
    private WidgetListener listener = null;
    /* state */
    boolean selectable = false;
    /* counted lines */
    int lineCount;
    /* visible lines */
    int visibleLines;
    /* cached graphics context */
    private Graphics graphics;
    /* the text split into words (based on spaces) */
    private Vector lines;


    /**
     * Creates a paged text widget.
     *
     * @param width            Width of the box.
     * @param height           Height of the box.
     * @param font             BitmapFont to paint the text in.
     * @param text             The text to display.
     * @param background       Background color.
     * @param bar              Unused.
     * @param barWidth         Width of the scrollbar, must be less than width.
     * @param track            Color of the scrollbar track.
     * @param thumb            Color of the scrollbar thumb.
     * @param borderWidth      Width of the border on all four (equal) sides of
     *                         the textbox.
     * @param borderColor      Border color.
     * @param listener         Listener for when the text is scrolled.
     */
    public PagedTextBox(int width, int height, BitmapFont font,
                        String text, int background, int bar, int barWidth,
                        int track, int thumb, int borderWidth, int borderColor,
                        WidgetListener listener) {
        // The listener is called on every handled key, so it must not be null when handleKey can
        // be reached.
        this.listener = listener;
        // x and y of the widget's top left corner
        x = 0;
        y = 0;
        this.width = width;
        this.height = height;
        this.textFont = font;
        // The stored text is trimmed, but the word list below is split from the untrimmed
        // argument, so leading or trailing spaces still count toward the layout.
        this.text = new StringBuffer(text.trim());
        this.backgroundColor = background;
        this.scrollbarWidth = barWidth;
        this.trackColor = track;
        this.thumbColor = thumb;
        // A negative border is clamped to zero so the inset arithmetic for background, text and
        // scrollbar never grows the drawable area past the widget bounds.
        if (borderWidth < 0) {
            this.borderWidth = 0;
        } else {
            this.borderWidth = borderWidth;
        }
        this.borderColor = borderColor;
        this.lines = splitWords(text);
        // This must come after lines and the sizes are set, since it derives wrapWidth, lineCount,
        // visibleLines and thumbHeight from them.
        layoutText();
    }

    public final void paint(Graphics g) {
        // Painting is skipped entirely until something sets needsRepaint again, such as focus,
        // setText or a key press.
        if (needsRepaint != true) {
            return;
        }
        // Don't repaint again until dirtied
        needsRepaint = false;
        // Paint from the current top line
        paintAt(g, topLine);
    }

    /**
     * The order matters: background first, then border, scrollbar and text on top, because each
     * step overdraws the previous one.
     */
    public final void paintAt(Graphics g, int topLineToDraw) {
        graphics = g;
        // Paint background color
        paintBackground();
        // Paint border
        if (borderWidth > 0) {
            paintBorder();
        }
        // Scroll bar if needed
        if (needsScrollbar(lineCount)) {
            paintScrollThumb(lineCount, topLineToDraw);
        }
        drawLines(topLineToDraw, wrapWidth);
    }

    /** Paints the background. */
    private final void paintBackground() {
        // Only colors above zero are filled, so a background of 0x000000 (black) leaves the area
        // unpainted.
        if (backgroundColor > 0) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(x + borderWidth, y + borderWidth,
                    width - (2 * borderWidth), height - (2 * borderWidth));
        }
    }

    /** Paints the border around the text. */
    private final void paintBorder() {
        graphics.setColor(borderColor);
        graphics.fillRect(x, y, width, borderWidth);
        // The top and bottom strips span the full width; the left and right strips fill only the
        // height between them so no corner is painted twice.
        graphics.fillRect(x, y + height - borderWidth,
                width, borderWidth);
        graphics.fillRect(x, y + borderWidth,
                borderWidth, height - (2 * borderWidth));
        graphics.fillRect(x + width - borderWidth, y + borderWidth,
                borderWidth, height - (2 * borderWidth));
    }

    /**
     * Splits a string with spaces between the words into a list of all the
     * words, including their trailing space.
     *
     * @param text The text to split.
     * @return A list of all the words (including trailing spaces) of the
     * input text.
     */
    private final Vector splitWords(String text) {
        Vector words = new Vector();
        if (text.length() == 0) {
            return words;
        }
        // Each word keeps its trailing space, so its measured width already includes the gap to
        // the next word. For example, "ab cd" gives "ab " and "cd".
        int from = 0;
        int index = 0;
        do {
            index = text.indexOf(' ', from);
            if (index != -1) {
                words.addElement(text.substring(from, index + 1));
            } else {
                words.addElement(text.substring(from));
            }
            // When no space is left, index is -1, so from becomes 0, but the loop ends on the same
            // condition and never reads from again.
            from = index + 1;
        } while (index != -1);
        return words;
    }

    /**
     * Counts the number of lines of text the full text would take in this panel.
     *
     * @param words     All the words in the text to count, already split.
     * @param wrapWidth Width of the wrapping area.
     * @return The number of lines required to draw the entire text field.
     */
    private final int countLines(Vector words, int wrapWidth) {
        // Empty text still counts as one line, which also keeps lineCount from being zero in the
        // thumb height division.
        lineCount = 1;
        int remaining = wrapWidth;
        for (Enumeration e = words.elements(); e.hasMoreElements(); ) {
            String word = (String) (e.nextElement());
            int width = measureText(word);
            // If the word contains a line break, it can be of any width
            if (word.indexOf("\n") != -1) {
                // A word holding a line break is treated as filling a whole line, which forces the
                // next word onto a new line.
                width = wrapWidth;
            }
            // Godawful long and font-crushingly? Give it its own line
            if (width > wrapWidth) {
                // An over-long word first uses up what is left of the current line, and then takes
                // one more line for each extra full wrap width. For example, with wrapWidth 40,
                // remaining 10 and a width of 100, the word spans 90 further pixels, adding 3
                // lines and leaving 10 on the last one.
                width = width - remaining;
                lineCount++;
                while (width > wrapWidth) {
                    width -= wrapWidth;
                    lineCount++;
                }
                remaining = wrapWidth;
            } else {
                // If reached end of the line try to wrap
                // Next word might not have a trailing space, but that is fine
                if (width > remaining) {
                    lineCount++;
                    remaining = wrapWidth;
                }
            }
            remaining -= width;
        }

        return lineCount;
    }

    /**
     * Calculates the width of a String based on the text font's width of a
     * single character.
     *
     * @param string String to measure
     * @return The width in pixels of the string.
     */
    private final int measureText(String string) {
        // Width is the character count times the fixed glyph width, because the font is
        // monospaced. For example, 5 characters at 6 px give 30 px.
        return string.length() * textFont.getWidth();
    }

    /**
     * Paints the scrollbar at the right edge of the text box indicating how
     * far up/down the text we are.
     *
     * @param lineCount   Number of total lines.
     * @param topLineToDraw the top line to draw
     */
    private final void paintScrollThumb(int lineCount, int topLineToDraw) {
        graphics.setColor(trackColor);
        graphics.fillRect(x + width - borderWidth - scrollbarWidth,
                y + borderWidth, scrollbarWidth, height - (2 * borderWidth));

        graphics.setColor(thumbColor);
        // int x, int y, int width, int height
        int xThumb = x + width - borderWidth - scrollbarWidth;
        // The thumb offset is topLine's share of the inner height. For example, with an inner
        // height of 100, topLine 10 and 40 lines, the thumb sits 25 px below the top border.
        int yThumb = y + borderWidth + ((topLineToDraw * (height - (2 * borderWidth))) / lineCount);
        int bottomY = y + height - borderWidth;
        int thumbHeight2use = thumbHeight;
        // The thumb is shortened so it does not run past the bottom limit when scrolled near the
        // end.
        if (yThumb + thumbHeight > bottomY) {
            thumbHeight2use = bottomY - yThumb;
        }
        graphics.fillRect(xThumb, yThumb, scrollbarWidth, thumbHeight2use);
    }

    /**
     * @param lineCount The total number of lines.
     * @return True if a scrollbar will need to be drawn.
     */
    private final boolean needsScrollbar(int lineCount) {
        if (visibleLines < lineCount) {
            return true;
        }
        return false;
    }

    /**
     * Draws the visible lines of the text, starting at the given top line.
     *
     * @param topLine   The first line to draw.
     * @param wrapWidth Width of the wrapping area.
     */
    private final void drawLines(int topLine, int wrapWidth) {
        int lineCur = 0;                            // Current line
        // Non-wrapped width left on each line, go left out to right as we want
        int remaining = wrapWidth;
        Enumeration e = lines.elements();
        // The first loop replays the wrapping of countLines without drawing, to find where topLine
        // begins. It must stay in step with countLines or the scroll positions will drift.
        while (e.hasMoreElements() && lineCur < topLine) {
            String currLine = (String) (e.nextElement());
            int width = measureText(currLine);
            // If the word contains a line break, it can be of any width
            if (currLine.indexOf("\n") != -1) {
                width = wrapWidth;
                // The line break itself is removed from the drawn text.
                currLine = currLine.substring(0, currLine.indexOf("\n"))
                        + currLine.substring(currLine.indexOf("\n") + 1);
            }
            // Too long remaining line?  Break it in to multiple lines required
            if (width > wrapWidth) {
                width = width - remaining;
                lineCur++;
                while (width > wrapWidth) {
                    width -= wrapWidth;
                    lineCur++;
                }
                remaining = wrapWidth;
            } else {
                // If reached end of the line try to wrap
                // Next word might not have a trailing space, but that is fine
                if (width > remaining) {
                    lineCur++;
                    remaining = wrapWidth;
                }
            }
            // Reached the first visible line
            if (lineCur == topLine) {
                // A word that lands exactly on topLine while skipping is drawn here, because the
                // drawing loop below only sees later words.
                textFont.drawString(currLine, graphics, x + borderWidth + wrapWidth - remaining,
                        y + borderWidth + ((lineCur - topLine) * textFont.getHeight()));
            }
            remaining -= width;
        }

        for (; e.hasMoreElements();) {
            // Reached end of visible panel?  Then complete.
            if (visibleLines > 1 && (lineCur - topLine) > visibleLines - 1) {
                break;
            }
            String currLine = (String) (e.nextElement());
            int width = measureText(currLine);
            // If the word contains a line break, it can be of any width
            if (currLine.indexOf("\n") != -1) {
                width = wrapWidth;
                currLine = currLine.substring(0, currLine.indexOf("\n"))
                        + currLine.substring(currLine.indexOf("\n") + 1);
            }
            // Too long remaining line?  Then let's break it
            if (width > wrapWidth) {
                width = width - remaining;
                // An over-long word is drawn in pieces: first what fits in the remaining space,
                // then one full wrap width per line, and the tail is left in currLine for the
                // normal path.
                String line2end = currLine.substring(0, currLine.length()
                        - (width / textFont.getWidth()));
                textFont.drawString(line2end, graphics, x + borderWidth + wrapWidth - remaining,
                        y + borderWidth + ((lineCur - topLine) * textFont.getHeight()));
                lineCur++;
                int width2start = wrapWidth;
                while (width > wrapWidth) {
                    int origWidth = width;
                    width -= wrapWidth;
                    String nextBit = currLine.substring(currLine.length()
                            - (origWidth / textFont.getWidth()),
                            currLine.length() - (width / textFont.getWidth()));
                    textFont.drawString(nextBit, graphics, x + borderWidth + wrapWidth - width2start,
                            y + borderWidth + ((lineCur - topLine) * textFont.getHeight()));
                    lineCur++;
                }
                currLine = currLine.substring(currLine.length() - (width / textFont.getWidth()));
                remaining = wrapWidth;
            }
            // End of current line?
            if (width > remaining) {
                lineCur++;
                remaining = wrapWidth;
            }
            // Draw the word only while it is still on a visible line
            if (lineCur - topLine <= visibleLines - 1) {
                textFont.drawString(currLine, graphics, x + borderWidth + wrapWidth - remaining,
                        y + borderWidth + ((lineCur - topLine) * textFont.getHeight()));
                remaining -= width;
            }
        }
    }

    /**
     * Sets the text to display.
     *
     * @param textname The text to display.
     */
    public final void setText(StringBuffer textname) {
        if (textname == null) {
            return;
        }
        // New text always scrolls back to the top, because the old topLine may lie past the end of
        // the new text.
        topLine = 0;
        needsRepaint = true;
        text = textname;
        lines = splitWords(text.toString());
        layoutText();
    }

    /**
     * Layout the text given the dimensions of this widget, the scrollbar,
     * and the border width.
     */
    private final void layoutText() {
        // The text area is the width minus both borders and the scrollbar, and the scrollbar width
        // is reserved even when no scrollbar is drawn.
        wrapWidth = width - (2 * borderWidth) - scrollbarWidth;
        lineCount = countLines(lines, wrapWidth);
        // Integer division drops any partial line. For example, an inner height of 100 with 12 px
        // glyphs gives 8 visible lines.
        visibleLines = (height - (2 * borderWidth)) / textFont.getHeight();
        // The thumb height is the inner height scaled by visible/total lines. For example, 100 * 8
        // / 20 gives 40 px.
        thumbHeight = ((height - (2 * borderWidth)) * visibleLines) / lineCount;
    }

    /**
     * Same as width.
     */
    public final int preferredWidth() {
        return getWidth();
    }

    /**
     * Same as height.
     */
    public final int preferredHeight() {
        return getHeight();
    }


    public final void layout() {
        // no-op
    }

    /**
     * Returns whether the widget is selectable.
     *
     * @return Whether the widget is selectable.
     */
    public final boolean isSelectable() {
        return selectable;
    }

    /**
     * Sets whether this paged text box is selectable.
     *
     * @param selectable Whether the text box is selectable.
     */
    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * When arrow up is selected, scroll the text box up. When arrow down is
     * selected, scroll the text box down.
     *
     * @return True, indicating the key events were consumed.
     */
    public final boolean handleKey(int keyCode) {
        if (keyCode == Canvas.UP) {
            // Scrolling moves a whole page at a time and stops rather than going past the first
            // line, so topLine stays a multiple of visibleLines.
            if (topLine >= visibleLines) {
                topLine -= visibleLines;
            }
        } else if (keyCode == Canvas.DOWN) {
            // A page down happens only if the next page still starts inside the text.
            if ((topLine + visibleLines) < lineCount) {
                topLine += visibleLines;
            }
        }
        needsRepaint = true;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.elementAt(i);
            }
        }
        // The listener is notified and true is returned for every key, not only UP and DOWN, so
        // this widget consumes all key input while selected.
        listener.onWidgetChanged(this);
        return true;
    }

    public final void handlePointerPressed(int tappedX, int tappedY) {
    }
}
