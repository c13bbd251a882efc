package com.galmelio.carwash.widget;

import android.view.animation.Animation;

/**
 * When the drag image has slid to a slot, moves it there for real, selects that slot and tells
 * the view's listener.
 */
class DragAnimationListener implements Animation.AnimationListener {
	DragAnimationListener(DragSelectView arg1, float arg2, int arg3) {
		owner = arg1;
		targetX = arg2;
		index = arg3;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation only drew the image at the end point; the offset puts it there.
		owner.dragImage.clearAnimation();
		owner.dragImage.offsetLeftAndRight((int) targetX);
		owner.selectedIndex = index;
		owner.dragImage.setImageResource(owner.getItemResource(index));
		owner.highlightText(index);
		if (owner.listener != null) {
			owner.listener.changeSelectDrag(index);
		}
	}

	final DragSelectView owner;
	final float targetX;
	final int index;
}
