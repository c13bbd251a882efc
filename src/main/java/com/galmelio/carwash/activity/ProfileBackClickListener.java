package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Back button of the profile editor: closes it without a result.
 */
class ProfileBackClickListener implements View.OnClickListener {
	final ProfileEditActivity activity;

	ProfileBackClickListener(ProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
