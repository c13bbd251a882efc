/*
 * Shows a splash advertisement with a countdown, then enters the app: MainActivity when CityCache
 * reports a cached city, CityListActivity otherwise. The image comes from the path in the
 * launching intent. The jump address, display length and skip permission are read from shared
 * preferences. Tapping the image stops the countdown, reports a click and opens the jump page in a
 * web screen, and any result from it enters the app. When skipping is allowed, tapping the layout
 * reports a skip and enters the app at once.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AppUtils;
import android.os.CountDownTimer;
import com.galmelio.carwash.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告页
 *
 */
public class AdavertisementActivity extends BaseActivity implements View.OnClickListener, RequestListener {
	/**
	 * Intent extra key for the image path that AppUtils.ExistPic turns into the bitmap shown.
	 */
	public static String PIC_URL = "AdavertisementActivity_pic_url";
	private String picUrl, jumpUrl;
	private int keepSeconds;
	private boolean allowSkip;
	private static final int RESULT_ENTERAPP = 0;
	private ImageView imageView;
	private TextView numberText,skipText;

	private SplashTimer timer;
	private RequestManager requester;
	private LinearLayout adLayout;
	private Bitmap adBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adavertisement_activity);
		Intent intent = getIntent();
		picUrl = intent.getStringExtra(PIC_URL);
		jumpUrl = SharedPrefs.readString(BaseApplication.getAppContext(), "jump_url", "");
		keepSeconds = SharedPrefs.readInt(BaseApplication.getAppContext(), "keep_sec", -1);
		allowSkip = SharedPrefs.readBoolean(BaseApplication.getAppContext(), "is_allow_skip", false);

		imageView = (ImageView) findViewById(R.id.adavertisement_imageview);
		adBitmap = AppUtils.ExistPic(picUrl);
		imageView.setImageBitmap(adBitmap);
		imageView.setOnClickListener(this);
		adLayout = (LinearLayout) findViewById(R.id.adavertisement_layout);
		numberText = (TextView) findViewById(R.id.adavertisement_number);
		skipText = (TextView) findViewById(R.id.tv_jump);

		if (allowSkip) {
			skipText.setVisibility(View.VISIBLE);
			adLayout.setOnClickListener(this);
		} else {
			skipText.setVisibility(View.GONE);
		}

		// One second is added so the first shown number equals keep_sec: with keep_sec 3 the timer
		// runs 4000 ms and the first tick, just under 4000, shows 3, where 3000 ms would show 2.
		// An unset keep_sec of -1 gives a 0 ms timer.
		timer = new SplashTimer(keepSeconds * 1000 + 1000, 400);
		timer.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		enterApp();
	}

	private void enterApp() {
		// Cancelling first stops a later onFinish from starting the next screen a second time.
		if (timer != null) {
			timer.cancel();
		}

		if (CityCache.getInstance().isCityCached()) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(getApplicationContext(), CityListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends request 55 with the ad id from "jump_id" (-1 when unset) and the click and skip counts
	 * as strings; onRequestFinish ignores the reply. The RequestManager is created on first use
	 * and reused after that.
	 */
	private void reportAdStats(String numClick, String numSkip) {
		int adId = SharedPrefs.readInt(BaseApplication.getAppContext(), "jump_id", -1);
		Map<String, String> statsMap = new HashMap<>();
		statsMap.put("id", "" + adId);
		statsMap.put("num_click", numClick);
		statsMap.put("num_skip", numSkip);
		if (requester == null) {
			requester = new RequestManager();
		}
		requester.startRequest(this, 55, 0, statsMap, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.adavertisement_layout :
				reportAdStats("0", "1");
				enterApp();
				break;

			case R.id.adavertisement_imageview :
				// Nulling the timer keeps the countdown from entering the app while the web page
				// is open; onActivityResult does that on return.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				reportAdStats("1", "0");
				BaseWebViewActivity.startWebActivityForResult(this, jumpUrl, RESULT_ENTERAPP);
				break;

			default :
				break;
		}
	}

	private class SplashTimer extends CountDownTimer {

		public SplashTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!AdavertisementActivity.this.isFinishing()) {
				numberText.setText(millisUntilFinished / 1000 + "");
			}
		}

		@Override
		public void onFinish() {
			enterApp();
		}
	}

	@Override
	public void onRequestFinish(int requestCode, boolean isOk, ApiRequest request, String msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The bitmap is released only once the activity is destroyed, and isRecycled guards
		// against recycling it twice.
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adBitmap.recycle();
			adBitmap = null;
		}
	}
}
