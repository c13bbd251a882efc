/*
 * Screen for buying a coupon: it keeps the purchase layout hidden until a reply with request id 29
 * supplies the pay types, the annotation link and the wallet flag, then lets the user pick a pay
 * type and pay with WeChat or Alipay. Both pay buttons send request 30 with parameters built from
 * the selected pay type and the wallet switch. Its reply is dispatched in onRequestFinish to an
 * Alipay task on a new thread or to the shared WeChat pay helper. A single progress dialog field
 * is shared by every step: each show replaces the previous one, and it is dismissed on failure and
 * whenever the screen resumes.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PayTypeListListener;
import com.galmelio.carwash.request3.PrepayListener;
import com.galmelio.carwash.entity.PayTypeEntity;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.UISwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买优惠券
 */
public class BuyCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RequestListener, CouponPayScreen {

    /**
     * Sent as pay_platform by buildPayParams and matched against PrepayListener.getPayType() when
     * the request 30 reply arrives.
     */
    private static final int TYPE_PAY_ALIPAY = 1;
    private static final int TYPE_PAY_WEIXIN = 2;

    RequestManager requestManager = new RequestManager();

    /**
     * Both are filled from the request 29 reply; the annotation page is opened only when
     * annotationUrl is non-empty.
     */
    private String payButtonText;
    private String annotationUrl;

    ImageButton annotationImageButton = null;
    View buyCouponLayout = null;
    CommonProgressDialog loadingDialog = null;

    CommonDialog payNoticeDialog = null;

    UISwitchButton walletLimitSwitch = null;
    CouponAdapter couponAdapter = null;
    /**
     * Position in payTypeList. The wallet text and buildPayParams both call payTypeList.get with
     * it, so they rely on the request 29 reply having filled the list first.
     */
    int selectedPayIndex = 0;
    List<PayTypeEntity> payTypeList = null;

    /**
     * Set to true just before the payment is handed to the WeChat helper.
     */
    boolean weixinPaying = false;

    public BuyCouponActivity() {
        super("BuyCouponActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_coupon_activity);

        buyCouponLayout = findViewById(R.id.buy_coupon_layout);
        annotationImageButton = (ImageButton) findViewById(R.id.pay_annotation_image_button);

        findViewById(R.id.go_back_imageview).setOnClickListener(this);
        findViewById(R.id.service_area_textview).setOnClickListener(this);
        annotationImageButton.setOnClickListener(this);
        findViewById(R.id.pay_annotation_button).setOnClickListener(this);
        findViewById(R.id.wx_pay_button).setOnClickListener(this);
        findViewById(R.id.ali_pay_button).setOnClickListener(this);
        walletLimitSwitch = (UISwitchButton) findViewById(R.id.limit_wallet_switch_button);
        walletLimitSwitch.setOnCheckedChangeListener(this);

        // The button starts selected, so the first tap deselects it and disables both pay buttons.
        annotationImageButton.setSelected(true);
        ListView couponListView = (ListView) findViewById(R.id.coupon_listView);
        couponAdapter = new CouponAdapter(this);
        couponListView.setAdapter(couponAdapter);
        couponListView.setSelected(true);
        couponListView.setOnItemClickListener(this);

        // Hidden until the request 29 reply fills payTypeList, so the pay buttons cannot be used
        // before there is a pay type to send.
        buyCouponLayout.setVisibility(View.INVISIBLE);

        // Shown as soon as the screen opens, with the prepay message; its left button is handled
        // by PayNoticeDialogListener.
        payNoticeDialog = new CommonDialog.Builder(this).setTitle("提示").setContent(AppConstant.PRE_PAY_MSG).setButtonMessage("确定", null).setLeftButtonInterface(new PayNoticeDialogListener(this)).show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removes any progress dialog still up each time the activity returns to the foreground,
        // including one left by a payment path that returned early.
        dismissLoadingDialog();
    }

    /**
     * The old dialog is dismissed first so that a replaced dialog never stays on screen with no
     * field pointing at it.
     */
    void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = new CommonProgressDialog.Builder(this).setMessage1(msg).show();
    }

    /**
     * Can be called any number of times: the null check and the reset make a second call do
     * nothing.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing.
        if (position != selectedPayIndex) {
            selectPayType(position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateWalletLimitText(buttonView);
    }

    /**
     * When checked, shows the selected pay type's getLimitWallet() with two decimals, e.g. 3.5
     * becomes "当前使用钱包抵扣3.50元".
     */
    private void updateWalletLimitText(CompoundButton buttonView) {
        if (buttonView.isChecked()) {
            ((TextView) findViewById(R.id.limit_wallet_textview)).setText(String.format("当前使用钱包抵扣%.2f元", payTypeList.get(selectedPayIndex).getLimitWallet()));
        } else {
            ((TextView) findViewById(R.id.limit_wallet_textview)).setText("当前不使用钱包抵扣");
        }
    }

    /**
     * The index is stored before the list refresh and the wallet text update, so both use the new
     * selection.
     */
    private void selectPayType(int index) {
        selectedPayIndex = index;

        couponAdapter.notifyDataSetChanged();
        updateWalletLimitText(walletLimitSwitch);
    }

    @Override
    public void onRequestFinish(int reqId, boolean success, ApiRequest baseResponse, String msg) {
        switch (reqId) {
            case 29:
                dismissLoadingDialog();

                // Any failure (an unsuccessful request, a null reply or another reply type) shows
                // msg or a default text and closes the screen.
                if (success && (baseResponse != null && baseResponse instanceof PayTypeListListener)) {
                    PayTypeListListener couponListResponse = (PayTypeListListener) baseResponse;
                    payTypeList = couponListResponse.getPayTypeEntitys();
                    payButtonText = couponListResponse.annotationTitle;
                    annotationUrl = couponListResponse.annotationUrl;

                    // Hiding the row does not change the switch, and buildPayParams still reads
                    // its checked state.
                    findViewById(R.id.limit_wallet_layout).setVisibility(couponListResponse.walletEnabled ? View.VISIBLE : View.GONE);

                    ((Button) findViewById(R.id.pay_annotation_button)).setText(payButtonText);
                    // Always resets the selection to the first pay type and refreshes the list and
                    // wallet text before the layout is shown.
                    selectPayType(0);

                    buyCouponLayout.setVisibility(View.VISIBLE);

                } else {
                    ToastUtils.show(this, msg == null ? "载入失败。" : msg);
                    finish();
                }

                break;
            case 30:
                // Besides success, the reply must carry code 0 and be a PrepayListener.
                if (success && baseResponse != null && baseResponse.getCode() == 0 && baseResponse instanceof PrepayListener) {
                    PrepayListener payResponse = (PrepayListener) baseResponse;

                    switch (payResponse.getPayType()) {
                        case TYPE_PAY_ALIPAY:
                            startAlipay(payResponse.getPayDesc());
                            // Returning here skips the dismiss below, so the progress dialog stays
                            // up while the external payment runs.
                            return;
                        case TYPE_PAY_WEIXIN:
                            startWeixinPay(payResponse.getAppId(), payResponse.getPartnerId(), payResponse.getPrepayId(), payResponse.getNonceStr(), payResponse.getTimeStamp(), payResponse.getPackageValue(), payResponse.getSign());
                            return;
                        default:
                            ToastUtils.show(this, msg == null ? "未知支付方式。" : msg);
                            break;
                    }
                } else {
                    ToastUtils.show(this, msg == null ? "支付失败。" : msg);
                }

                // Reached only after a failed reply or an unknown pay type, both of which have
                // already shown a toast.
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageview:
                finish();
                break;
            case R.id.pay_annotation_button:
                if (!TextUtils.isEmpty(annotationUrl)) {
                    Intent toWebActivity = new Intent(this, TimeOutWebviewActivity.class);
                    toWebActivity.putExtra("url", annotationUrl);
                    startActivity(toWebActivity);
                }
                break;
            case R.id.pay_annotation_image_button:

                // Toggles the selection, and both pay buttons are enabled only while it is
                // selected.
                v.setSelected(!v.isSelected());
                findViewById(R.id.wx_pay_button).setEnabled(v.isSelected());
                findViewById(R.id.ali_pay_button).setEnabled(v.isSelected());
                break;
            case R.id.wx_pay_button:
                requestWeixinPay();
                break;
            case R.id.ali_pay_button:
                requestAlipay();
                break;
            case R.id.service_area_textview:
                // The page is opened only when the constant is non-empty.
                if (!TextUtils.isEmpty(AppConstant.PRE_PAY_URL)) {
                    Intent toWebActivity = new Intent(this, TimeOutWebviewActivity.class);
                    toWebActivity.putExtra("url", AppConstant.PRE_PAY_URL);
                    startActivity(toWebActivity);
                }
                break;
            default:
                break;
        }
    }

    private void requestAlipay() {
        showLoadingDialog("支付中……");
        requestManager.startRequest(this, 30, 0, buildPayParams(TYPE_PAY_ALIPAY), this);
    }

    /**
     * For example, Alipay with the wallet switch on and a selected typeId of 5 gives pay_platform
     * "1", pay_type "5" and use_wallet "1".
     */
    private Map buildPayParams(int payType) {
        Map payParams = new HashMap();
        payParams.put("pay_platform", "" + payType);
        payParams.put("pay_type", "" + payTypeList.get(selectedPayIndex).getTypeId());
        payParams.put("use_wallet", walletLimitSwitch.isChecked() ? "1" : "0");

        return payParams;
    }

    private void requestWeixinPay() {
        showLoadingDialog("支付中……");
        requestManager.startRequest(this, 30, 0, buildPayParams(TYPE_PAY_WEIXIN), this);
    }

    private void startWeixinPay(final String appId, String partnerId, final String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        // If the WeChat check fails, no payment starts, so the dialog is dismissed here.
        if (!BaseApplication.mShare.isWeixinPayOk()) {
            ToastUtils.show(this, "您的微信版本过低或未安装微信，无法使用微信支付");
            dismissLoadingDialog();
        } else {
            weixinPaying = true;

            BaseApplication.mShare.weixinPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, new WeixinPayCallback(this));
        }
    }

    private void startAlipay(String payDesc) {
        // A null pay description cannot start Alipay, so the user is told and the dialog is
        // dismissed.
        if (payDesc == null) {
            ToastUtils.show(this, "支付失败");
            dismissLoadingDialog();
        } else {
            AlipayPayTask payTask = new AlipayPayTask(this, payDesc);

            // The task receives this activity and runs on its own thread, not on the UI thread.
            new Thread(payTask).start();
        }
    }

}
