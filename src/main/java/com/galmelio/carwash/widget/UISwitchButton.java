/*
 * Draws an on/off switch from bitmaps instead of the CheckBox look: a background chosen by the
 * checked state, with a thumb bitmap drawn at thumbX. Sizes come from two styled attributes or
 * fall back to 82x50 pixels, trimmed to a 1.64 width-to-height ratio, and the view always measures
 * to that background. A drag or a short tap ends in a frame-by-frame animation through
 * animationHandler, and reaching either end posts a delayed SetCheckedRunnable. setChecked updates
 * the visible state and notifies listeners.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.eldanex.god.R;
import com.eldanex.god.ResourceIds;

/**
 * A switch button that can be toggled on or off.
 *
 */
public class UISwitchButton extends CheckBox {
	/**
	 * Integer division gives 16 ms per frame, not 16.67.
	 */
	public static final int ANIMATION_FRAME_DURATION = 1000 / 60;

	static final int MSG_ANIMATE = 1000;

	/**
	 * Width of the thumb in pixels.
	 */
	private float thumbWidth;
	/**
	 * Minimum X position of the switch thumb.
	 */
	private float minThumbX;
	/**
	 * Maximum X position of the switch thumb.
	 */
	private float maxThumbX;
	/**
	 * Animation speed in pixels per second.
	 */
	private float dragRange;
	/**
	 * Current X position of the switch thumb.
	 */
	private float thumbX;
	/**
	 * X position of the thumb when the user started a drag event.
	 */
	private float thumbStartX;

	/**
	 * Dimensions (in pixels) of the switch background.
	 */
	private float backgroundWidth;
	private float backgroundHeight;
	/**
	 * Multiplied by screen density in initFromAttributes to give dragRange in pixels.
	 */
	private final float dragDistanceDp;
	private final int defaultWidth;
	private final int defaultHeight;

	/**
	 * In onTouchEvent, a press counts as a tap only if it moves less than touchSlop on both axes
	 * and lasts less than pressDuration.
	 */
	private int pressDuration;
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;
	private ClickRunnable clickRunnable;

	private Handler animationHandler;
	/**
	 * Layer alpha used by onDraw: 0xFF when enabled, 0x55 (about one third opaque) when disabled.
	 */
	private int alpha;
	private Bitmap checkedBackground;
	private Bitmap uncheckedBackground;
	private Bitmap thumbNormal;
	private Bitmap thumbPressed;
	private Bitmap currentThumb;
	private Bitmap currentBackground;
	/**
	 * State the thumb would settle in if released now; reset to checked on down and recomputed on
	 * every move.
	 */
	private boolean pendingChecked;

	/**
	 * Tracks the state of the switch.
	 */
	private boolean checked;

	private boolean animating;
	/**
	 * Guards against recursive listener notification.
	 */
	private boolean notifying;

	private float animationSpeed;
	private float animationPosition;

	private final int maxAlpha = 0xFF;

	private android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private android.widget.CompoundButton.OnCheckedChangeListener widgetCheckedChangeListener;

	private Paint paint;
	private RectF bounds;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		alpha = maxAlpha;
		// The switch starts checked, so initFromAttributes picks the checked background and places
		// the thumb at maxThumbX.
		checked = true;
		dragDistanceDp = 350.0f;
		defaultWidth = 82;
		defaultHeight = 50;

		animationHandler = new AnimationHandler(this);

		initFromAttributes(context, attrs);

	}

	private void stopAnimation() {
		animating = false;
	}

	/**
	 * Initializes this widget with a set of attributes.
	 * 
	 * @param context
	 *            The application environment.
	 * @param attrs
	 *            The set of attributes.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {

		paint = new Paint();
		paint.setColor(Color.WHITE);

		Resources r = context.getResources();
		// Only indices 0 and 1 of this styleable are read; if either is missing it reads as 0, and
		// both sizes fall back to the defaults.
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.StyleableIds.SwitchButton);

		// attribute 0: width, attribute 1: height
		int width = a.getDimensionPixelSize(0, 0);
		int height = a.getDimensionPixelSize(1, 0);
		a.recycle();

		// The larger side is shrunk to fit 1.64: 200x100 has ratio 2, so width becomes 164;
		// 100x100 has ratio 1, so height becomes 60 (100/1.64 = 60.97, truncated).
		if (width > 0 && height > 0) {
			float ratio = width / (float) height;
			if (ratio > 1.64f) {
				width = (int) (height * 1.64f);
			} else if (ratio < 1.64f) {
				height = (int) (width / 1.64f);
			}
		} else {
			width = defaultWidth;
			height = defaultHeight;
		}

		pressDuration = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();

		checkedBackground = BitmapFactory.decodeResource(r,
				R.drawable.switch_btn_bg_green);
		uncheckedBackground = BitmapFactory.decodeResource(r,
				R.drawable.switch_btn_bg_white);
		thumbNormal = BitmapFactory.decodeResource(r,
				R.drawable.switch_btn_normal);
		thumbPressed = BitmapFactory.decodeResource(r,
				R.drawable.switch_btn_pressed);

		checkedBackground = Bitmap.createScaledBitmap(checkedBackground, width,
				height, true);
		uncheckedBackground = Bitmap.createScaledBitmap(uncheckedBackground,
				width, height, true);

		// The thumb is a square as tall as the background, so with 82x50 maxThumbX is 82 - 50 = 32
		// pixels of travel.
		thumbNormal = Bitmap.createScaledBitmap(thumbNormal, height, height,
				true);

		thumbPressed = Bitmap.createScaledBitmap(thumbPressed, height, height,
				true);

		currentThumb = thumbNormal;
		currentBackground = checked ? checkedBackground : uncheckedBackground;

		backgroundWidth = checkedBackground.getWidth();
		backgroundHeight = checkedBackground.getHeight();
		thumbWidth = thumbNormal.getWidth();

		minThumbX = 0;
		maxThumbX = backgroundWidth - thumbWidth;
		thumbX = checked ? maxThumbX : minThumbX;
		final float density = r.getDisplayMetrics().density;
		// Truncated to whole pixels after adding 0.5: at density 2, 350 dp gives 700.5, stored as
		// 700.
		dragRange = (int) (density * dragDistanceDp + 0.5f);

		bounds = new RectF(0, 0, backgroundWidth, backgroundHeight);
	}

	private void startAnimation(boolean turningOn) {
		animating = true;
		// The speed's sign gives the direction, and the run starts from the thumb's current
		// position, so a half-dragged thumb only covers the rest. The first step runs at once and
		// later steps one frame apart.
		animationSpeed = turningOn ? dragRange : -dragRange;
		animationPosition = thumbX;
		// Start animation
		new AnimationRunnable().run();
	}

	private final class AnimationRunnable implements Runnable {
		@Override
		public void run() {
			if (animating) {
				advanceAnimation();
				requestAnimationFrame(this);
			}
		}
	}

	private void advanceAnimation() {
		// At 700 px/s each frame moves 700 x 16 / 1000 = 11.2 px, so 32 px takes three frames, the
		// last clamped to the end.
		animationPosition += (animationSpeed * ANIMATION_FRAME_DURATION)
				/ 1000.0f;
		// The checked state only changes when an end is reached, and then through a runnable
		// posted 10 ms later rather than directly.
		if (animationPosition <= minThumbX) {
			stopAnimation();
			animationPosition = minThumbX;
			setCheckedDelayed(false);
		} else if (animationPosition >= maxThumbX) {
			stopAnimation();
			animationPosition = maxThumbX;
			setCheckedDelayed(true);
		}
		thumbX = animationPosition;
		invalidate();
	}

	private void setCheckedDelayed(final boolean turningOn) {
		postDelayed(new SetCheckedRunnable(this, turningOn), 10);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Drawing inside an alpha layer fades the background and thumb together when disabled.
		canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(currentBackground, 0, 0, paint);
		canvas.drawBitmap(currentThumb, thumbX, 0, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure specs are ignored; the view is always exactly the scaled background size.
		setMeasuredDimension((int) backgroundWidth, (int) backgroundHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		float dx = Math.abs(x - touchDownX);
		float dy = Math.abs(y - touchDownY);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// 按下时，屏蔽Parent的点击事件
			final ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			touchDownX = x;
			touchDownY = y;

			currentThumb = thumbPressed;
			// A drag starts from the resting end for the current state, not from thumbX.
			thumbStartX = checked ? maxThumbX : minThumbX;
			pendingChecked = checked;
			break;
		}

		case MotionEvent.ACTION_UP: {

			currentThumb = thumbNormal;
			boolean commitChange = false;
			float time = ev.getEventTime() - ev.getDownTime();
			// not a short tap: finish the drag toward the pending state
			if (dy >= touchSlop || dx >= touchSlop || time >= pressDuration) {
				commitChange = true;
			}

			// A drag or long press animates toward pendingChecked, which may be the state it
			// started in. A short tap posts ClickRunnable, or calls performClick directly if the
			// post is refused.
			if (commitChange) {
				startAnimation(pendingChecked);
			} else {
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable();
				}
				if (!post(clickRunnable)) {
					performClick();
				}
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			float time = ev.getEventTime() - ev.getDownTime();
			thumbX = thumbStartX + (ev.getX() - touchDownX);
			if (thumbX >= maxThumbX) {
				thumbX = maxThumbX;
			}
			if (thumbX <= minThumbX) {
				thumbX = minThumbX;
			}
			// The thumb counts as on once its left edge passes the middle of its travel: with
			// 82x50 the threshold is 41 - 25 = 16, half of maxThumbX.
			pendingChecked = thumbX > (backgroundWidth / 2 - thumbWidth / 2);
			break;
		}
		}

		invalidate();
		// The event is reported as consumed only while the switch is enabled.
		return isEnabled();
	}

	@Override
	public boolean performClick() {

		// A click animates toward the opposite state instead of toggling at once.
		startAnimation(!checked);
		return true;
	}

	/**
	 * Schedules the given action to run after one animation frame through the
	 * animation handler.
	 * 
	 * @param action
	 *            The {@code Runnable} that will be executed.
	 */
	public void requestAnimationFrame(Runnable action) {

		Message m = new Message();
		m.what = MSG_ANIMATE;
		m.obj = action;
		// The runnable travels in obj under MSG_ANIMATE, delayed one frame; AnimationRunnable
		// keeps rescheduling itself this way while animating stays true.
		animationHandler.sendMessageDelayed(m, ANIMATION_FRAME_DURATION);
	}

	@Override
	public void setChecked(boolean checked) {

		// Setting the current state again does nothing, so the thumb position and listeners are
		// left alone.
		if (this.checked != checked) {
			this.checked = checked;
			thumbX = checked ? maxThumbX : minThumbX;
			currentBackground = checked ? checkedBackground
					: uncheckedBackground;
			invalidate();

			// Avoid infinite recursions if setChecked() is called from a
			// listener
			if (notifying) {
				return;
			}
			// The public listener runs before the widget listener. A setChecked from inside either
			// still updates state and drawing, but triggers no second round of notifications.
			notifying = true;
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, this.checked);
			}
			if (widgetCheckedChangeListener != null) {
				widgetCheckedChangeListener.onCheckedChanged(this, this.checked);
			}

			notifying = false;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {

		alpha = enabled ? 0xFF : 0x55;
		super.setEnabled(enabled);
	}

	@Override
	public void setOnCheckedChangeListener(
			android.widget.CompoundButton.OnCheckedChangeListener listener) {

		checkedChangeListener = listener;
	}

	void setOnCheckedChangeWidgetListener(
			android.widget.CompoundButton.OnCheckedChangeListener listener) {

		widgetCheckedChangeListener = listener;
	}

	@Override
	public void toggle() {

		// Unlike a click, toggle switches at once with no animation.
		setChecked(!checked);
	}

	private class ClickRunnable implements Runnable {
		@Override
		public void run() {
			performClick();
		}
	}
}
