/*
 * Builds a vertical title bar by inflating layout_title into itself and caching its left, center
 * and right containers, their text and image views, and a sub-title text. Callers then switch each
 * slot between text and image, attach click handlers, or hide a slot. The image setters hide the
 * matching text, and the center image also hides the sub-title. The text setters leave visibility
 * alone, except the right String setter and the sub-title setters.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanex.god.R;

/**
 * TitleLayout是一个可扩展标题布局，其包含左，中，右布局，还有一个子标题
 */
public class TitleLayout extends LinearLayout {
	/**
	 * Filled by initView, which every constructor calls, so these references are set before any
	 * public setter can run.
	 */
	RelativeLayout leftLayout, rightLayout, titleLayout;
	TextView leftText, rightText, titleText, subTitleText;
	ImageView leftImage, rightImage, titleImage;


	public TitleLayout(Context context) {
		super(context);
		initView(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 隐藏左侧布局
	 */
	public void hideLeft() {
		leftLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏右侧布局
	 */
	public void hideRight() {
		rightLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏子标题
	 */
	public void hideSubTitle() {
		subTitleText.setVisibility(View.GONE);
	}

	/**
	 * 初始化界面
	 */
	public void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this view, so the
		// findViewById lookups below search that tree and depend on the ids it defines.
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
		// 左边
		leftLayout = (RelativeLayout) findViewById(R.id.layout_title_left);
		// 右边
		rightLayout = (RelativeLayout) findViewById(R.id.layout_title_right);
		// 中间
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

		// 左边文本
		leftText = (TextView) findViewById(R.id.title_left_text);
		rightText = (TextView) findViewById(R.id.title_right_text);
		titleText = (TextView) findViewById(R.id.title_text);

		subTitleText = (TextView) findViewById(R.id.title_sub_text);
		leftImage = (ImageView) findViewById(R.id.title_left_img);
		rightImage = (ImageView) findViewById(R.id.title_right_img);
		titleImage = (ImageView) findViewById(R.id.title_img);
	}

	/**
	 * 设置左边监听器
	 */
	public void setLeftClickListener(OnClickListener l) {
		leftLayout.setOnClickListener(l);
	}

	/**
	 * 设置左侧图片
	 */
	public void setLeftImage(int resId) {
		// Text and image share the left slot, so showing the image hides the text; setLeftTitle
		// only changes the text and does not make it visible again.
		leftText.setVisibility(View.GONE);
		leftImage.setImageResource(resId);
		leftImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左侧图片
	 */
	public void setLeftImage(Drawable drawable) {
		leftText.setVisibility(View.GONE);
		leftImage.setImageDrawable(drawable);
		leftImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左侧文字
	 */
	public void setLeftTitle(int resId) {
		leftText.setText(resId);
	}

	/**
	 * 设置左侧文字
	 */
	public void setLeftTitle(String text) {
		leftText.setText(text);
	}

	/**
	 * 设置右边监听器
	 */
	public void setRightClickListener(OnClickListener l) {
		// Clickable follows whether a listener was given, so passing null also makes the right
		// area stop taking clicks.
		rightLayout.setClickable(l != null);
		rightLayout.setOnClickListener(l);
	}

	/**
	 * 设置右侧图片
	 */
	public void setRightImage(int resId) {
		rightText.setVisibility(View.GONE);
		rightImage.setImageResource(resId);
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧图片
	 */
	public void setRightImage(Drawable drawable) {

		rightText.setVisibility(View.GONE);
		rightImage.setImageDrawable(drawable);
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧文字
	 */
	public void setRightTitle(int resId) {
		rightText.setText(resId);
	}

	/**
	 * 设置右侧文字
	 */
	public void setRightTitle(String text) {
		// Null or empty text hides the right text and anything else shows it. This makes it the
		// setter that brings the text back after setRightImage hid it.
		if (TextUtils.isEmpty(text)) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
		}
		rightText.setText(text);
	}
	
	/**
	 * 设置子标题
	 */
	public void setSubTitle(int resId) {
		// Setting a sub-title always shows it, undoing hideSubTitle or setTitleImage.
		subTitleText.setText(resId);
		subTitleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置子标题
	 */
	public void setSubTitle(String text) {
		subTitleText.setText(text);
		subTitleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置子标题周围图片
	 */
	public void setSubTitleCompoundDrawables(int left, int top, int right,
			int bottom, int padding) {
		// The intrinsic-bounds variant sizes each drawable to its own dimensions; a resource id of
		// 0 leaves that side empty.
		subTitleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
		// Only a positive padding is applied; 0 or a negative value keeps whatever drawable
		// padding the text already had.
		if (padding > 0)
			subTitleText.setCompoundDrawablePadding(padding);
	}

	/**
	 * 设置子标题周围图片
	 */
	public void setSubTitleCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom, int padding) {
		// setCompoundDrawables draws each drawable at its current bounds, so callers must call
		// setBounds on them first; null sides stay empty.
		subTitleText.setCompoundDrawables(left, top, right, bottom);

		if (padding > 0)
			subTitleText.setCompoundDrawablePadding(padding);
	}

	/**
	 * 设置中间文字
	 */
	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	/**
	 * 设置中间文字
	 */
	public void setTitle(String text) {
		titleText.setText(text);
	}

	/**
	 * 设置监听器
	 */
	public void setTitleClickListener(OnClickListener l) {
		// Same rule as the right area: a null listener also clears clickable.
		titleLayout.setClickable(l != null);
		titleLayout.setOnClickListener(l);
	}

	/**
	 * 设置图标周围图片
	 */
	public void setTitleCompoundDrawables(int left, int top, int right,
			int bottom, int padding) {
		titleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
				bottom);
		if (padding > 0)
			titleText.setCompoundDrawablePadding(padding);
	}

	/**
	 * 设置图标周围图片
	 */
	public void setTitleCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom, int padding) {
		titleText.setCompoundDrawables(left, top, right, bottom);
		if (padding > 0)
			titleText.setCompoundDrawablePadding(padding);
	}

	/**
	 * 显示中间图片
	 */
	public void setTitleImage(int resId) {
		// The center image replaces both the title and the sub-title; setSubTitle can re-show the
		// sub-title, but setTitle does not re-show the title text.
		titleText.setVisibility(View.GONE);
		subTitleText.setVisibility(View.GONE);
		titleImage.setImageResource(resId);
		titleImage.setVisibility(View.VISIBLE);
	}


	/**
	 * 显示中间图片
	 */
	public void setTitleImage(Drawable drawable) {
		titleText.setVisibility(View.GONE);
		subTitleText.setVisibility(View.GONE);
		titleImage.setImageDrawable(drawable);
		titleImage.setVisibility(View.VISIBLE);
	}
}
