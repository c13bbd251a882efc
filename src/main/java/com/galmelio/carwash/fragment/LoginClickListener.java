/*
 * Turns a tap on the loading tip into a login request: when the tip text contains "登录", message 7
 * is sent to the main communicate handler.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.galmelio.carwash.entity.MainHandler;

/**
 * 登录点击事件处理器
 *
 */
class LoginClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    LoginClickListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onClick(View v) {
        String loadText = fragment.loadingTip.getText().toString();
        // 显示登录时点击可以重定向到登录界面
        if (loadText != null && loadText.indexOf("登录") != -1) {
            MainHandler handler = fragment.getCommunicateHandler2();
            if (handler != null) {
                // Message 7 is the same one OrderListFragment sends when a request returns code
                // 60001.
                handler.obtainMessage(7).sendToTarget();
            }
        }
    }
}
