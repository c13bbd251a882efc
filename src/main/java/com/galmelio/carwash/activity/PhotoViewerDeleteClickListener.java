/*
 * Marks the photo for deletion by setting the shared static mEditState to DELETE, returns that
 * state through returnResult, then finishes the viewer.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.AppConstant;

/**
 * 删除事件
 */
class PhotoViewerDeleteClickListener implements View.OnClickListener {
    final PhotoViewerActivity activity;

    PhotoViewerDeleteClickListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // mEditState is static, so DELETE stays set after this viewer closes.
        PhotoViewerActivity.mEditState = AppConstant.PhotoState.DELETE;
        activity.returnResult(PhotoViewerActivity.mEditState);
        activity.finish();
    }
}
