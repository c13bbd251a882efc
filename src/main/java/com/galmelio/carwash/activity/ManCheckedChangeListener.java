package com.galmelio.carwash.activity;

import android.widget.CompoundButton;

/**
 * Keeps CarProfileActivity's gender codes in step with the 先生 radio: "1" while it is checked.
 */
class ManCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CarProfileActivity activity;

	ManCheckedChangeListener(CarProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.manGender = isChecked ? "1" : null;
	}
}
