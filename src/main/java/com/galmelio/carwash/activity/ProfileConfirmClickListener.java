package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Confirm button of the profile editor: checks the input and returns it.
 */
class ProfileConfirmClickListener implements View.OnClickListener {
	final ProfileEditActivity activity;

	ProfileConfirmClickListener(ProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitEdit();
	}
}
