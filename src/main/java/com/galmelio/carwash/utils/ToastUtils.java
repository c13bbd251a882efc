/*
 * Shows one custom toast at a time: each show call cancels the current toast before building a new
 * one, and cancel dismisses and forgets it. The toast is a full-width translucent strip pinned to
 * the top, offset by the title bar height, holding centred text.
 */
package com.galmelio.carwash.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;

/**
 * Toast工具类
 *
 */
public class ToastUtils {

    /**
     * The toast last shown, kept so the next show or cancel can dismiss it; null when none is
     * tracked.
     */
    private static Toast mToast = null;

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
    }

    /**
     * Resolves resId with the given context, so context must not be null here, unlike the String
     * overloads.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public synchronized static void show(Context context, String text) {
        show(context, text, false);
    }

    public synchronized static void show(Context context, String text,
            boolean isLongDuration) {
        // A null context falls back to the application context.
        if (context == null)
            context = BaseApplication.getAppContext();

        // Cancelling first keeps messages from queuing behind each other, so only the latest text
        // is seen.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = new Toast(context);
        // The y offset equal to the title bar height places the strip just below the title bar.
        mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.common_title_default_height));
        RelativeLayout rlLayout = new RelativeLayout(context);
        rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rlLayout.setBackgroundColor(Color.parseColor("#8F000000"));
        TextView textview = new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.common_title_default_height));
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textview.setLayoutParams(tvParams);
        textview.setText(text);
        textview.setTextColor(Color.parseColor("#FF9595"));
        textview.setTextSize(16);
        textview.setPadding(10,10,10,10);
        textview.setGravity(Gravity.CENTER);
        rlLayout.addView(textview, 0);
        mToast.setView(rlLayout);
        if (isLongDuration) {
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
