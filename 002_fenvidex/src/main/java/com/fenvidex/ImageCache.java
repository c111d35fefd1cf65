/*
 * Loads images by path once and keeps them in a static table, so later calls with the same path
 * return the same Image.
 */
package com.fenvidex;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Caches images to prevent needlessly reloading them using Image.createImage().
 */
public final class ImageCache {
    private static Hashtable cache = new Hashtable();

    public static final Image loadImage(String path) {
        // A failed load stores nothing, so the next call for that path tries again and this call
        // returns null.
        if (cache.get(path) == null) {
            try {
                Image tmpImage = Image.createImage(path);
                cache.put(path, tmpImage);
            } catch (Exception e) {
                System.out.println("Error loading "
                        + path);
            }
        }
        return (Image) cache.get(path);
    }
}
