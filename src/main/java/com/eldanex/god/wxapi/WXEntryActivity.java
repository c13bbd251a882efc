/*
 * Invisible entry point that WeChat calls back into. Each incoming Intent is handed to
 * BaseApplication.mShare when that is set, and onCreate finishes the activity at once.
 * MobclickAgent is told of pause and resume.
 */
package com.eldanex.god.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If mShare is null, the callback Intent is dropped.
		if (BaseApplication.mShare != null) {
			BaseApplication.mShare.setIntent(getIntent());
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (BaseApplication.mShare != null) {
			BaseApplication.mShare.setIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
