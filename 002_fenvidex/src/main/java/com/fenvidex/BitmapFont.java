package com.fenvidex;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fixed-width bitmap font whose glyphs are laid out in a grid of cells
 * in a single image.
 * <p/>
 * BitmapFont instances are cached to avoid needlessly reloading Image data.
 */
public final class BitmapFont {
    private Image glyphImage;
    private int charWidth;
    private int charHeight;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int offsetX;
    private int offsetY;
    private static Hashtable fonts = new Hashtable();

    public static final BitmapFont getFont(String file, int charWidth, int charHeight,
                                           int cellWidth, int cellHeight, int columns, int color,
                                           int offsetX, int offsetY) {
        // The cache key joins the arguments without separators, so different argument sets that
        // print the same digits share one entry.
        BitmapFont result = (BitmapFont) fonts.get(new StringBuffer()
                .append(file)
                .append(charWidth)
                .append(charHeight)
                .append(cellWidth)
                .append(cellHeight)
                .append(columns)
                .append(color)
                .append(offsetX)
                .append(offsetY).toString());

        if (result == null) {
            result = new BitmapFont(file, charWidth, charHeight, cellWidth, cellHeight, columns, color,
                    offsetX, offsetY);
            fonts.put(new StringBuffer()
                    .append(file)
                    .append(charWidth)
                    .append(charHeight)
                    .append(cellWidth)
                    .append(cellHeight)
                    .append(columns)
                    .append(color)
                    .append(offsetX)
                    .append(offsetY).toString(), result);
        }
        return result;
    }

    /**
     * Creates a bitmap font given the path of the font image
     * and the dimensions of the characters.
     *
     * @param file       Path of the font image.
     * @param charWidth  The width of a character in space; smaller than cell
     *                   width if there is any border.
     * @param charHeight The height of a character in space; smaller than cell
     *                   height if there is any border.
     * @param cellWidth  Width of the cell.
     * @param cellHeight Height of the cell.
     * @param columns    Number of columns in the font image.
     * @param color      Unused.
     * @param offsetX    X offset in the character cell where the font
     *                   is drawn.
     * @param offsetY    Y offset in the character cell where the font
     *                   is drawn.
     */
    private BitmapFont(String file, int charWidth, int charHeight, int cellWidth,
                       int cellHeight, int columns, int color, int offsetX, int offsetY) {
        // The glyph image comes from ImageCache, so fonts with different sizes that use the same
        // file share one Image.
        glyphImage = ImageCache.loadImage(file);
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = columns;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Draws a string to the graphics context, non-destructively.
     *
     * @param str The string to paint in the bitmap font.
     * @param g   The Graphics context to draw in.
     * @param x   Position of the top left of the first char.
     * @param y   Position of the top left of the first char.
     */
    public final void drawString(String str, Graphics g, int x, int y) {
        for (int i = 0; i < str.length(); i++) {
            drawChar(str.charAt(i), g, x, y);
            x += getWidth();
        }
    }

    /**
     * Draws a bitmap-font character to the graphics context,
     * non-destructively via cropping.
     *
     * @param ky The integer of the character to draw.
     * @param g  The Graphics context to draw in.
     * @param x  Position of the top left of the char.
     * @param y  Position of the top left of the char.
     */
    public final void drawChar(int ky, Graphics g, int x, int y) {
        // This condition can never be true, so every character value reaches the drawing code
        // below.
        if (ky <= 0 && ky >= 256) {
            return;
        }
        // Save the current clip so it can be restored afterwards
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Set the clip rectangle
        g.setClip(x, y, getWidth(), getHeight());
        // The whole glyph sheet is shifted so that the cell for character ky lands under the clip.
        // Its column is ky % columns and its row is ky / columns. For example, with 16 columns, ky
        // 65 is at column 1, row 4.
        g.drawImage(glyphImage, (-(ky % columns) * cellWidth) - offsetX + x,
                (-(ky / columns) * cellHeight) - offsetY + y, Graphics.TOP | Graphics.LEFT);

        // Restore the clip rectangle
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final int getHeight() {
        return charHeight;
    }

    public final int getWidth() {
        return charWidth;
    }

    /**
     * Determines the width in pixels for a string.
     *
     * @param text The text whose pixel length you want to determine.
     * @return The number of pixels long that the text would occupy.
     */
    public final int getStringWidth(String text) {
        // This gives the same result as measureText in PagedTextBox: the fixed width times the
        // length.
        return charWidth * text.length();
    }
}
