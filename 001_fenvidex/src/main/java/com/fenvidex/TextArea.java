/*
 * A scrollable, word-wrapped block of bitmap-font text with an optional border and scrollbar. The
 * content is split into space-terminated words, and layout runs countLines to find how many lines
 * they wrap into, then works out the lines per page and the scroll thumb height. Painting happens
 * only while dirty and draws the background, border, scrollbar and then the lines from
 * scrollOffset, replaying the same wrapping. handleAction pages scrollOffset up or down and asks
 * the owning MenuCanvas to repaint.
 */
package com.fenvidex;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextArea extends UiComponent {
    private BitmapFont bitmapFont;
    private StringBuffer text;
    private int backgroundColor;
    private int borderColor;
    /**
     * The inset on every side, which is also the border thickness. Negative values become 0, and 0
     * draws no border.
     */
    private int padding;
    private int scrollbarWidth;
    private int scrollTrackColor;
    private int scrollThumbColor;
    /**
     * countLines starts this at 1 and only adds to it, so the divisions by it in layout always
     * have a divisor of at least 1.
     */
    public int lineCount;
    private Vector lines;
    private Graphics graphics;
    private int textWidth;

    private MenuCanvas parent = null;
    public boolean selectable = false;
    /**
     * Index of the first visible line. handleAction moves it a page at a time and setText resets
     * it to 0.
     */
    private int scrollOffset = 0;
    private int thumbHeight;
    public int linesPerPage;

    public TextArea(int width, int height, BitmapFont font, String content, int backgroundColor, int thumbHeight, int scrollbarWidth, int scrollTrackColor, int scrollThumbColor, int padding, int borderColor, MenuCanvas parent) {
        this.parent = parent;
        posX = 0;
        posY = 0;
        this.width = width;
        this.height = height;
        bitmapFont = font;
        text = new StringBuffer(content.trim());
        this.backgroundColor = backgroundColor;
        this.scrollbarWidth = scrollbarWidth;
        this.scrollTrackColor = scrollTrackColor;
        this.scrollThumbColor = scrollThumbColor;
        this.padding = padding < 0 ? 0 : padding;
        this.borderColor = borderColor;
        lines = splitWords(content);
        layout();
    }

    /**
     * Painting is skipped while clean, so a redraw needs dirty set first, as setText, handleAction
     * and setFocused do.
     */
    public final void paint(Graphics g) {
        if (!dirty) {
            return;
        }
        dirty = false;
        drawContent(g, scrollOffset);
    }

    private void drawContent(Graphics g, int scrollOffset) {
        graphics = g;
        drawBackground();
        if (padding > 0) {
            drawBorder();
        }
        if (needsScrollbar(lineCount)) {
            drawScrollThumb(lineCount, scrollOffset);
        }
        drawLines(scrollOffset, textWidth);
    }

    private void drawBackground() {
        // A color of 0 or below is not filled, which leaves whatever was drawn underneath.
        if (backgroundColor > 0) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(posX + padding, posY + padding, width - 2 * padding, height - (2 * padding));
        }
    }

    /**
     * Draws four strips padding thick: top and bottom span the full width, and left and right fill
     * the height between them.
     */
    private void drawBorder() {
        graphics.setColor(borderColor);
        graphics.fillRect(posX, posY, width, padding);
        graphics.fillRect(posX, posY + height - padding, width, padding);
        graphics.fillRect(posX, posY + padding, padding, height - (2 * padding));
        graphics.fillRect(posX + width - padding, posY + padding, padding, height - (2 * padding));
    }

    /**
     * Cuts after each space, so every word but the last keeps its trailing space. "ab cd" gives
     * "ab " and "cd", while "ab " gives "ab " and an empty string. Empty input gives no words.
     */
    private static Vector splitWords(String text) {
        Vector segments = new Vector();
        if (text.length() == 0) {
            return segments;
        }
        int index = 0;
        int spacePos = 0;
        do {
            if ((spacePos = text.indexOf(' ', index)) != -1) {
                segments.addElement(text.substring(index, spacePos + 1));
            }
            else {
                segments.addElement(text.substring(index));
            }
            index = spacePos + 1;
        } while (spacePos != -1);
        return segments;
    }

    /**
     * Simulates greedy wrapping, with currentLineWidth holding the space left on the line. At
     * width 100, words of 60 and 50 give 2 lines. A word containing "\n" counts as a full line. A
     * 250-wide word at the start of a line spans 3 lines (250 - 100 - 100 = 50), leaving 50 free
     * on the third.
     */
    private int countLines(Vector words, int maxWidth) {
        lineCount = 1;
        int currentLineWidth = maxWidth;
        Enumeration wordList = words.elements();
        while (wordList.hasMoreElements()) {
            String currentWord = (String)wordList.nextElement();
            int wordWidth = measureLine(currentWord);
            if (currentWord.indexOf("\n") != -1) {
                wordWidth = maxWidth;
            }
            if (wordWidth > maxWidth) {
                int lineWidth = currentLineWidth;
                do {
                    wordWidth -= lineWidth;
                    lineWidth = maxWidth;
                    lineCount++;
                } while (wordWidth > maxWidth);
                currentLineWidth = maxWidth;
            }
            else if (wordWidth > currentLineWidth) {
                lineCount++;
                currentLineWidth = maxWidth;
            }
            currentLineWidth -= wordWidth;
        }
        return lineCount;
    }

    private int measureLine(String text) {
        return bitmapFont.measureText(text);
    }

    private void drawScrollThumb(int totalLines, int scrollPos) {
        graphics.setColor(scrollTrackColor);
        graphics.fillRect(posX + width - padding - scrollbarWidth, posY + padding, scrollbarWidth, height - (2 * padding));

        graphics.setColor(scrollThumbColor);
        int thumbX = posX + width - padding - scrollbarWidth;
        int thumbY = posY + padding + (((height - (2 * padding)) * scrollPos) / totalLines);
        int maxY = posY + height - padding;
        int actualHeight = this.thumbHeight;
        if (thumbY + this.thumbHeight > maxY) {
            actualHeight = maxY - thumbY;
        }
        graphics.fillRect(thumbX, thumbY, scrollbarWidth, actualHeight);
    }

    private boolean needsScrollbar(int totalLines) {
        if (linesPerPage < totalLines) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Replays the wrapping of countLines so words land on the same lines. The first loop walks
     * past the lines above startLine and draws only the word that opens line startLine.
     */
    private void drawLines(int startLine, int maxWidth) {
        int currentLineWidth = maxWidth;
        Enumeration wordList = lines.elements();
        int currentLine = 0;
        // Skip the words on lines above the scroll offset
        while (wordList.hasMoreElements() && currentLine < startLine) {
            String currentWord = (String)wordList.nextElement();
            int wordWidth = measureLine(currentWord);
            if (currentWord.indexOf("\n") != -1) {
                wordWidth = maxWidth;
                // The "\n" itself is removed before drawing.
                currentWord = currentWord.substring(0, currentWord.indexOf("\n")) + currentWord.substring(currentWord.indexOf("\n") + 1);
            }
            if (wordWidth > maxWidth) {
                int lineWidth = currentLineWidth;
                do {
                    wordWidth -= lineWidth;
                    lineWidth = maxWidth;
                    currentLine++;
                } while (wordWidth > maxWidth);
                currentLineWidth = maxWidth;
            }
            else if (wordWidth > currentLineWidth) {
                currentLine++;
                currentLineWidth = maxWidth;
            }
            if (currentLine == startLine) {
                bitmapFont.drawText(currentWord, graphics, posX + padding + maxWidth - currentLineWidth, posY + padding + (currentLine - startLine) * bitmapFont.getLineHeight());
            }
            currentLineWidth -= wordWidth;
        }
        while (wordList.hasMoreElements()) {
            // Stops once the pen passes the last visible line. With one line or fewer per page,
            // the loop runs on, and the check before each draw keeps off-page words from being
            // drawn.
            if (linesPerPage > 1 && currentLine - startLine > linesPerPage - 1) {
                break;
            }
            String currentWord = (String)wordList.nextElement();
            int wordWidth = measureLine(currentWord);
            if (currentWord.indexOf("\n") != -1) {
                wordWidth = maxWidth;
                currentWord = currentWord.substring(0, currentWord.indexOf("\n")) + currentWord.substring(currentWord.indexOf("\n") + 1);
            }
            if (wordWidth > maxWidth) {
                wordWidth -= currentLineWidth;
                // An over-wide word is cut by character count, using getDigitWidth per character.
                // Take digit width 8 and a 20-character word 180 wide arriving with 40 free out of
                // 100. The overflow of 140 leaves 20 - 17 = 3 characters on this line, the loop
                // draws characters 3 to 14 on the next line, and the last 5 start the line after.
                String partialWord = currentWord.substring(0, currentWord.length() - (wordWidth / bitmapFont.getDigitWidth()));
                bitmapFont.drawText(partialWord, graphics, posX + padding + maxWidth - currentLineWidth, posY + padding + (currentLine - startLine) * bitmapFont.getLineHeight());
                currentLine++;
                currentLineWidth = maxWidth;
                while (wordWidth > maxWidth) {
                    int previousWidth = wordWidth;
                    wordWidth -= maxWidth;
                    partialWord = currentWord.substring(currentWord.length() - (previousWidth / bitmapFont.getDigitWidth()), currentWord.length() - (wordWidth / bitmapFont.getDigitWidth()));
                    bitmapFont.drawText(partialWord, graphics, posX + padding + maxWidth - currentLineWidth, posY + padding + (currentLine - startLine) * bitmapFont.getLineHeight());
                    currentLine++;
                }
                currentWord = currentWord.substring(currentWord.length() - (wordWidth / bitmapFont.getDigitWidth()));
                currentLineWidth = maxWidth;
            }
            if (wordWidth > currentLineWidth) {
                currentLine++;
                currentLineWidth = maxWidth;
            }
            // Only words inside the page are drawn and take up width, but later words still
            // advance currentLine when they wrap.
            if (currentLine - startLine <= linesPerPage - 1) {
                bitmapFont.drawText(currentWord, graphics, posX + padding + maxWidth - currentLineWidth, posY + padding + (currentLine - startLine) * bitmapFont.getLineHeight());
                currentLineWidth -= wordWidth;
            }
        }
    }

    /**
     * A null argument is ignored. height is reset to -1 so that layout grows the area to fit every
     * line, and the view returns to the top.
     */
    public final void setText(StringBuffer newText) {
        if (newText == null) {
            return;
        }
        scrollOffset = 0;
        dirty = true;
        text = newText;
        lines = splitWords(text.toString());
        height = -1;
        layout();
    }

    private void layout() {
        // The text width leaves room for padding on both sides and for the scrollbar, even when no
        // scrollbar ends up being drawn.
        textWidth = width - (2 * padding) - scrollbarWidth;
        lineCount = countLines(lines, textWidth);
        if (height == -1) {
            // A height fitted this way makes linesPerPage equal lineCount, so needsScrollbar is
            // false and no scrollbar is drawn.
            height = lineCount * bitmapFont.getLineHeight() + (2 * padding);
        }
        linesPerPage = (height - (2 * padding)) / bitmapFont.getLineHeight();
        // The thumb length is the visible share of the track: an inner height of 100, 6 lines per
        // page and 12 lines give 50.
        thumbHeight = ((height - (2 * padding)) * linesPerPage) / lineCount;
    }

    public final int getPreferredWidth() {
        return getWidth();
    }

    public final int getPreferredHeight() {
        return getHeight();
    }

    public final void update() {
    }

    public final boolean isSelectable() {
        return selectable;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * UP scrolls up one page and DOWN scrolls down one page, each only while in range.
     * Always returns true, so the menu never moves focus away from a text area.
     */
    public final boolean handleAction(int action) {
        switch (action) {
            case Canvas.UP: {
                // With 6 lines per page and 14 lines, DOWN goes 0, 6, 12 and then stops, since 12
                // + 6 is not below 14. UP then returns to 6 and then 0.
                if (scrollOffset >= linesPerPage) {
                    scrollOffset -= linesPerPage;
                }
                break;
            }
            case Canvas.DOWN: {
                if (scrollOffset + linesPerPage < lineCount) {
                    scrollOffset += linesPerPage;
                }
                break;
            }
        }
        dirty = true;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.elementAt(i);
            }
        }
        // The owning MenuCanvas does the repaint, and the dirty flag set above makes the next
        // paint redraw this area.
        parent.requestRepaint();
        return true;
    }

    public final void onPointerPressed(int x) {
    }
}
