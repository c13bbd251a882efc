/*
 * Shows the coupon purchase page in a WebView, loaded from the "url" intent extra after it passes
 * through AppUtils.getStringUrl. Before the load it clears the WebView cookies and copies in the
 * name and value of each app cookie whose domain equals the page host. The payment fields and the
 * requestWeixinPay/requestAlipay methods are package-visible, so they are set and called from
 * outside this class. They send request 30, and the reply is handled as in BuyCouponActivity: it
 * goes to an Alipay task on a new thread or to the shared WeChat helper. WebPageClient and
 * WebLongClickListener each receive this activity.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PrepayListener;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买优惠卷2.0
 */
public class BuyCouponWebActivity extends BaseActivity implements RequestListener, CouponPayScreen {
    WebView webView;
    /**
     * Sent as use_wallet through string concatenation, so a null value is sent as the text "null".
     */
    String useWalletFlag;
    String orderInfo;
    /**
     * Sent as pay_type unchanged, including when it is null.
     */
    String payTypeId;
    private String couponUrl;
    private static final int TYPE_PAY_ALIPAY = 1;
    private static final int TYPE_PAY_WEIXIN = 2;
    private RequestManager requestManager = new RequestManager();

    CommonDialog messageDialog = null;
    boolean weixinPaying = false;
    CommonProgressDialog loadingDialog = null;
    private ImageView backButton;
    public static boolean CHANGE_COUPON_FRAGMENT = false;

    public BuyCouponWebActivity() {
        super("BuyCouponActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_coupon_web_activity);

        // The raw extra is passed to AppUtils.getStringUrl with a null second argument, and its
        // result is the URL that is both loaded and matched against cookie domains.
        couponUrl = getIntent().getStringExtra("url");
        couponUrl = AppUtils.getStringUrl(couponUrl, null);
        backButton = (ImageView) findViewById(R.id.go_back_imageview);
        webView = (WebView) findViewById(R.id.buy_coupon_webview);
        // The dialog is shown before the page starts loading, and loadWebPage also hides the
        // WebView until later.
        showLoadingDialog("获取购买列表……");
        loadWebPage();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.buy_coupon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history instead of closing the screen.
                webView.goBack();
            }
        });
        findViewById(R.id.service_area_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(AppConstant.PRE_PAY_URL)) {
                    Intent toWebActivity = new Intent(BuyCouponWebActivity.this, TimeOutWebviewActivity.class);
                    toWebActivity.putExtra("url", AppConstant.PRE_PAY_URL);
                    startActivity(toWebActivity);
                }
            }
        });
    }


    private void loadWebPage() {
        WebSettings webSettings;
        webView.setWebViewClient(new WebPageClient(this));
        webView.setVisibility(View.INVISIBLE);
        // createInstance must come before the CookieSyncManager.getInstance().sync() calls in the
        // loop below.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every existing WebView cookie, so only the cookies copied below are sent to the
        // page.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        List<HttpCookie> cookieList = BaseApplication.mCookieStore.getCookies();
        for (HttpCookie cookie : cookieList) {
            // A malformed URL or a cookie with a null domain throws inside the try, and that
            // cookie is skipped. The domain must equal the host exactly, so a domain written with
            // a leading dot does not match.
            try {
                URL url = new URL(couponUrl);
                if (cookie.getDomain().equals(url.getHost())) {
                    // Only the name and value are copied, so the path and expiry of the original
                    // cookie are not kept.
                    String cookieString = cookie.getName() + "=" + cookie.getValue();
                    cookieManager.setCookie(couponUrl, cookieString);
                    CookieSyncManager.getInstance().sync();
                }
            } catch (Exception ignored) {
            }
        }
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        System.out.println("webview的缓存路径：" + cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Long presses on the page are handled by WebLongClickListener.
        webView.setOnLongClickListener(new WebLongClickListener(this));
        webView.loadUrl(couponUrl);
    }

    @Override
    public void onRequestFinish(int reqId, boolean success,
                                ApiRequest baseResponse, String msg) {
        PrepayListener payResponse;
        switch (reqId) {
            case 30:
                Log.e("支付", "结束支付");
                // As in the list screen, the reply must be successful, carry code 0 and be a
                // PrepayListener.
                if (success && baseResponse != null && baseResponse.getCode() == 0
                        && baseResponse instanceof PrepayListener) {
                    payResponse = (PrepayListener) baseResponse;

                    switch (payResponse.getPayType()) {
                        case TYPE_PAY_ALIPAY:
                            startAlipay(payResponse.getPayDesc());
                            // Returning here keeps the progress dialog up while the external
                            // payment runs.
                            return;
                        case TYPE_PAY_WEIXIN:
                            startWeixinPay(payResponse.getAppId(),
                                    payResponse.getPartnerId(), payResponse.getPrepayId(),
                                    payResponse.getNonceStr(), payResponse.getTimeStamp(),
                                    payResponse.getPackageValue(), payResponse.getSign()
                            );
                            return;
                        default:
                            ToastUtils.show(this, msg == null ? "未知支付方式。" : msg);
                            break;
                    }
                } else {
                    ToastUtils.show(this, msg == null ? "支付失败。" : msg);
                }
                // Reached only after a failed reply or an unknown pay type.
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    private Map buildPayParams(int payType) {
        Map payParams = new HashMap();
        payParams.put("pay_platform", "" + payType);
        payParams.put("pay_type", payTypeId);
        payParams.put("use_wallet", "" + useWalletFlag);

        return payParams;
    }

    void showMessageDialog(String msg) {
        // Only the right button is labelled, and its press goes to WebDialogRightListener.
        messageDialog = new CommonDialog.Builder(this)
                .setTitle("提示")
                .setContent(msg)
                .setButtonMessage(null, "确定")
                .setRightButtonInterface(new WebDialogRightListener(this))
                .show();
    }

    private void startWeixinPay(final String appId, String partnerId,
                                final String prepayId, String nonceStr, String timeStamp,
                                String packageValue, String sign) {
        // When WeChat pay is unavailable, no callback will follow, so the dialog is dismissed
        // here.
        if (!BaseApplication.mShare.isWeixinPayOk()) {
            ToastUtils.show(this, "您的微信版本过低或未安装微信，无法使用微信支付");
            dismissLoadingDialog();
        } else {
            weixinPaying = true;

            BaseApplication.mShare.weixinPay(appId, partnerId, prepayId,
                    nonceStr, timeStamp, packageValue, sign,
                    new WeixinPayCallback(this));
        }
    }

    final void requestWeixinPay() {
        showLoadingDialog("支付中……");
        requestManager.startRequest(this, 30,
                0, buildPayParams(TYPE_PAY_WEIXIN), this);
    }

    private void startAlipay(String payDesc) {
        // A null pay description ends the attempt with a toast and a dismissed dialog.
        if (payDesc == null) {
            ToastUtils.show(this, "支付失败");
            dismissLoadingDialog();
        } else {
            AlipayPayTask payTask = new AlipayPayTask(this, payDesc);

            // The Alipay task gets this activity and runs off the UI thread.
            new Thread(payTask).start();
        }
    }

    final void requestAlipay() {
        showLoadingDialog("支付中……");
        requestManager.startRequest(this, 30, 0, buildPayParams(TYPE_PAY_ALIPAY), this);
    }


    private void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = new CommonProgressDialog.Builder(this).setMessage1(msg).show();
    }

    public final void dismissLoadingDialog() {
        // Unlike the list screen, this also requires that the activity is not finishing and that
        // the dialog is showing. When any check fails, the reference is kept, and
        // showLoadingDialog calls this again before creating a new dialog.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 返回的时候的操做
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
