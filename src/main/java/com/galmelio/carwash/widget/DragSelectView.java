/*
 * Horizontal selector of equal-width items with a thumb image that the user drags or taps onto an
 * item. initViews builds a row of backgrounds, the thumb and a row of labels, and the first layout
 * after that measures the item width and moves the thumb to the default item. Touches go from
 * onTouch to a GestureDetector: onDown decides whether the thumb or an item was hit, onScroll
 * moves the thumb, and on release or tap animateDragTo slides it to an item, after which
 * DragAnimationListener takes over. Hit zones reach 60 px either side of each item center.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;

public class DragSelectView extends FrameLayout implements
		GestureDetector.OnGestureListener, View.OnTouchListener {


	public static interface OnDragChangeListener {
		/**
		 * 服务项目改变监听
		 * @param mainSort  服务项目
		 */
        void changeSelectDrag(int mainSort);
	}

	private GestureDetector gestureDetector;

	ImageView dragImage;

	TextView[] textViews;

	/**
	 * 各项目对应的拖动图片资源id
	 */
	int[] imageResIds;

	/**
	 * -2 means the first layout has not yet placed the thumb; onLayout checks for it and then sets
	 * defaultIndex.
	 */
	int selectedIndex = -2;

	int defaultIndex = 0;

	/**
	 * Replaced in initBaseViews; onLayout divides the width by it.
	 */
	int itemCount = 2;

	boolean draggingStarted = false;

	boolean itemTouched = false;

	/**
	 * Set while onLayout positions the thumb, so onTouch hands no events to the detector
	 * meanwhile.
	 */
	boolean ignoreTouch = false;

	/**
	 * 是否已经实例化
	 */
	boolean viewsInitialized = false;

	/**
	 * Set once, by the first onLayout after initialization; itemWidth uses integer division, for
	 * example 1080 / 3 = 360.
	 */
	int layoutLeft;
	int layoutRight;
	int layoutWidth;
	int itemWidth;
	int dragImageWidth;
	OnDragChangeListener listener;

	public DragSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DragSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSelectView(Context context) {
		super(context);
	}

	/**
	 * Index 0 gets the left piece, the last index the right piece, and all others the middle; with
	 * a single item, index 0 gets the left piece.
	 */
	private int getItemBackground(int index) {
		if (index == 0) {
			return R.drawable.bg_drag_left;
		}
		if (index == itemCount - 1) {
			return R.drawable.bg_drag_right;
		}
		return R.drawable.bg_drag_middle;
	}

	private void initDragImage() {
		dragImage = new ImageView(getContext());
		dragImage.setImageResource(getItemResource(0));
		dragImage.setPadding(10, 0, 10, 10);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(dragImage, params);
	}

	/**
	 * Tests x only: within 60 px of the selected item's center; y is ignored.
	 */
	private boolean isOnDragImage(float x, float y) {
		return dragImage != null&& x >= itemCenterX(selectedIndex) - 60&&x <= itemCenterX(selectedIndex) + 60;
	}

	/**
	 * Falls back to the default selector when no images were given or the index is out of range.
	 */
	final int getItemResource(int index) {
		return imageResIds != null && index >= 0&& index < imageResIds.length ? imageResIds[index] :R.drawable.btn_drag_service_selector;
	}

	/**
	 * Setting viewsInitialized lets onLayout do its work, and this view's own touches are routed
	 * to onTouch.
	 */
	private void initGesture() {
		viewsInitialized = true;
		setOnTouchListener(this);
		gestureDetector = new GestureDetector(getContext(), this);
	}

	private boolean isOnItem(float x, float y) {
		return indexAtX(x, y) >= 0;
	}

	/**
	 * Returns the first item whose center is strictly within 60 px of x, or -1. With itemWidth 360
	 * the centers are 180, 540 and 900, so x = 500 gives 1 and x = 300 gives -1.
	 */
	private int indexAtX(float x, float y) {
		for (int i = 0; i < itemCount; i++) {
			if (x > itemCenterX(i) - 60 && x < itemCenterX(i) + 60) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resets every label to the normal color, then colors the given one; it needs textViews, so
	 * initTextViews must have built them.
	 */
	final void highlightText(int index) {
		for (TextView textView : textViews) {
			textView.setTextColor(getResources().getColor(R.color.bottom_button_normal_color));
		}
		textViews[index].setTextColor(getResources().getColor(
				io.rong.imkit.R.color.common_title_bg));
	}

	/**
	 * 根据X坐标获取离其最近的item的index
	 */
	private int nearestIndex(float x, float y) {
		// Only a strictly smaller distance replaces the current best, so ties keep the lower
		// index: with centers 180 and 540, x = 360 gives 0. The result is -1 only when itemCount
		// is 0.
		float minDistanceX = Float.MAX_VALUE;
		int nearestIndex = -1;
		for (int i = 0; i < itemCount; i++) {
			float distanceX =Math.abs(x - itemCenterX(i));
			if (distanceX < minDistanceX) {
				minDistanceX = distanceX;
				nearestIndex = i;
			}
		}
		return nearestIndex;
	}

	/**
	 * Slides the thumb over 200 ms by the distance from its center to the target center and holds
	 * the end state; a negative index is ignored. For example, with thumb left 140, width 80 and
	 * target center 540, the shift is 540 - (140 + 40) = 360 px.
	 */
	private void animateDragTo(int targetIndex) {
		if (targetIndex < 0) {
			return;
		}
		float targetX = itemCenterX(targetIndex)- (dragImage.getLeft()+ (dragImageWidth / 2));
		TranslateAnimation animation = new TranslateAnimation(0, targetX, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation
				.setAnimationListener(new DragAnimationListener(this, targetX, targetIndex));

		dragImage.startAnimation(animation);

	}

	/**
	 * Measured from the view's left edge: item 2 with width 360 is at 720 + 180 = 900.
	 */
	private float itemCenterX(int index) {
		return itemWidth * index + (itemWidth / 2);
	}

	/**
	 * Sets itemCount and the listener, then adds the background row and then the thumb, which is
	 * added later and so is drawn above the backgrounds.
	 */
	public void initBaseViews(int itemCount, OnDragChangeListener listener) {
		Log.d("yy", "initViews");

		initGesture();

		this.listener = listener;
		this.itemCount = itemCount;

		LinearLayout linearLayoutBg = new LinearLayout(getContext());
		for (int i = 0; i < this.itemCount; i++) {
			View view = new View(getContext());
			view.setBackgroundResource(getItemBackground(i));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.topMargin = 10;
			linearLayoutBg.addView(view, params);

		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(linearLayoutBg, params);

		initDragImage();
	}

	public void initTextViews(String[] mainSortStrings, int defaultTextColor) {
		// Builds nothing unless there is exactly one label per item; the label row is added last,
		// so it is drawn on top of the thumb.
		if ( mainSortStrings == null || mainSortStrings.length != this.itemCount)
			return;
		textViews = new TextView[this.itemCount];
		LinearLayout linearLayout = new LinearLayout(getContext());
		for (int i = 0; i < this.itemCount; i++) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(mainSortStrings[i]);
			textView.setPadding(0, 0, 0, 10);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.gravity = Gravity.BOTTOM;
			linearLayout.addView(textView, params);

			textViews[i] = textView;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(linearLayout, params);
	}

	/**
	 * 
	 * @param mainSortStrings  项目文字
	 * @param mainSortResids   项目拖动图片
	 * @param mainSort         服务项目
	 */
	public void initViews(String[] mainSortStrings, int[] mainSortResids,
			final int mainSort, OnDragChangeListener listener) {
		if (mainSortStrings == null) {
			return;
		}
		// Clamps mainSort into 0 to length - 1 for the default, so -1 gives 0 and 5 with three
		// labels gives 2.
		int selectedIndex = mainSort < 0 ? 0 :mainSort;
		this.defaultIndex = selectedIndex >= mainSortStrings.length ? mainSortStrings.length - 1 :selectedIndex;
		this.imageResIds = mainSortResids;
		this.initBaseViews(mainSortStrings.length, listener);
        // Must follow initBaseViews, which sets the itemCount that the labels are checked against.
        this.initTextViews(mainSortStrings, 0);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d("yy", "onDown");
        // Notes whether the press is on the thumb, on an item, or both. Returning true for either
        // keeps the rest of the gesture coming to onTouch; returning false drops it.
        draggingStarted = isOnDragImage(e.getX(), e.getY());
		itemTouched = isOnItem(e.getX(), e.getY());
		if (draggingStarted) {
			dragImage.setSelected(true);
		}
		return draggingStarted || itemTouched;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Until initBaseViews has run, no layout happens at all. The first pass after it calls
		// super, records the widths and shifts the thumb from its center to the default item's
		// center, then sets selectedIndex. Later passes skip super.onLayout, so the children's
		// layout is not recomputed.
		if (!viewsInitialized)
			return;
		if (selectedIndex == -2) {
			super.onLayout(changed, l, t, r, b);

			layoutLeft = l;
			layoutRight = r;
			layoutWidth = r - l;
			itemWidth = layoutWidth / itemCount;

			dragImageWidth = dragImage.getWidth();

			ignoreTouch = true;

			float targetX = itemCenterX(defaultIndex)
					- (dragImage.getLeft() + (dragImageWidth / 2));
			dragImage.offsetLeftAndRight((int) targetX);
			dragImage.setImageResource(getItemResource(defaultIndex));
			highlightText(defaultIndex);
			selectedIndex = defaultIndex;
			ignoreTouch = false;
		}
		Log.d("yy", "onLayout" + changed + ",l:" + l + ",t:" + t + ",r:" + r
				+ ",b:" + b + ",dragImage->l:" + dragImage.getLeft()
				+ ",dragImage->w:" + dragImage.getWidth());

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (draggingStarted) {
			Log.d("yy", "onScroll,distanceX:" + distanceX + ",dragImage->l:"
					+ dragImage.getLeft() + ",dragImage->w:"
					+ dragImage.getWidth());
			// Moves only while the thumb's center lies between the first and last item centers,
			// and the check comes before each move. distanceX is the previous x minus the current
			// x, hence the negation.
			if (dragImage.getLeft() + dragImageWidth / 2 >= itemWidth / 2
					&& dragImage.getRight() - dragImageWidth / 2 <= layoutWidth
							- itemWidth / 2) {
				dragImage.offsetLeftAndRight((int) -distanceX);
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("yy", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Acts only when the press began on an item; a tap that lands outside every hit zone gives
		// -1, which animateDragTo ignores.
		if (itemTouched) {

			Log.d("yy", "onSingleTapUp" + "x:" + e.getX() + "dragImage.getLeft:"
					+ dragImage.getLeft() + "dragImage.getRight:"
					+ dragImage.getRight());


			int targetTapIndex = indexAtX(e.getX(), e.getY());
			animateDragTo(targetTapIndex);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("yy", "actioin:" + event.getAction());
		// On release it clears the pressed look and, if the gesture began on the thumb, snaps the
		// thumb to the nearest item; draggingStarted keeps its value from onDown until the next
		// press.
		if (!ignoreTouch) {
			boolean consumed = gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragImage.setSelected(false);
				if (draggingStarted) {
					animateDragTo(nearestIndex(event.getX(), event.getY()));
				}
			}
			return consumed;
		}else {
			return false;
		}
	}
}
