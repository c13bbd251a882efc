/*
 * Validates the activation code typed on the splash screen before anything is sent. An empty field
 * shows an alert toast. Text that is not exactly six characters after trimming shows a hint toast.
 * Otherwise the upper-cased text goes to startSendActiveCode. When AppConstant.DEBUG is set, the
 * code "a" takes a local path through writeCodeToLocation instead.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.utils.ToastUtils;

class ActiveCodeSubmitListener implements View.OnClickListener {
    private final SplashActivity activity;

    ActiveCodeSubmitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed here, so whitespace-only input passes this check and is then
        // rejected by the length check below.
        if (activity.activeCodeEdit.getText().toString().equalsIgnoreCase("")) {
            String hintStr = activity.getString(R.string.splash_active_alert);
            ToastUtils.show(activity, hintStr);
            return;
        }
        if (AppConstant.DEBUG && activity.activeCodeEdit.getText().toString().equalsIgnoreCase("a")) {
            // Only when writeCodeToLocation returns true does the debug path hide the keyboard,
            // show the splash background and post message 1 after 3000 ms; either way the method
            // returns without sending anything.
            if (activity.writeCodeToLocation(activity)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.activeCodeEdit.getWindowToken(), 0);

                activity.splashBg.setVisibility(View.VISIBLE);
                activity.splashActive.setVisibility(View.GONE);

                //	加个延时，显示启动画面
                activity.handler.sendEmptyMessageDelayed(1, 3000);
            }
            return;
        }
        // Length is measured on the trimmed text but the untrimmed text is sent, so "abc123" is
        // sent as "ABC123" and " abc123" as " ABC123".
        if (activity.activeCodeEdit.getText().toString().trim().length() != 6) {
            ToastUtils.show(activity, activity.getString(R.string.splash_active_code_hint));
            return;
        }
        activity.startSendActiveCode(activity.activeCodeEdit.getText().toString().toUpperCase());
    }
}
