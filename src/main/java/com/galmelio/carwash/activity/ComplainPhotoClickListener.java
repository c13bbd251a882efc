/*
 * Opens PhotoViewerActivity for a tapped complaint photo, passing the path stored in the view's
 * tag under "order.photo.file.path". A view without a tag is ignored.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

class ComplainPhotoClickListener implements View.OnClickListener {
    final OrderComplainActivity activity;

    ComplainPhotoClickListener(OrderComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null == v.getTag()) return;
        String path = v.getTag().toString();
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra("order.photo.file.path", path);
        activity.startActivity(intent);
    }
}
