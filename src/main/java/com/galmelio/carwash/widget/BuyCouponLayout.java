/*
 * Lays out children in one vertical column and lets the first ListView child shrink so the rest
 * still fit. onMeasure measures every child. onLayout then adds up the margins and heights of all
 * the other children and caps the ListView at the height left over. It stacks the children up to
 * one past the ListView from the top edge, and stacks the remaining children upward from the
 * bottom edge. Margins come from CouponLayoutParams, which generateLayoutParams creates for
 * children inflated from XML.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class BuyCouponLayout extends ViewGroup{

	public BuyCouponLayout(Context context) {
		super(context);
	}
	public BuyCouponLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BuyCouponLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public CouponLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CouponLayoutParams(getContext(), attrs);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int viewWidth = getMeasuredWidth();
		int childCount = getChildCount();
		
		int listviewIndex = -1;
		View itemView = null;
		CouponLayoutParams layoutParams = null;
		int topMost = 0;
		//先计算除ListView外其他view（含上下边距）占用的总高度
		int bottomMost = 0;
		for (int i = 0; i < childCount; i++) {
			itemView = getChildAt(i);
			//开始找listview
			if (listviewIndex < 0 && itemView.getClass().equals(ListView.class)) {
				listviewIndex = i;
				continue;
			}
			//计算其他需要分配的高度
			layoutParams = (CouponLayoutParams) itemView.getLayoutParams();
			// Every child other than the chosen ListView must carry CouponLayoutParams, because
			// this cast is unchecked.
			bottomMost = bottomMost + layoutParams.topMargin + itemView.getMeasuredHeight() + layoutParams.bottomMargin;
		}
		//ListView的高度不超过剩余的可用高度
		int listViewHeight = getChildAt(listviewIndex).getMeasuredHeight();
		// Example: the view is 800 high, the other children need 500, and the ListView measured
		// 400, so it is cut to 300.
		if (listViewHeight > b - t - bottomMost) {
			listViewHeight = b - t - bottomMost;
		}
		//开始计算顶部绘制内容(包括listview及其后面的一个view)
		topMost = 0;
		// The child just after the ListView goes into the top stack, directly under the list,
		// instead of being pinned to the bottom.
		for (int i = 0; i <= listviewIndex + 1 && i < childCount; i++) {
			itemView = getChildAt(i);
			int width = itemView.getMeasuredWidth();
			int height = itemView.getMeasuredHeight();
			//如果是listview
			if (i == listviewIndex) {
				height = listViewHeight;
			}
			//如果超出右边界，则宽度截到右边界
			if (width > viewWidth) {
				width = viewWidth;
			}
			layoutParams = (CouponLayoutParams) itemView.getLayoutParams();
			int top = topMost + layoutParams.topMargin;
			itemView.layout(0, top, width, top+height);
			topMost = top + height + layoutParams.bottomMargin;
		}
		
		//开始计算底部内容
		bottomMost = b-t;
		// Placing runs from the last child backward, so the last child sits lowest and each
		// earlier one goes above it.
		for (int i = childCount - 1; i > listviewIndex + 1; i--) {
			itemView = getChildAt(i);
			int width = itemView.getMeasuredWidth();
			int height = itemView.getMeasuredHeight();
			int top = 0;
			layoutParams = (CouponLayoutParams) itemView.getLayoutParams();
			top = bottomMost - layoutParams.bottomMargin;
			itemView.layout(0, top - height, width, top);
			// The next child's bottom edge sits above this child's top margin.
			bottomMost = top - layoutParams.topMargin - height;
		}
	}
	/**
	 * measureChildren ignores margins. super.onMeasure then sizes this view from the specs and its
	 * minimum size, not from the children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量所有子元素尺寸
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		//测量自己的尺寸
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public static class CouponLayoutParams extends ViewGroup.MarginLayoutParams{

		public CouponLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		
	}

}
