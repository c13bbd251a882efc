/*
 * Keeps an action view disabled until this scroll view has been scrolled to the bottom of its
 * content, then enables it and makes it clickable. Content short enough to fit counts as already
 * at the bottom.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScrollView extends android.widget.ScrollView {
	
	View actionView = null;

	public ScrollView(Context context) {
		super(context);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// The visible height plus the scroll offset reaching the scroll range means the bottom
		// edge is showing. With a height of 800 and a range of 2000, the view is enabled once t
		// reaches 1200. Nothing in this class disables it again, except setActionView.
		if(getHeight() + t >= computeVerticalScrollRange()) {
			if(this.actionView != null) {
				actionView.setClickable(true);
				actionView.setEnabled(true);
			}
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This covers content that never scrolls, where onScrollChanged would not fire. The height
		// check keeps an unmeasured view from counting as scrolled to the end.
		if(this.actionView != null && getHeight() > 0
				&& getScrollY() + getHeight() >= computeVerticalScrollRange()) {
			actionView.setClickable(true);
			actionView.setEnabled(true);
		}
	}
	
	public void setActionView(View view) {
		this.actionView = view;
		if(this.actionView != null) {
			// Sets the starting state, so content that already fits or is already scrolled to the
			// end enables the view at once, or once laid out.
			this.actionView.setClickable(getHeight() > 0 && getScrollY() + getHeight() >= computeVerticalScrollRange());
			this.actionView.setEnabled(getHeight() > 0 && getScrollY() + getHeight() >= computeVerticalScrollRange());
		}
	}

}
