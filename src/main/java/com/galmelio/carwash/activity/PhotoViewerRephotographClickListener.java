package com.galmelio.carwash.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * 重拍: the camera writes the new shot over the shown file, so the caller finds its thumbnail by the
 * same path and reloads it.
 */
class PhotoViewerRephotographClickListener implements View.OnClickListener {
    final PhotoViewerActivity activity;

    PhotoViewerRephotographClickListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoUri = Uri.fromFile(new File(PhotoViewerActivity.mInFilePath));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);

        // 1 is the request code onActivityResult checks.
        activity.startActivityForResult(intent, 1);
    }
}
