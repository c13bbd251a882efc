/*
 * Draws a bitmap as a circle. Each draw builds a BitmapShader over the bitmap and stretches it to
 * fill the bounds. It then paints a circle centred in the bounds, with a radius of half the
 * shorter side, and leaves the rest transparent. Paint, tile modes, gravity and density live in a
 * nested ConstantState, which newDrawable shares with every drawable it creates until mutate gives
 * one drawable its own copy. setBitmap derives the intrinsic size from the bitmap scaled to the
 * target density, or sets it to -1 when there is no bitmap.
 */
package com.renrelor.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;

public class CircleBitmapDrawable extends Drawable {
	private static final int DEFAULT_PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG
			| Paint.DITHER_FLAG;
	private BitmapState state;
	private Bitmap bitmap;
	private int targetDensity;
	private boolean mutated;
	private boolean boundsChanged;
	private int intrinsicWidth;
	private int intrinsicHeight;
	private final Rect boundsRect = new Rect();

	@Deprecated
	public CircleBitmapDrawable() {
		this.state = new BitmapState((Bitmap) null);
	}

	public CircleBitmapDrawable(Resources res) {
		this.state = new BitmapState((Bitmap) null);
		this.state.targetDensity = this.targetDensity;
	}

	/**
	 * The chained constructor has already chosen the density from res. Copying that density into
	 * the state lets drawables built later from getConstantState without resources reuse it.
	 */
	public CircleBitmapDrawable(Resources res, Bitmap bitmap) {
		this(new BitmapState(bitmap), res);
		this.state.targetDensity = this.targetDensity;
	}

	public CircleBitmapDrawable(Resources res, InputStream is) {
		this(new BitmapState(BitmapFactory.decodeStream(is)), res);
		this.state.targetDensity = this.targetDensity;
		if (this.bitmap == null) {
			Log.w("BitmapDrawable",
					new StringBuilder()
							.append("BitmapDrawable cannot decode ")
							.append(is).toString());
		}

	}

	public CircleBitmapDrawable(Resources res, String filepath) {
		this(new BitmapState(BitmapFactory.decodeFile(filepath)),
				res);
		this.state.targetDensity = this.targetDensity;
		if (this.bitmap == null) {
			Log.w("BitmapDrawable",
					new StringBuilder()
							.append("BitmapDrawable cannot decode ")
							.append(filepath).toString());
		}

	}

	@Deprecated
	public CircleBitmapDrawable(Bitmap bitmap) {
		this(new BitmapState(bitmap), (Resources) null);
	}

	/**
	 * Density comes from res when given, else from the state, else the baseline of 160. The bitmap
	 * is set afterwards so that the intrinsic size reflects the chosen density.
	 */
	private CircleBitmapDrawable(BitmapState state, Resources res) {
		this.state = state;
		if (res != null) {
			this.targetDensity = res.getDisplayMetrics().densityDpi;
		} else if (state != null) {
			this.targetDensity = state.targetDensity;
		} else {
			this.targetDensity = 160;
		}

		this.setBitmap(state.bitmap);
	}

	@Deprecated
	public CircleBitmapDrawable(InputStream is) {
		this(new BitmapState(BitmapFactory.decodeStream(is)), (Resources) null);
		if (this.bitmap == null) {
			Log.w("BitmapDrawable",
					new StringBuilder()
							.append("BitmapDrawable cannot decode ")
							.append(is).toString());
		}

	}

	@Deprecated
	public CircleBitmapDrawable(String filepath) {
		this(new BitmapState(BitmapFactory.decodeFile(filepath)),
				(Resources) null);
		if (this.bitmap == null) {
			Log.w("BitmapDrawable",
					new StringBuilder()
							.append("BitmapDrawable cannot decode ")
							.append(filepath).toString());
		}

	}

	/**
	 * getScaledWidth scales by the ratio of the target density to the bitmap's own density; a
	 * 100-pixel-wide bitmap at density 320 with a target of 160 gives an intrinsic width of 50.
	 */
	private void updateIntrinsicSize() {
		this.intrinsicWidth = this.bitmap.getScaledWidth(this.targetDensity);
		this.intrinsicHeight = this.bitmap.getScaledHeight(this.targetDensity);
	}

	private void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.updateIntrinsicSize();
		} else {
			// A value of -1 tells layout code that the drawable has no intrinsic size.
			this.intrinsicWidth = this.intrinsicHeight = -1;
		}

	}

	public void draw(Canvas canvas) {
		Bitmap bitmap = this.bitmap;
		if (bitmap != null) {
			// Radius is half the shorter side of the bounds; 120x80 bounds give a circle centred
			// in them with radius 40.
			int radius = Math.min(getBounds().width(), getBounds().height()) / 2;
			canvas.save();
			final BitmapState state = this.state;
			BitmapShader bitmapShader;
			// When either axis has no tile mode, that axis falls back to CLAMP.
			if (state.tileModeX == null && state.tileModeY == null) {
				bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);
			} else {
				bitmapShader = new BitmapShader(bitmap, state.tileModeX == null ? Shader.TileMode.CLAMP
						: state.tileModeX, state.tileModeY == null ? Shader.TileMode.CLAMP
						: state.tileModeY);
			}
			state.paint.setShader(bitmapShader);
			state.paint.setAntiAlias(true);
			// boundsRect is refilled with the current bounds on each draw, and the boundsChanged
			// flag set by onBoundsChange and setGravity is cleared here.
			this.copyBounds(boundsRect);
			state.paint.getShader();
			if (boundsChanged) {
				boundsRect.set(getBounds());
				boundsChanged = false;
			}
			// The shader is stretched on each axis separately to fill the bounds, then moved to
			// their top-left corner. For example, a 200x100 bitmap in 120x80 bounds is scaled by
			// 0.6 and 0.8. The radius-40 circle then shows the middle 80 pixels of the
			// 120-pixel-wide stretched image.
			Matrix shaderMatrix = new Matrix();
			shaderMatrix.setScale((float) boundsRect.width() / bitmap.getWidth(),
					(float) boundsRect.height() / bitmap.getHeight());
			shaderMatrix.postTranslate(boundsRect.left, boundsRect.top);
			bitmapShader.setLocalMatrix(shaderMatrix);
			canvas.drawCircle(boundsRect.exactCenterX(), boundsRect.exactCenterY(), radius,
					state.paint);
			canvas.restore();
		}
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | this.state.changingConfigurations;
	}

	/**
	 * Records the current changing configurations in the shared state before handing it out, so
	 * drawables made from it report them too.
	 */
	public final ConstantState getConstantState() {
		this.state.changingConfigurations = super.getChangingConfigurations();
		return this.state;
	}

	public int getGravity() {
		return this.state.gravity;
	}

	public int getIntrinsicHeight() {
		return this.intrinsicHeight;
	}

	public int getIntrinsicWidth() {
		return this.intrinsicWidth;
	}

	public int getOpacity() {
		// The area outside the circle is always left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	public final Paint getPaint() {
		return this.state.paint;
	}

	public Shader.TileMode getTileModeX() {
		return this.state.tileModeX;
	}

	public Shader.TileMode getTileModeY() {
		return this.state.tileModeY;
	}

	/**
	 * The first call swaps the shared state for a private copy, so later paint or tile-mode
	 * changes do not reach other drawables from the same ConstantState; later calls return at
	 * once.
	 */
	public Drawable mutate() {
		if (!this.mutated && super.mutate() == this) {
			this.state = new BitmapState(this.state);
			this.mutated = true;
		}
		return this;
	}

	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		boundsChanged = true;
	}

	/**
	 * These setters change the paint held in the state, which other drawables from the same
	 * ConstantState share unless mutate ran first.
	 */
	public void setAlpha(int alpha) {
		this.state.paint.setAlpha(alpha);
	}

	public void setAntiAlias(boolean aa) {
		this.state.paint.setAntiAlias(aa);
	}

	public void setColorFilter(ColorFilter colorFilter) {
		this.state.paint.setColorFilter(colorFilter);
	}

	public void setDither(boolean dither) {
		this.state.paint.setDither(dither);
	}

	public void setFilterBitmap(boolean filter) {
		this.state.paint.setFilterBitmap(filter);
	}

	public void setGravity(int gravity) {
		this.state.gravity = gravity;
		boundsChanged = true;
	}

	/**
	 * A density of 0 becomes 160, and the intrinsic size is recomputed only when a bitmap is
	 * present.
	 */
	public void setTargetDensity(int density) {
		this.targetDensity = density == 0 ? 160 : density;
		if (this.bitmap != null) {
			this.updateIntrinsicSize();
		}
	}

	public void setTargetDensity(Canvas canvas) {
		this.setTargetDensity(canvas.getDensity());
	}

	/**
	 * Unlike the int version, this stores the DisplayMetrics density as given, with no replacement
	 * for 0.
	 */
	public void setTargetDensity(DisplayMetrics metrics) {
		this.targetDensity = metrics.densityDpi;
		if (this.bitmap != null) {
			this.updateIntrinsicSize();
		}
	}

	public void setTileModeX(Shader.TileMode mode) {
		this.setTileModeXY(mode, this.state.tileModeY);
	}

	/**
	 * Only stores the modes; draw rebuilds the shader from them, so a change shows on the next
	 * draw.
	 */
	public void setTileModeXY(Shader.TileMode xmode, Shader.TileMode ymode) {
		BitmapState state = this.state;
		if (state.paint.getShader() == null || state.tileModeX != xmode
				|| state.tileModeY != ymode) {
			state.tileModeX = xmode;
			state.tileModeY = ymode;
		}
	}

	public final void setTileModeY(Shader.TileMode mode) {
		this.setTileModeXY(this.state.tileModeX, mode);
	}

	/**
	 * State shared between drawables: each newDrawable call wraps this same instance, and the
	 * resources passed in decide the new drawable's density.
	 */
	static final class BitmapState extends ConstantState {
		Paint paint;
		Bitmap bitmap;
		int changingConfigurations;
		int gravity;
		Shader.TileMode tileModeX;
		Shader.TileMode tileModeY;
		int targetDensity;

		BitmapState(Bitmap bitmap) {
			this.gravity = 119;
			this.paint = new Paint(6);
			this.targetDensity = 160;
			this.bitmap = bitmap;
			this.paint.setAntiAlias(true);
		}

		/**
		 * The copy used by mutate duplicates the Paint so the two drawables can diverge, while the
		 * Bitmap reference is shared, not copied.
		 */
		BitmapState(BitmapState bitmapState) {
			this(bitmapState.bitmap);
			this.changingConfigurations = bitmapState.changingConfigurations;
			this.gravity = bitmapState.gravity;
			this.tileModeX = bitmapState.tileModeX;
			this.tileModeY = bitmapState.tileModeY;
			this.targetDensity = bitmapState.targetDensity;
			this.paint = new Paint(bitmapState.paint);
			this.paint.setAntiAlias(true);
		}

		public int getChangingConfigurations() {
			return this.changingConfigurations;
		}

		public Drawable newDrawable() {
			return new CircleBitmapDrawable(this, null);
		}

		public Drawable newDrawable(Resources res) {
			return new CircleBitmapDrawable(this, res);
		}
	}
}
