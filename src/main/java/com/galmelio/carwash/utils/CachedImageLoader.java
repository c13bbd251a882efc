/*
 * Volley ImageLoader whose factory methods pick a listener by placeholder kind, either resource
 * ids or Bitmaps. Its constructor stores a callback in a static field that both listener classes
 * call after each bitmap they receive.
 */
package com.galmelio.carwash.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class CachedImageLoader extends ImageLoader {
    /**
     * Static and overwritten by every constructor call, so the last loader built decides where
     * images are reported; null means no report.
     */
    static ImageCallback imageCallBack = null;

    public static ImageListener getImageListener(String url,
                                                 ImageView view, int defaultImageResId,
                                                 int errorImageResId) {
        // A resource id of 0 means no placeholder for that case.
        return new ResourceImageListener( errorImageResId, view, url, defaultImageResId);
    }

    public static ImageListener getImageListener(String url,
                                                 ImageView view, Bitmap defaultBitmap, Bitmap errorBitmap) {
        return new BitmapImageListener( errorBitmap, view, url, defaultBitmap);
    }

    public interface ImageCallback {
        public void getNetWorkImage(Bitmap bitmap, String url);
    }

    public CachedImageLoader(RequestQueue queue,
                             ImageCache imageCache, ImageCallback imagecallback) {
        super(queue, imageCache);
        imageCallBack = imagecallback;
    }

}
