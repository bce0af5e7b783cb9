/*
 * Cache for Volley's ImageLoader, keyed by URL. It is backed by an LruCache that drops the least
 * recently used bitmaps once their total byte size passes the limit.
 */
package com.ixvivel.mobilejlpz.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the app icons for Volley's ImageLoader, about 5 MB of bitmaps.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // The capacity is in bytes because sizeOf returns bytes: 5 * 1024 * 1024 = 5,242,880.
        cache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Byte size of the pixel data. For example, a 100x100 ARGB_8888 bitmap has 400
                // bytes per row, so it counts as 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
