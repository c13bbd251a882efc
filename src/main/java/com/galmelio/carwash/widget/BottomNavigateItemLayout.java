/*
 * A RelativeLayout that reports its own width and height to one optional callback each time it
 * finishes laying out its children, so a caller can react to its final size.
 */
package com.galmelio.carwash.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BottomNavigateItemLayout extends RelativeLayout {
	public interface LayoutCallback{
		void onLayout(int width,int height);
	}
	/**
	 * Only one callback is held; setCallback replaces any earlier one, and null stops the reports.
	 */
	private LayoutCallback callback=null;
	public BottomNavigateItemLayout(Context context) {
		super(context);
	}
	
	public BottomNavigateItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomNavigateItemLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		//布局完成后把新的宽高通知回调
		if (callback != null) {
			// Size comes from the layout bounds, e.g. l=0, r=120 gives width 120. This runs on
			// every layout pass, even when changed is false.
			callback.onLayout(r - l, b - t);
		}
	}

	public void setCallback(LayoutCallback callback) {
		this.callback = callback;
	}

}
