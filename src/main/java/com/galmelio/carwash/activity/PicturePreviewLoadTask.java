/*
 * Task that downloads a picture by URL, saves a scaled copy locally, then shows it in the preview.
 * handleData does the download and save and leaves the result in the bitmap field. updateUI then
 * reads that field, showing the scaled image or a failure toast when the download gave null.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.BackgroundTask;

import java.io.IOException;

import org.json.JSONException;

class PicturePreviewLoadTask extends BackgroundTask {
    /**
     * Stays null until getBitMapFromUrl returns an image; updateUI branches on it.
     */
    Bitmap bitmap = null;
    final String url;
    final int width;
    final int height;
    final PicturePreviewActivity activity;

    PicturePreviewLoadTask(PicturePreviewActivity activity, Context context, String url, int width, int height) {
        super(context);
        this.activity = activity;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public String initialContent() {
        return null;
    }

    @Override
    public void handleData() throws JSONException, IOException, Exception {
        bitmap = activity.getBitMapFromUrl(url);
        if (bitmap != null) {
            // The scaled copy goes to the path getLocalPath derives from the URL. Nothing is
            // written when the download returns null.
            PicturePreviewActivity.savePhotoToSDCard(PicturePreviewActivity.zoomBitmap(bitmap, width, height),
                    PicturePreviewActivity.getLocalPath(url));
        }
    }

    @Override
    public void updateUI() {
        if (bitmap != null) {
            // The full bitmap is scaled again here to the same width and height for display.
            activity.imageView.setImageBitmap(PicturePreviewActivity.zoomBitmap(bitmap, width, height));
        } else {
            ToastUtils.show(activity.context, "加载图片失败！");
        }
    }
}
