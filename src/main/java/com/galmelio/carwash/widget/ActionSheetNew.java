package com.galmelio.carwash.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldanex.god.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu at the bottom of the screen made of the caller's item views and a cancel button. It is
 * styled by the actionSheetStyle of the theme the caller set before building it.
 */
public class ActionSheetNew extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	/** Cancel button text size in sp; 0 keeps the style's size. Shared by every sheet. */
	private static float cancelButtonSize = 0;

	private final Context context;
	private final boolean dismissOnItemClick;
	private String cancelTitle;
	private List<View> items = new ArrayList<View>();
	private ActionSheetListener listener;

	/**
	 * onItemClick gets the position in the list given to setItems; cancleButton runs when the
	 * sheet closes without a choice (cancel button, back key, or a touch outside where allowed).
	 */
	public interface ActionSheetListener {
		void onItemClick(int position);

		void cancleButton();
	}

	public ActionSheetNew(Context context) {
		this(context, true);
	}

	/**
	 * @param dismissOnItemClick false leaves the sheet open after an item click, for callers that
	 *            close it with dismissMenu themselves.
	 */
	public ActionSheetNew(Context context, boolean dismissOnItemClick) {
		super(context);
		this.context = context;
		this.dismissOnItemClick = dismissOnItemClick;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOnCancelListener(this);
	}

	public void setCancelButtonTitle(String title) {
		this.cancelTitle = title;
	}

	public static void setCancleButtonSize(float size) {
		cancelButtonSize = size;
	}

	public void setItems(List<View> items) {
		this.items = items;
	}

	public void setItemClickListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		TypedArray a = ActionSheet.styledAttributes(context);
		int padding = a.getDimensionPixelSize(ResourceIds.StyleableIds.ActionSheet_actionSheetPadding, 20);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		panel.setBackground(ActionSheet.drawable(a, ResourceIds.StyleableIds.ActionSheet_actionSheetBackground, Color.TRANSPARENT));
		for (int i = 0; i < items.size(); i++) {
			View item = items.get(i);
			if (item.getParent() instanceof ViewGroup) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			item.setOnClickListener(this);
			panel.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Button cancel = new Button(context);
		cancel.setText(cancelTitle);
		cancel.setBackground(ActionSheet.drawable(a, ResourceIds.StyleableIds.ActionSheet_cancelButtonBackground, Color.LTGRAY));
		cancel.setTextColor(a.getColor(ResourceIds.StyleableIds.ActionSheet_cancelButtonTextColor, Color.BLACK));
		if (cancelButtonSize > 0) {
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelButtonSize);
		} else if (a.hasValue(ResourceIds.StyleableIds.ActionSheet_cancelButtonTextSize)) {
			cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(ResourceIds.StyleableIds.ActionSheet_cancelButtonTextSize, 0));
		}
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = a.getDimensionPixelSize(ResourceIds.StyleableIds.ActionSheet_cancelButtonMarginTop, 20);
		panel.addView(cancel, lp);
		a.recycle();

		setContentView(panel);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void dismissMenu() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int position = items.indexOf(v);
		if (position < 0) {
			cancel();
			return;
		}
		if (listener != null) {
			listener.onItemClick(position);
		}
		if (dismissOnItemClick) {
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.cancleButton();
		}
	}
}
