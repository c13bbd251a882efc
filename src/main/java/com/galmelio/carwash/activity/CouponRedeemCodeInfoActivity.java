/*
 * Shows a web page loaded from AppUtils.getRequestUrl(this, 24) in a CustomWebView, with the back,
 * buy and phone views each handled by its own listener class. The activity is the web view's
 * PageListener: a page start opens a progress dialog, a page finish closes it, and either event
 * shows a toast when it reports failure. onDestroy stops and destroys the web view and closes any
 * dialog.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.CustomWebView;

public class CouponRedeemCodeInfoActivity extends BaseActivity implements CustomWebView.PageListener {

    private static final String TAG = "CouponRedeemCodeInfoActivity";

    private CustomWebView webView;
    private CommonProgressDialog progressDialog;

    private View backButton = null;
    private Button buyButton =null;
    private ImageView phoneButton = null;


    public CouponRedeemCodeInfoActivity() {
        super(TAG);
    }

    private void bindListeners() {

        backButton.setOnClickListener(new RedeemInfoBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_redeem_code_info_activity);

        backButton = findViewById(R.id.redeem_code_back);
        bindListeners();
        buyButton= (Button) findViewById(R.id.btn_redeem_code_buy);
        buyButton.setOnClickListener(new RedeemInfoBuyClickListener(this));

        webView = (CustomWebView) findViewById(R.id.redeem_code_webview);
        webView.loadUrl(AppUtils.getRequestUrl(this, 24));
        webView.setTitleReceivedListener(this);

        phoneButton = (ImageView)findViewById(R.id.redeem_code_phone);
        phoneButton.setOnClickListener(new RedeemInfoPhoneClickListener(this));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Stops loading and frees the web view; nulling the field keeps later calls away from the
        // destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;

        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The received title is not used.
     */
    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void onPageFinished(boolean isFailed) {

        // Closes the dialog opened by onPageStarted, then shows a toast if the page failed.
        dismissProgress();

        if (isFailed) {
            ToastUtils.show(this, "资源加载失败，请重试！");
        }
    }

    @Override
    public void onPageStarted(boolean isFailed) {

        // Closes any previous dialog first, so repeated page starts leave only one open; a failed
        // start shows a toast instead of a dialog.
        dismissProgress();
        if (!isFailed) {
            progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在加载信息，请稍候...").setTouchAble(true).show();
        } else {
            ToastUtils.show(this, "资源加载失败，请重试！");
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }
}
