/*
 * Click handler that makes the CommentDialog's captor container visible; nothing here hides it
 * again.
 */
package com.galmelio.carwash.widget;

import android.view.View;

class ShowViewClickListener implements View.OnClickListener {

	ShowViewClickListener(CommentDialog arg) {
		owner = arg;
	}

	@Override
  public void onClick(View view) {
    owner.captorContainer.setVisibility(View.VISIBLE);
  }

	final CommentDialog owner;
}
