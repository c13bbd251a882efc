/*
 * Closes the photo viewer, returning the current static mEditState through returnResult before
 * finishing, without changing that state.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 取消事件
 */
class PhotoViewerCloseClickListener implements View.OnClickListener {
    final PhotoViewerActivity activity;

    PhotoViewerCloseClickListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.returnResult(PhotoViewerActivity.mEditState);
        activity.finish();
    }
}
