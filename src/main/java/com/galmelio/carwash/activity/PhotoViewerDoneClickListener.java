/*
 * Finishes the photo viewer, first returning whatever state mEditState already holds through
 * returnResult.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 完成事件
 */
class PhotoViewerDoneClickListener implements View.OnClickListener {
    final PhotoViewerActivity activity;

    PhotoViewerDoneClickListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.returnResult(PhotoViewerActivity.mEditState);
        activity.finish();
    }
}
