/*
 * Volley image listener that fills an ImageView from resource ids: the loaded bitmap on success,
 * errorResId on failure and defaultResId for a non-immediate empty response, with 0 meaning no
 * image. Loaded bitmaps are also reported, with their URL, to CachedImageLoader's static callback.
 */
package com.galmelio.carwash.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;

final class ResourceImageListener implements CachedImageLoader.ImageListener {
    final int errorResId;
    final ImageView imageView;
    final String url;
    final int defaultResId;

    ResourceImageListener(int errorResId, ImageView imageView, String url, int defaultResId) {
        this.errorResId = errorResId;
        this.imageView = imageView;
        this.url = url;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An id of 0 skips the error image; the failure is logged either way.
        if (errorResId != 0) {
            imageView.setImageResource(errorResId);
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
            if (CachedImageLoader.imageCallBack != null) {
                CachedImageLoader.imageCallBack.getNetWorkImage(response.getBitmap(), url);
            }
        } else {

            // The immediate empty response Volley sends for an uncached image leaves the view as
            // it is, so the default appears only on a later empty response.
            if (isImmediate) {
                return;
            }
            if (defaultResId != 0) {
                if (imageView != null) {
                    imageView.setImageResource(defaultResId);
                }

            }
        }
    }
}
