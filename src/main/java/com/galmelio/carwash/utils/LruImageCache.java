/*
 * Volley image cache that checks ImageManager's in-memory LruCache, then the disk copy, and stores
 * network results in memory only.
 */
package com.galmelio.carwash.utils;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

final class LruImageCache implements ImageLoader.ImageCache {

    @Override
    public Bitmap getBitmap(String url) {

            Bitmap bitmap = ImageManager.sLruCache.get(url);
            if (bitmap == null) {
                // A disk hit is decoded and returned but not added to sLruCache here, so the next
                // lookup reads the file again.
                bitmap = ImageManager.getLocalImage(url);
            }

        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        ImageManager.sLruCache.put(url, bitmap);
    }
}
