/*
 * Starts the camera app to take an order photo into a file named by the current time inside the
 * app work directory. The Uri is kept in activity.photoUri because, with EXTRA_OUTPUT, the camera
 * writes to that Uri and the request-code-1 result need not carry it.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galmelio.carwash.utils.AppUtils;

import java.io.File;

class OrderSubmitCameraListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitCameraListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String workDir = AppUtils.getWorkDir(activity.getApplicationContext());
        // The directory and time strings are joined directly, so the work directory must already
        // end with a separator.
        String photoFullPath = workDir + AppUtils.getFullTimeStr();

        activity.photoUri = Uri.fromFile(new File(photoFullPath));

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);

        activity.startActivityForResult(intent, 1);
    }
}
