/*
 * Broadcast receiver that registers the app with WeChat again on each broadcast.
 * BaseApplication.mShare must already be set when it fires.
 */
package com.eldanex.god.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmelio.carwash.BaseApplication;

/**
 * 微信注册回调
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseApplication.mShare.weixinRegister();
	}
}
