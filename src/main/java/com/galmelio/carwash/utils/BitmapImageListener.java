/*
 * Volley image listener that fills an ImageView from caller-supplied Bitmaps. It shows the loaded
 * image on success, errorBitmap on failure and defaultBitmap for a non-immediate empty response.
 * Each loaded image is also passed, with its URL, to CachedImageLoader's static callback.
 */
package com.galmelio.carwash.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;

final class BitmapImageListener implements CachedImageLoader.ImageListener {
    final Bitmap errorBitmap;
    final ImageView imageView;
    final String url;
    final Bitmap defaultBitmap;

    BitmapImageListener(Bitmap errorBitmap, ImageView imageView, String url, Bitmap defaultBitmap) {
        this.errorBitmap = errorBitmap;
        this.imageView = imageView;
        this.url = url;
        this.defaultBitmap = defaultBitmap;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A recycled bitmap cannot be drawn, so it is skipped; the failure is logged either way.
        if (errorBitmap != null && !errorBitmap.isRecycled()) {
            imageView.setImageBitmap(errorBitmap);
        }
        FileLogger.getInstance().writeLogSync(
                "VolleyImageLoader~~~load image onErrorResponse",
                error == null ? "VolleyError~~~" : error.toString());
    }

    @Override
    public void onResponse(CachedImageLoader.ImageContainer response, boolean isImmediate) {
        if (response != null && response.getBitmap() != null) {
            if (imageView != null) {
                imageView.setImageBitmap(response.getBitmap());
            }

            // When ImageManager built the loader, this callback writes the image to its disk
            // cache.
            if (CachedImageLoader.imageCallBack != null) {
                CachedImageLoader.imageCallBack.getNetWorkImage(response.getBitmap(), url);
            }

        } else {
            if (defaultBitmap != null) {
                if (defaultBitmap.isRecycled()) {
                    return;
                }
                // Volley's ImageLoader calls onResponse at once with a null bitmap when the image
                // is not cached. That call leaves the view unchanged, so the default is shown only
                // by a later empty response.
                if (isImmediate) {
                    return;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
            }
        }
    }
}
