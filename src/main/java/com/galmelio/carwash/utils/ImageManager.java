/*
 * Loads network images into views through a shared Volley queue and a two-level cache: a 20-entry
 * in-memory LruCache and JPEG files in the imageCache directory. getInstance must run first; it
 * builds the queue, an LruImageCache and a CachedImageLoader that reports each bitmap a listener
 * receives back to getNetWorkImage. getNetWorkImage writes that bitmap to disk once. LruImageCache
 * checks memory, then disk, before Volley fetches from the network. All state is static and
 * shared, and onDestroy drops the queue, cache and loader for the next getInstance to rebuild.
 */
package com.galmelio.carwash.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager implements CachedImageLoader.ImageCallback {

    /**
     * Set to the application context on every getInstance call, so no activity is held by this
     * static field.
     */
    private static Context sContext;

    private static ImageManager sInstance;

    private static CachedImageLoader sImageLoader;

    private static RequestQueue sRequestQueue;

    private static ImageLoader.ImageCache sImageCache;

    /**
     * LruCache counts entries by default, so this holds 20 bitmaps whatever their size; being
     * static final, it survives onDestroy.
     */
    static final LruCache<String, Bitmap> sLruCache = new LruCache<>(
            20);

    private void cancelRequests() {
        sRequestQueue.cancelAll(new RequestCancelFilter(this));
    }

    public static ImageManager getInstance(Context context) {
        sContext = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(sContext);
        }
        // Runs on every call but creates the cache only while it is null, for example after
        // onDestroy.
        instanceImageCache();
        if (sImageLoader == null) {
            // The manager itself is the image callback, so loaded bitmaps come back to
            // getNetWorkImage.
            sImageLoader = new CachedImageLoader(sRequestQueue,sImageCache, sInstance);
        }
        return sInstance;
    }

    public static Bitmap getLocalImage(String url) {

        // The path is the imageCache directory plus a name derived from the URL, the same rule
        // getNetWorkImage uses when writing, so a saved image is found again.
        File fPath = new File(AppUtils.getFileDir("imageCache")
                + AppUtils.getFileName(url));
        if (fPath.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(fPath.getAbsolutePath());
            return bm;
        } else {
            // Null tells LruImageCache that the image is in neither cache, so Volley goes to the
            // network.
            return null;
        }

    }

    public static void instanceImageCache() {
        if (sImageCache == null) {
            sImageCache = new LruImageCache();
        }
    }

    @Override
    public void getNetWorkImage(Bitmap bitmap, String url) {
        // A null bitmap writes nothing.
        if (bitmap != null) {

            File file = new File(AppUtils.getFileDir("imageCache")
                    + AppUtils.getFileName(url));
            // Only the first copy is written: an existing file is never overwritten. Write errors
            // are logged and the incomplete file is removed.
            if (!file.exists()) {
                BufferedOutputStream bos = null;
                boolean written = false;
                try {
                    file.createNewFile();
                    bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    // Every image is saved as JPEG at quality 50, whatever its source format; a
                    // false return from compress marks the write as failed.
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    written = false;
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            // Closing an already closed stream has no effect, so this second close
                            // is harmless; it matters on the exception path, where the stream was
                            // left open.
                            bos.close();
                        } catch (IOException e) {
                            written = false;
                        }
                    }
                    if (!written) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * Returns the bitmap if a cache served it immediately, otherwise null while the listener fills
     * the view later; sImageLoader must already be built by getInstance.
     */
    public Bitmap loadImageToImageView(String url, ImageView imageView,
                                       int defaultImageResId, int errorImageResId) {

        FileLogger.getInstance().writeLogSync("VolleyImageLoader~~~start load image url = ", url);
        ImageLoader.ImageListener listener = CachedImageLoader.getImageListener(url, imageView,
                defaultImageResId, errorImageResId);
        return sImageLoader.get(url, listener).getBitmap();

    }

    /**
     * Same flow with Bitmap placeholders, each skipped when null or recycled.
     */
    public Bitmap loadImageToImageView(String url, ImageView imageView,
                                       Bitmap defaultBitmap, Bitmap errorBitmap) {
        FileLogger.getInstance().writeLogSync("VolleyImageLoader~~~start load image url = ", url);
        ImageLoader.ImageListener listener = CachedImageLoader.getImageListener(url, imageView,
                defaultBitmap, errorBitmap);
        return sImageLoader.get(url, listener).getBitmap();

    }

    public void loadImageToNetworkImageView(String url,
                                            NetworkImageView imageView) {

        // NetworkImageView uses its own listener, so images loaded this way go through the shared
        // caches but are not reported to getNetWorkImage.
        imageView.setImageUrl(url, this.sImageLoader);

    }


    /**
     * Clears the shared loader, cache and queue while sInstance and sLruCache remain; later loads
     * need a new getInstance call to rebuild them.
     */
    public void onDestroy() {
        this.cancelRequests();
        if (sImageLoader != null) {
            sImageLoader = null;
        }
        if (sImageCache != null) {
            sImageCache = null;
        }
        if (sRequestQueue != null) {
            sRequestQueue = null;
        }
    }
}
