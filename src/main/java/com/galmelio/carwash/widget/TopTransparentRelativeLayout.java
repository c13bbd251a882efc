/*
 * Lets a RelativeLayout be dragged up and down by changing its own top margin, so the space above
 * it acts as an adjustable transparent gap. A TransparentHeightListener supplies the starting and
 * maximum gap, read once on the first real layout to fix the margin range. Touch moves shift the
 * margin within that range. On release or cancel, a 200 ms animation snaps it fully open or fully
 * closed depending on the drag direction.
 */
package com.galmelio.carwash.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 
 * 描述：同级下沿Y轴可缩放的RelativeLayout
 */
public class TopTransparentRelativeLayout extends RelativeLayout {
	/** 最大可以滚动的外边距 */
	private int maxTopMargin = 0;
	/** 最小可以滚动的外边距 */
	private int minTopMargin = 0;
	/** 是否已经设置完集合前的缩放用空白区域大小 */
	private boolean initialized = false;
	/** 透明缩放的空白区域的回调 */
	private TransparentHeightListener transparentCallback = null;
	/** 刚按下屏幕时，Y轴的坐标 */
	private float touchStartY = 0;

	public TopTransparentRelativeLayout(Context context) {
		super(context);
	}

	public TopTransparentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopTransparentRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 根据抬起时的Y轴坐标，滑动头部空白区域至展开或关闭状态
	 * 
	 * @param curY
	 *            抬起时Y轴的坐标
	 */
	private void settleTopMargin(float curY) {
		RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		if (params != null) {
			// Only direction decides the end state: releasing below the down point opens to
			// maxTopMargin, and anything else, including no movement, closes to minTopMargin.
			// Either way the animation starts from wherever the drag left the margin.
			int topMarginStart = 0, topMarginEnd = 0;
			// curY大于按下时的坐标，空白区域展开
			if (curY > touchStartY) {
				topMarginStart = params.topMargin;
				topMarginEnd = maxTopMargin;
			}
			// 否则空白区域关闭
			else {
				topMarginStart = params.topMargin;
				topMarginEnd = minTopMargin;
			}
			ValueAnimator anim = ValueAnimator
					.ofInt(topMarginStart, topMarginEnd);
			anim.setDuration(200);
			anim.addListener(new SnapAnimatorListener());
			anim.addUpdateListener(new TopMarginAnimatorListener(params));
			anim.start();
		}
	}

	/**
	 * 检查布局有无越界，如果没有，则滑动topMargin
	 * 
	 * @param restDistance
	 *            相对按下位置的Y轴移动距离，正数向下，负数向上
	 */
	private void moveTopMargin(float restDistance) {
		RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		if (params != null) {
			// 没有到达边界
			if (!(params.topMargin == maxTopMargin && restDistance > 0)
					&& !(params.topMargin == minTopMargin && restDistance < 0)) {
				// The whole offset from the down point is added to the current margin on each move
				// event, then clamped. Example: margin 250, max 300, offset 80 gives 330, stored
				// as 300. The check above skips the update when already at a bound and pushing
				// further out.
				int moveTo = (int) (params.topMargin + restDistance);
				// 到最大边界
				if (moveTo > maxTopMargin) {
					moveTo = maxTopMargin;
					// 到最小边界
				} else if (moveTo < minTopMargin) {
					moveTo = minTopMargin;
				}
				params.topMargin = moveTo;
				setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 只有有了left/top/right/bottom四个值了，而且没有初始化，才进行初始化
		if (changed && r > l && b > t) {
			if (!initialized && transparentCallback != null) {
				int transparentHeight = transparentCallback
						.getTransparentHeight();
				int transparentMaxHeight = transparentCallback
						.getTransparentMaxHeight();
				RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
				minTopMargin = params.topMargin;
				maxTopMargin = minTopMargin + transparentMaxHeight;
				params.topMargin = transparentHeight + params.topMargin;
				initialized = true;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveTopMargin(event.getY() - touchStartY);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			settleTopMargin(event.getY());
			break;
		}
		// Returning true claims ACTION_DOWN, which is what lets this view receive the later MOVE,
		// UP and CANCEL events.
		return true;
	}

	/**
	 * 描述：透明区域改变的回调
	 */
	public interface TransparentHeightListener {
		public int getTransparentHeight();

		public int getTransparentMaxHeight();
	}

	public void setTransparentChangedInterface(TransparentHeightListener tc) {
		transparentCallback = tc;
	}

	/**
	 * 回弹动画的监听对象
	 */
	private class SnapAnimatorListener implements AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}

	/**
	 * 
	 * 描述：对topMargin滚动动画的实时监听器
	 */
	private class TopMarginAnimatorListener implements AnimatorUpdateListener {
		/**
		 * This is the same params object the view holds. Each frame writes the animated value into
		 * it and reapplies it with setLayoutParams so the new margin is laid out.
		 */
		private RelativeLayout.LayoutParams params;

		public TopMarginAnimatorListener(RelativeLayout.LayoutParams params) {
			this.params = params;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int curY = (Integer) animation.getAnimatedValue();
			params.topMargin = curY;
			setLayoutParams(params);
		}
	}
}
