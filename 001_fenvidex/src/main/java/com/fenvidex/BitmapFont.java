/*
 * Draws text from one glyph sheet by clipping the Graphics to a single cell and drawing the whole
 * sheet shifted so that cell lands at the pen position. The sheet and the static scale are set
 * once, when the shared instance is first created, so the static measuring methods only give
 * scaled results after getInstance or getDefault has run. drawString adds up the advances that
 * drawChar returns. The instance helpers fix the font index to 0.
 */
package com.fenvidex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image sheet;
    public static BitmapFont instance = null;
    public static int scale = 1;

    public static BitmapFont getInstance() {
        if (instance == null) {
            instance = new BitmapFont();
        }
        return instance;
    }

    public static BitmapFont getDefault() {
        return getInstance();
    }

    private BitmapFont() {
        try {
            sheet = Image.createImage("/font.png");
            // Only a sheet exactly 510 pixels wide sets scale to 2. If loading throws, the
            // exception is printed, sheet stays null and scale is unchanged.
            if (sheet.getWidth() == 510) {
                scale = 2;
            }
        } catch (IOException e) {
            System.out.println("IO Exception " + e);
        }
    }

    /**
     * The result is the sum of the per-character advances, so an empty string draws nothing and
     * returns 0.
     */
    public final int drawString(String text, Graphics g, int x, int y, int font) {
        int startX = x;
        for (int n = 0; n < text.length(); n++) {
            x += drawChar(text.charAt(n), g, x, y, font);
        }
        return x - startX;
    }

    /**
     * Font 0 and font 2 draw from 16-pixel columns and font 1 from 7-pixel cells. Any other font
     * index draws nothing and returns 0.
     */
    public final int drawChar(int c, Graphics g, int x, int y, int font) {
        if (c > 0 || c < 256) {
            int oldX = g.getClipX(), oldY = g.getClipY(), oldWidth = g.getClipWidth(), oldHeight = g.getClipHeight();
            if (font == 0) {
                g.setClip(x, y, 15 * scale, 15 * scale);
                // Font 0 has 16 glyphs per row starting at character 32, in 16-pixel columns and
                // 17-pixel rows. For 'A' (65), index 33 gives column 1 and row 2, so the sheet
                // shifts left 16 and up 34 (times scale) under a 15x15 clip.
                g.drawImage(sheet, x - ((((c - 32) % 16) * 16) * scale), y - ((((c - 32) / 16) * 17) * scale), Graphics.LEFT | Graphics.TOP);
                g.setClip(oldX, oldY, oldWidth, oldHeight);
                // The advance width must match the per-character widths in measureString.
                return ((c == 'i' || c == 'l' || c == '|' || c == '!' || c == '\'' || c == '`' || c == '.' || c == ',' || c == 'I') ? 4 * scale : (c == 'j' || c == 'f') ? 7 * scale : (c == ' ') ? 7 * scale : 9 * scale);
            }
            if (font == 2) {
                g.setClip(x, y, 15 * scale, 15 * scale);
                g.drawImage(sheet, x - ((((c - 32) % 16) * 16) * scale), y - (102 * scale), Graphics.LEFT | Graphics.TOP);
                g.setClip(oldX, oldY, oldWidth, oldHeight);
                return (9 * scale);
            } else if (font == 1) {
                g.setClip(x, y, 6 * scale, 7 * scale);
                // Digits map to index 0 to 9 and letters to index 10 onward. So '7' shifts left 49
                // and 'A' (65 - 55 = 10) shifts left 70, on the row at y 119.
                g.drawImage(sheet, x - ((c - ((c >= '0' && c <= '9') ? 48 : 55)) * 7 * scale), y - (119 * scale), Graphics.LEFT | Graphics.TOP);
                g.setClip(oldX, oldY, oldWidth, oldHeight);
                return ((c == '1' || c == 'I') ? 3 * scale : (c >= '0' && c <= '9') ? 5 * scale : (c == 'J' || c == 'L') ? 5 * scale : (c == 'M') ? 7 * scale : 6 * scale);
            }
        }
        return 0;
    }

    public static int measureString(String text, int font) {
        if (font != 0 && font != 2) {
            // For example, "AB" in font 1 measures 12 times scale.
            return (6 * text.length() * scale);
        }
        int width = 0;
        for (int n = 0; n < text.length(); n++) {
            char c = text.charAt(n);
            // Font 2 is drawn at a fixed 9 per character, so it is measured the same way.
            width += (font == 2) ? 9 : (c == 'i' || c == 'l' || c == '|' || c == '!' || c == '\'' || c == '`' || c == '.' || c == ',' || c == 'I') ? 4 : (c == 'j' || c == 'f') ? 7 : (c == ' ') ? 7 : 9;
        }
        // Widths are summed unscaled and multiplied once here. With scale 2, "il" gives (4 + 4) *
        // 2 = 16.
        return (width * scale);
    }

    public static int lineHeight(int font) {
        return (font == 0 || font == 2) ? (15 * scale) : (7 * scale);
    }

    public static int digitWidth(int font) {
        return (font == 0 || font == 2) ? (8 * scale) : (6 * scale);
    }

    public final void drawText(String text, Graphics g, int x, int y) {
        drawString(text, g, x, y, 0);
    }

    public final int measureText(String text) {
        return measureString(text, 0);
    }

    public final int getLineHeight() {
        return lineHeight(0);
    }

    public final int getDigitWidth() {
        return digitWidth(0);
    }
}
