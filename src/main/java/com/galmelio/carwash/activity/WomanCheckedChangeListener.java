package com.galmelio.carwash.activity;

import android.widget.CompoundButton;

/**
 * Keeps CarProfileActivity's gender codes in step with the 女士 radio: "0" while it is checked.
 */
class WomanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CarProfileActivity activity;

	WomanCheckedChangeListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.womanGender = isChecked ? "0" : null;
	}
}
