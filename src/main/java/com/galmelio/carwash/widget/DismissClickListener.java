/*
 * Click handler that closes the CommentDialog, first checking it exists and is still showing, so a
 * repeat click does nothing.
 */
package com.galmelio.carwash.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	DismissClickListener(CommentDialog arg) {
		owner = arg;
	}

	@Override
  public void onClick(View view) {
		if (owner != null && owner.isShowing()) {
      owner.dismiss();
    }
  }

	final CommentDialog owner;
}
