/*
 * Animator listener that copies each animated Integer into the top margin of the layout params and
 * reapplies them, so the TopTransparentRelativeLayout moves vertically with the animation.
 */
package com.galmelio.carwash.widget;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class TopMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	TopMarginAnimatorListener(TopTransparentRelativeLayout arg1, RelativeLayout.LayoutParams arg2) {
		layout = arg1;
		params = arg2;
	}

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    params.topMargin = (Integer) valueAnimator.getAnimatedValue();
    // Setting the params again triggers a new layout; changing topMargin alone would not move the
    // view.
    layout.setLayoutParams(params);
  }

	final TopTransparentRelativeLayout layout;
	final RelativeLayout.LayoutParams params;
}
