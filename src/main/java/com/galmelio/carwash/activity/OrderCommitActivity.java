/*
 * Sends the order's photos and parameters as soon as the screen first opens, then turns the
 * server's answer into navigation. onCreate reads the photo paths and a parameter map from the
 * launching intent. submitPhotos shows a progress dialog, adds platform and version to the map and
 * hands both to RequestManager with this activity as listener. onRequestFinish closes the dialog
 * and posts order-creation outcomes to the handler. For a payment request it either opens the
 * payment-info page or shows why payment failed, and every path except a successful order creation
 * ends by finishing the activity.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.OrderCreateRequest;
import com.galmelio.carwash.request3.OrderPayRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.InformationDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCommitActivity extends BaseActivity implements
		RequestListener {

	private CommonDialog retryDialog;
	private CommonProgressDialog progressDialog;
	private RequestManager request;
	private HashMap<String, String> params;
	InformationDialog infoDialog;
	/**
	 * Message codes for handler: successWhat messages carry the finished request object,
	 * failureWhat messages carry the error text.
	 */
	private final int successWhat = 1;
	private final int failureWhat = 2;

	private ArrayList<String> photoPaths = new ArrayList<String>();
	OrderCreateRequest result = null;

	/**
	 * Bound to the looper of the thread that constructs the activity; its messages are passed to
	 * OrderCommitHandler.
	 */
	private Handler handler = new Handler(new OrderCommitHandler(this));

	/**
	 * Closes the dialog if shown and drops the reference so the next submitPhotos builds a new
	 * one; while the activity is finishing it does nothing and leaves the field set.
	 */
	private void dismissProgress() {
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;

		}
	}

	private void submitPhotos() {

		dismissProgress();
		progressDialog = new CommonProgressDialog.Builder(this).setMessage1(getString(R.string.order_submit_commit_toast)).show();

		if (request == null)
			request = new RequestManager();

		// The map comes from the intent bundle in onCreate; when the launcher sent none, a new map
		// holds only platform and version.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		// These puts overwrite any platform or version entries the launcher already placed in the
		// map.
		params.put("platform", getString(R.string.platform));
		params.put("version", AppUtils.getVersionName(this));
		// This activity is passed as the RequestListener, so the outcome comes back through
		// onRequestFinish.
		request.startRequest(this, 5,
				1, "scene_pics", photoPaths,
				null, params, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getSerializableExtra returns null when the extra is absent, and that null replaces the
		// empty list the field started with.
		photoPaths = (ArrayList<String>) intent
				.getSerializableExtra("order.photo.files.path");

		Bundle bundle = intent
				.getBundleExtra("order.json.string");
		if (bundle != null) {
			params = (HashMap<String, String>) bundle
					.get("HASHMAP_PARAMS");
		}
		// Runs only on the first creation, not when the activity is recreated.
		if (savedInstanceState == null)
			submitPhotos();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onRequestFinish(int requestCode, boolean isSuccess,
															ApiRequest apiRequest, String errorMassage) {
		dismissProgress();

		// A successful order creation is posted to the handler and returns, keeping the activity
		// open; a failed one also posts to the handler, then falls through to the error toast and
		// finish below.
		if (apiRequest!=null && apiRequest instanceof OrderCreateRequest) {
			if (isSuccess) {
				handler.sendMessage(handler.obtainMessage(successWhat,
						apiRequest));
				return;
			} else {
				handler.sendMessage(handler.obtainMessage(failureWhat,
						errorMassage));
			}

		}
		if (isSuccess) {
			if (apiRequest!=null && apiRequest instanceof OrderPayRequest) {
				OrderPayRequest obj = (OrderPayRequest) apiRequest;

				if (obj.getCode()==0) {
					// Code 0 with a finished state opens the payment-info page under the server
					// from AppUtils.getCorrectServer and sets RESULT_OK with system.close true for
					// the caller to read.
					if (obj.getFinishState()) {
						// 跳转到支付成功页面
						StringBuffer url = new StringBuffer();
						url.append(AppUtils.getCorrectServer(this))
								.append("/page/user/order/payinfo")
								.append("?");
						Intent intent = new Intent(this,
								TimeOutWebviewActivity.class);
						intent.putExtra("url", url.toString());
						intent.putExtra("need_save_history", true);
						startActivity(intent);

						Intent resultIntent = new Intent();
						resultIntent.putExtra(
								"system.close", true);
						setResult(RESULT_OK, resultIntent);
					} else {

						ToastUtils.show(OrderCommitActivity.this,"暂时无法提供第三方支付入口,请使用洗车券.");

					}
				} else {
					if (retryDialog != null) {
						retryDialog.setTitle("重试");
						retryDialog.show();
					}
					// A non-zero code puts the server's message after the payment-failed text.
					ToastUtils.show(OrderCommitActivity.this,"支付失败:" + obj.message);

				}
			}
		} else {
			// A non-empty error message is shown through the application context; a null or empty
			// one gives a generic payment-failed toast.
			if (errorMassage != null && !errorMassage.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(), errorMassage);
			} else {
				ToastUtils.show(OrderCommitActivity.this,"支付失败");
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
