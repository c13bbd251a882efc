/*
 * Opens PhotoViewerActivity for a clicked photo view. The file path is read from the view's tag
 * and passed under the extra key order.photo.file.path.
 */
package com.galmelio.carwash.widget;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.activity.PhotoViewerActivity;

class PhotoViewClickListener implements View.OnClickListener {
	PhotoViewClickListener(CommentDialog arg) {
		owner = arg;
	}

	@Override
  public void onClick(View view) {
    // A view with no tag is ignored, since there is no path to show.
    if (view.getTag() != null) {
      String path = view.getTag().toString();
      Intent intent = new Intent(owner.context, PhotoViewerActivity.class);
      intent.putExtra("order.photo.file.path", path);
      owner.context.startActivity(intent);
    }
  }

	final CommentDialog owner;
}
