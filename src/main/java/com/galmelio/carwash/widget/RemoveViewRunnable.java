/*
 * Removes the ActionSheet's sheet view from its parent view when run.
 */
package com.galmelio.carwash.widget;

class RemoveViewRunnable implements Runnable {
	RemoveViewRunnable(ActionSheet arg) {
		holder = arg;
	}

  @Override
  public void run() {
    holder.parentView.removeView(holder.sheetView);
  }

	final ActionSheet holder;
}
