/*
 * Loads each image path once and keeps it in a static table. A load that throws stores nothing, so
 * that call returns null and the next call tries again.
 */
package com.fenvidex;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static Hashtable cache = new Hashtable();

    public static Image getImage(String path) {
        if (cache.get(path) == null) {
            try {
                Image image = Image.createImage(path);
                cache.put(path, image);
            } catch (Exception ignored) {}
        }
        return (Image) cache.get(path);
    }
}
