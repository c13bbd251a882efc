/*
 * Stops the pager from taking touch events while a MatrixImageView reports a drag. startDrag sets
 * the flag and stopDrag clears it. While the flag is set, onInterceptTouchEvent returns false, so
 * the child keeps the whole gesture instead of the pager swiping pages.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlbumViewPager extends ViewPager implements MatrixImageView.DragListener
{

	private boolean dragging;

	public AlbumViewPager(Context context) {
		super(context);
		this.dragging = false;
	}

	public AlbumViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.dragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (dragging)
		{
			return false;
		}
		else
		{
		    return super.onInterceptTouchEvent(event);
		}
		
	}

	@Override
	public void startDrag() {
		this.dragging = true;
	}

	@Override
	public void stopDrag() {
		this.dragging = false;
	}

}
