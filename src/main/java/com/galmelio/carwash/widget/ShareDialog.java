/*
 * Shows a dialog offering to share a link through WeChat to a single user or to a group, and
 * reports a completed share to the server when an order is attached. The Builder gathers the share
 * fields. Its show() copies them into a new dialog, fills in defaults for the URL, title and
 * image, and tags the URL with the current user id. A click passes the fields to
 * BaseApplication.mShare, with the dialog as the listener. On success the dialog closes, the
 * caller's callback runs and the order request is sent.
 */
package com.galmelio.carwash.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.eldanex.god.R;
import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareListener, RequestListener {

	private interface ShareCallback {
		public void onSuccess();
	}

	public static class Builder {

		private Params params = null;

		public Builder(Activity context) {
			params = new Params(context);
		}
		
		public Builder setImage(Bitmap bitmap) {
			params.image = bitmap;
			return this;
		}
		
		public Builder setOrderId(String orderId) {
			params.orderId = orderId;
			return this;
		}
		
		public Builder setOrderNumber(String orderNumber) {
			params.orderNumber = orderNumber;
			return this;
		}

		public Builder setShareDialogListener(ShareCallback listener) {
			params.listener = listener;
			return this;
		}

		public Builder setText(String text) {
			params.text = text;
			return this;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}

		public Builder setUrl(String url) {
			params.url = url;
			return this;
		}

		/**
		 * Builds and shows a new dialog on each call and stores it in the static dialog field, so
		 * a later call replaces the one that onSuccess checks.
		 */
		public ShareDialog show() {
			dialog = new ShareDialog(params.context);
			dialog.listener = params.listener;
			dialog.title = params.title;
			dialog.text = params.text;
			dialog.image = params.image;
			dialog.url = params.url;
			dialog.orderNumber = params.orderNumber;
			dialog.orderId = params.orderId;
			// A missing URL falls back to the app's constant share URL before the user id is
			// appended, so the append never sees null.
			if(dialog.url == null) {
				dialog.url = AppConstant.weixinShareUrl;
			}
			// This picks the separator for the appended parameter. For "a?b=1" the "?" is at index
			// 1, so "&" is added; a URL with no "?" gets "?". A "?" at index 0 returns 0, which is
			// not above 0, so "?" is added.
			if(dialog.url.indexOf("?") > 0) {
				dialog.url += "&";
			} else {
				dialog.url += "?";
			}
			dialog.url += "from_app_user=" + ProfileEntity.getInstance().getUserId();
			if (dialog.title == null) {
				dialog.title = "上门洗车顶呱呱";
			}
			if (dialog.image == null) {
				dialog.image = BitmapFactory.decodeResource(params.context.getResources(), R.drawable.share_icon);
			}
			dialog.setCancelable(false);
			dialog.show();
			dialog.setCancelable(true);
			return dialog;
		}

		private static class Params {

			public Context context = null;

			private ShareCallback listener;
			private String title;
			private String text;
			private Bitmap image;
			private String url;
			private String orderNumber;
			private String orderId;

			public Params(Context context) {
				this.context = context;
			}
		}
	}

	/**
	 * Holds the last dialog shown by any Builder. onSuccess consults it before dismissing.
	 */
	private static ShareDialog dialog;

	private ShareCallback listener;
	private String title;
	private String text;
	private Bitmap image;
	private String url;
	private String orderNumber;
	private String orderId;
	
	private RequestManager requester = new RequestManager();

	protected ShareDialog(Context context) {
		super(context, R.style.common_dialog);
	}
	
	private View userShareView;
	private View groupShareView;
	
	/**
	 * This must run after setContentView in onCreate; before that, findViewById finds nothing and
	 * setOnClickListener would fail on null.
	 */
	private void bindViews() {
		userShareView = findViewById(R.id.share_weixin_user);
		groupShareView = findViewById(R.id.share_weixin_group);
		userShareView.setOnClickListener(this);
		groupShareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == userShareView) {
			// When the share helper reports it cannot send to a user, a toast replaces the share
			// and the dialog stays open.
			if (BaseApplication.mShare.isWeixinMsgOk()) {
				BaseApplication.mShare.weixinShareUrlUser(title, text, url, image, this);
			} else {
				ToastUtils.show(getContext(), "您的微信版本过低或未安装微信，无法分享到好友");
			}
		}
		if(view == groupShareView) {		
			if (BaseApplication.mShare.isWeixinGroupOk()) {
				BaseApplication.mShare.weixinShareUrlGroup(title, text, url, image, this);
			} else {
				ToastUtils.show(getContext(), "您的微信版本过低或未安装微信，无法分享到朋友圈");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		bindViews();
	}

	/**
	 * A failed share does nothing, so the dialog stays open and no callback or request follows.
	 */
	@Override
	public void onError(ShareListener.ShareResult result) {
	}

	/**
	 * The reply to the order request sent from onSuccess arrives here and is ignored.
	 */
	@Override
	public void onRequestFinish(int mode, boolean success, ApiRequest request, String result) {
		
	}

	@Override
	public void onSuccess(String result) {
		if (dialog != null && dialog.isShowing()) {
			dismiss();
		}
		if (listener != null) {
			listener.onSuccess();
		}
		// The server request is sent only when an order number was set. The order id is sent as
		// given, even if it was never set.
		if(orderNumber != null) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("order_numb", orderNumber);
			data.put("order_id", orderId);
			data.put("share_type", "2");
			requester.startRequest(getContext(), 35, 0, data, this);
		}
	}

}
