/*
 * A TextView that always reports itself as focused, so a marquee set on it keeps scrolling without
 * real input focus.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * Returns true whatever the real focus state is, so TextView logic that depends on focus
	 * treats this view as focused.
	 */
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus changes are ignored so the marquee keeps scrolling.
	}

}
