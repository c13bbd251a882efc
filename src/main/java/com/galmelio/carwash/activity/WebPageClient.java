package com.galmelio.carwash.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The coupon shop page's client. The page asks for a payment with a link
 * guagua://pay?pay_platform=1|2&pay_type=<type id>&use_wallet=0|1 (the fields of request 30);
 * 1 pays with Alipay, 2 with WeChat. The page shows once it has loaded.
 */
class WebPageClient extends WebViewClient {
	final BuyCouponWebActivity activity;

	WebPageClient(BuyCouponWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!"guagua".equalsIgnoreCase(uri.getScheme()) || !"pay".equalsIgnoreCase(uri.getHost())) {
			return false;
		}
		activity.payTypeId = uri.getQueryParameter("pay_type");
		activity.useWalletFlag = uri.getQueryParameter("use_wallet");
		String platform = uri.getQueryParameter("pay_platform");
		if ("1".equals(platform)) {
			activity.requestAlipay();
		} else if ("2".equals(platform)) {
			activity.requestWeixinPay();
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.setVisibility(View.VISIBLE);
		activity.dismissLoadingDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.showMessageDialog("购买页面载入失败，请稍后重试");
	}
}
