/*
 * Holds a checked state and applies it to a UISwitchButton when run, so the change can be posted.
 */
package com.galmelio.carwash.widget;

class SetCheckedRunnable implements Runnable {
	SetCheckedRunnable(UISwitchButton arg1, boolean arg2) {

		button = arg1;
		checked = arg2;
	}

  @Override
  public void run() {
    button.setChecked(checked);
  }

	final UISwitchButton button;
	final boolean checked;
}
