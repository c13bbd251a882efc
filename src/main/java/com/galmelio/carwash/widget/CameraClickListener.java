/*
 * Starts the system camera to write a photo into a new file. The file sits in the app work
 * directory and is named by the current time string; its Uri is kept on the CommentDialog.
 */
package com.galmelio.carwash.widget;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

import java.io.File;

class CameraClickListener implements View.OnClickListener {
	CameraClickListener(CommentDialog arg) {
		owner = arg;
	}

	@Override
	public void onClick(View view) {
		String tempPhotoPath = AppUtils.getWorkDir(BaseApplication.getAppContext()) + AppUtils.getFullTimeStr();
		// Kept on the owner because the camera writes the image to this Uri and startActivity
		// returns nothing to this listener.
		owner.tempPhotoUri = Uri.fromFile(new File(tempPhotoPath));
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.tempPhotoUri);
		owner.context.startActivity(intent);
	}

	final CommentDialog owner;
}
