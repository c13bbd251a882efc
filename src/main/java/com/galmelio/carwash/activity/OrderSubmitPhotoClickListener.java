/*
 * Opens PhotoViewerActivity for a tapped order submit photo, passing the path from the view's tag.
 * It starts the viewer for result with request code 2, so the submit screen gets a result back; a
 * view without a tag is ignored.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

class OrderSubmitPhotoClickListener implements View.OnClickListener {
    final OrderSubmit2Activity activity;

    OrderSubmitPhotoClickListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null == v.getTag()) return;
        String path = v.getTag().toString();
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra("order.photo.file.path", path);
        activity.startActivityForResult(intent, 2);
    }
}
