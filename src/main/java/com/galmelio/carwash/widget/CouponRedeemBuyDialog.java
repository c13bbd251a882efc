/*
 * Dialog that loads the pay options for a coupon purchase, lets the user pick one, and runs the
 * payment through Alipay or WeChat. Three layouts (content, progress and message) share one area,
 * and showProgress, showPayTypes and showMessageView each make exactly one of them visible.
 * Loading goes loadPayTypes, then request 29, then onRequestFinish, then showPayTypes. Paying goes
 * payWithAlipay or payWithWeixin, then buildPayParams and request 30, then onRequestFinish, then
 * startAlipayPay or startWeixinPay. A payment outcome given to dispatchPayResult or onPayResult
 * either goes back to the option list or schedules queryPayResult.
 */
package com.galmelio.carwash.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PayTypeListListener;
import com.galmelio.carwash.request3.PrepayListener;
import com.galmelio.carwash.entity.PayTypeEntity;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.wheel.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponRedeemBuyDialog extends Dialog implements RequestListener {

    /**
     * Set only by the public constructor; every request it starts reports back to this dialog
     * through onRequestFinish.
     */
    private RequestManager requester;
    // 切换“立即购买”layout、进度提示layout、出错提示layout
    private View contentLayout;

    /**
     * Chooses between the wheel picker and the row list of pay types; onCreate and buildPayParams
     * both branch on it, so the two stay in agreement. It is false and nothing here assigns it, so
     * the row list is what runs.
     */
    private static boolean USE_WHEEL_VIEW = false;

    View progressLayout;

    /**
     * Holds the prepay notice text and its two buttons, which showMessageView wires up.
     */
    private View messageLayout;

    // 进度提示文本
    TextView progressMessage;

    private TextView messageText;

    private LinearLayout priceLayout;

    private View cancelView;

    WheelView priceWheel;

    TextView alipayText;

    TextView weixinText;

    /**
     * 购买成功/出错回调
     */
    private FinishListener finishListener;

    /**
     * 当前支付中
     */
    boolean isPaying;

    Activity activity;

    /**
     * Order serial from the pay-type reply's annotationTitle; queryPayResult is later run with it.
     */
    String payOrderSn;

    /**
     * Order id, taken from the same reply's annotationUrl.
     */
    String payOrderId;

    /**
     * 产品服务条款
     */
    LinearLayout termsLayout;
    ImageButton termsCheck;
    TextView termsText;
    private CheckBox walletCheckBox;
    /**
     * Pay types last shown; each row's view id is its index in this list, and selectPayType relies
     * on the two staying in step.
     */
    private List<PayTypeEntity> payTypes;
    /**
     * Sent as pay_platform; the switch in onRequestFinish uses the same values 1 and 2 for the pay
     * type the server answers with.
     */
    private static final int TYPE_PAY_ALIPAY = 1;
    private static final int TYPE_PAY_WEIXIN = 2;

    /**
     * Builds pay_platform plus pay_type, the chosen option's type id. In wheel mode pay_type is
     * left out when the wheel index is outside the list or the entry is null. In list mode it is
     * the tag that showPayTypes put on the selected check image, so a row must already be
     * selected. For example, platform 2 with a selected row whose type id is 7 gives
     * {pay_platform=2, pay_type=7}.
     */
    private Map<String, String> buildPayParams(int payPlatform) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("pay_platform", "" + payPlatform);
        if (USE_WHEEL_VIEW) {
            int currentItem = priceWheel.getCurrentItem();
            if (payTypes != null) {
                if (currentItem >= 0 && currentItem < payTypes.size()) {
                    PayTypeEntity payType = payTypes.get(currentItem);
                    if (payType != null) {
                        parameters.put("pay_type", "" + payType.getTypeId());
                    }
                }
            }
        } else {
            parameters.put("pay_type", "" + (Integer) selectedCheck.getTag());
        }

        return parameters;
    }

    /**
     * Needs the inflated layout, so it runs from onCreate after setContentView; the check starts
     * selected, so the terms count as accepted until the user taps it.
     */
    private void initTermsViews() {

        termsLayout = (LinearLayout) findViewById(R.id.layout_accept_terms);
        termsText = (TextView) findViewById(R.id.text_accept_terms);
        termsCheck = (ImageButton) findViewById(R.id.check_accept_terms);
        termsCheck.setSelected(true);

        termsCheck.setOnClickListener(new TermsCheckClickListener(this));
        termsText.setOnClickListener(new TermsTextClickListener(this));

    }

    /**
     * Checks the tapped row and unchecks the previous one, then shows the wallet deduction for
     * that row's pay type, found by the row's view id. Tapping the row that is already selected
     * changes nothing.
     */
    void selectPayType(View target) {
        ImageView check = (ImageView) target.findViewById(R.id.ib_check);
        if (check != selectedCheck) {
            check.setSelected(true);
            if (selectedCheck != null) {
                selectedCheck.setSelected(false);
            }
            selectedCheck = check;
            PayTypeEntity payType = payTypes.get(target.getId());
            // A whole amount prints without decimals: 5.0 casts to 5 and compares equal, so %d
            // gives 5. An amount of 5.5 casts to 5, is not equal, and %.2f gives 5.50.
            if (((int) payType.getLimitWallet() == payType.getLimitWallet())) {
                walletCheckBox.setText(String.format("  您可使用钱包抵扣%d元", (int) payType.getLimitWallet()));
            } else {
                walletCheckBox.setText(String.format("  您可使用钱包抵扣%.2f元", payType.getLimitWallet()));
            }
        }
    }

    /**
     * Parses a semicolon-separated string of key={value} parts; for example,
     * resultStatus={9000};memo={};result={ok} yields status 9000, an empty memo and result ok. A
     * parse error is swallowed, and any field not reached stays null.
     */
    public static class PayResult {
        public String resultStatus;
        String result;
        public String memo;

        public PayResult(String rawResult) {
            try {
                String[] p = rawResult.split(";");
                for (String key : p) {
                    if (key.startsWith("resultStatus")) {
                        resultStatus = extractField(key, "resultStatus");
                    }
                    if (key.startsWith("result")) {
                        result = extractField(key, "result");
                    }
                    if (key.startsWith("memo")) {
                        memo = extractField(key, "memo");
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Returns the text between field={ and the last } of the part; a part with no } gives
         * posEnd -1, substring throws, and the constructor's catch stops parsing the parts that
         * remain.
         */
        private String extractField(String key, String field) {
            String keyString = field + "={";
            int posBegin = key.indexOf(keyString);
            int posEnd = key.lastIndexOf("}");
            return key.substring(posBegin + keyString.length(), posEnd);
        }

        /**
         * 9000 maps to the success text, 8000 to the still-confirming text, and anything else,
         * null included, to the failure text; onPayResult treats only that failure text as
         * failure.
         */
        public final String getStatusText() {
            return TextUtils.equals(resultStatus, "9000") ? "支付成功"
                    : TextUtils.equals(resultStatus, "8000") ? "支付结果确认中" : "支付失败";
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};" + "memo={" + memo
                    + "};result={" + result + "}";
        }
    }

    /**
     * Shows the confirming progress view, then after 2000 ms runs PayResultQueryRunnable with the
     * order serial on the UI thread, through messageLayout's message queue.
     */
    private void queryPayResult(final String orderSn) {
        showProgress("支付结果确认中……");
        messageLayout.postDelayed(new PayResultQueryRunnable(this, orderSn), 2000);
    }

    /**
     * When BaseApplication.mShare reports WeChat pay unusable, toasts and returns to the option
     * list; otherwise sets isPaying before handing the prepay fields over with a WeixinPayCallback
     * bound to this dialog.
     */
    private void startWeixinPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                                String packageValue, String sign) {
        if (!BaseApplication.mShare.isWeixinPayOk()) {
            ToastUtils.show(getContext(), "您的微信版本过低或未安装微信，无法使用微信支付");
            showPayTypes((List) null);
        } else {
            isPaying = true;
            BaseApplication.mShare.weixinPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign,
                    new WeixinPayCallback(this));
        }
    }

    /**
     * Check image of the selected row; null until showPayTypes selects its first row.
     */
    ImageView selectedCheck;

    /**
     * Makes the content layout the visible one. With a list, it replaces payTypes, builds one row
     * per entry and selects row 0. With null, it keeps the current rows and selection, which is
     * how each error path returns the user to the choice.
     */
    private void showPayTypes(List<PayTypeEntity> payTypeEntitys) {
        progressLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.INVISIBLE);

        if (payTypeEntitys != null) {
            payTypes = payTypeEntitys;
            int count = payTypeEntitys.size();
            priceLayout.removeAllViews();

            for (int i = 0; i < count; ++i) {
                PayTypeEntity payType = (PayTypeEntity) payTypeEntitys.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pay_type, null);
                view.setOnClickListener(new CouponViewClickListener(this));
                ImageView check = (ImageView) view.findViewById(R.id.ib_check);
                TextView desc = (TextView) view.findViewById(R.id.text_desc);
                TextView price = (TextView) view.findViewById(R.id.text_price);

                // The Integer type id that buildPayParams reads back from the selected check.
                check.setTag(payType.getTypeId());
                desc.setText(payType.getmDesc());
                price.setText(String.format("%.2f元", payType.getmNeedpayAmount()));

                // The view id doubles as the index into payTypes that selectPayType reads.
                view.setId(i);
                priceLayout.addView(view);
            }
            // Needs a non-empty list, because with no rows getChildAt(0) is null; onRequestFinish
            // calls this only after checking that the list has entries.
            selectPayType(priceLayout.getChildAt(0));
        }
    }

    protected CouponRedeemBuyDialog() {
        super(null);
    }

    /**
     * Keeps the activity and creates the request manager that every load and pay call goes
     * through.
     */
    public CouponRedeemBuyDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        requester = new RequestManager();
    }

    /**
     * The listener is called once per notifyFinish, after the dialog has been dismissed.
     */
    public void setOnConfirmListener(FinishListener listener) {
        finishListener = listener;
    }

    /**
     * A payment's outcome text, on the UI thread: it is shown, then handled by onPayResult.
     */
    void dispatchPayResult(String result) {
        ToastUtils.show(getContext(), result);
        onPayResult(result);
    }

    /**
     * Ends the paying state. A failure goes back to the pay types; any other outcome, or none
     * (null: back from WeChat without an answer), is confirmed by reloading the coupons.
     */
    void onPayResult(String result) {
        isPaying = false;
        if (TextUtils.equals(result, "支付失败")) {
            showPayTypes((List<PayTypeEntity>) null);
        } else {
            queryPayResult(payOrderSn);
        }
    }

    /**
     * Dismisses before calling back, so the listener already sees the dialog closed;
     * onRequestFinish passes false when loading fails.
     */
    void notifyFinish(boolean success) {
        this.dismiss();
        if (finishListener != null) {
            finishListener.onFinish(success);
        }
    }

    final void payWithWeixin() {
        showProgress("支付中……");
        // Request 30 for platform 2; the reply arrives in onRequestFinish under the same id.
        requester.startRequest(getContext(), 30, 0,
                buildPayParams(TYPE_PAY_WEIXIN), this);
    }

    /**
     * 显示进度条提示文本
     */
    private void showProgress(String message) {
        progressMessage.setText(message);
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        messageLayout.setVisibility(View.INVISIBLE);
    }

    //“立即购买”按钮点击事件
    final void payWithAlipay() {
        showProgress("支付中……");
        requester.startRequest(getContext(), 30, 0,
                buildPayParams(TYPE_PAY_ALIPAY), this);
    }

    /**
     * A null pay string fails at once back to the option list; otherwise AlipayRunnable runs on a
     * new background thread, off the UI thread.
     */
    private void startAlipayPay(String payInfo) {
        if (payInfo == null) {
            ToastUtils.show(getContext(), "支付失败");
            showPayTypes((List<PayTypeEntity>) null);
        } else {
            AlipayRunnable alipayTask = new AlipayRunnable(this, payInfo);
            Thread alipayThread = new Thread(alipayTask);
            alipayThread.start();
        }
    }
    /**
     * 从服务器读取可用优惠券购买方案
     */
    final void loadPayTypes() {
        showProgress("载入中……");

        // Request 29 with an empty JSON body; onRequestFinish either shows the rows or closes the
        // dialog.
        requester.startRequest(getContext(), 29, 0,
                new JSONObject(), this);
    }

    /**
     * 显示预付提示消息的 view
     */
    private void showMessageView() {
        progressLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(AppConstant.PRE_PAY_MSG);

        // Listeners are set each time this runs; tv_ok and tv_show sit inside the message layout.
        findViewById(R.id.tv_ok).setOnClickListener(new OkClickListener(this));
        findViewById(R.id.tv_show).setOnClickListener(new PrePayClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_redeem_buy_dialog);
        priceWheel = (WheelView) findViewById(R.id.wv_price);
        priceLayout = (LinearLayout) findViewById(R.id.rg_price);
        walletCheckBox = (CheckBox) findViewById(R.id.use_wallet_checkbox);
        if (USE_WHEEL_VIEW) {
            priceLayout.setVisibility(View.GONE);
            priceWheel.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            priceWheel.setVisibility(View.GONE);
        }
        cancelView = (View) findViewById(R.id.dialog_cancle);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        alipayText = (TextView) findViewById(R.id.tv_alipay);
        cancelView.setOnClickListener(new CouponBuyClickListener(this));
        alipayText.setOnClickListener(new AlipayClickListener(this));

        weixinText.setOnClickListener(new WeixinClickListener(this));

        contentLayout = findViewById(R.id.layout_content);
        progressLayout = findViewById(R.id.layout_progress);
        messageLayout = findViewById(R.id.layout_message);
        // 进度提示
        progressMessage = (TextView) findViewById(R.id.progress_message1);
        messageText = (TextView) findViewById(R.id.msg);

        showMessageView();

        initTermsViews();

    }

    @Override
    public void onRequestFinish(int requestId, boolean success, ApiRequest request, String errorMessage) {
        switch (requestId) {

            case 29:    //立即购买---支付方式
                if (!success || request == null) {
                    ToastUtils.show(getContext(), errorMessage == null ? "载入失败。" : errorMessage);
                    notifyFinish(false);

                } else {
                    PayTypeListListener opl = (PayTypeListListener) request;
                    List<PayTypeEntity> payTypes = opl.getPayTypeEntitys();
                    payOrderSn = opl.annotationTitle;
                    payOrderId = opl.annotationUrl;
                    if (termsLayout != null) {
                        // Posted, not run inline, so it executes after the current pass on the UI
                        // thread.
                        termsLayout.post(new ShowTextRunnable(this));
                    }
                    if (payTypes == null || payTypes.size() <= 0) {

                        ToastUtils.show(getContext(), errorMessage == null ? "载入失败。" : errorMessage);
                        notifyFinish(false);

                    } else {
                        showPayTypes(payTypes);
                    }
                }
                break;

            case 30:     //立即购买--获取需要的数据
                if (!success || request == null) {
                    ToastUtils.show(getContext(), errorMessage == null ? "支付失败。" : errorMessage);
                    showPayTypes((List<PayTypeEntity>) null);
                } else if (request.getCode() != 0 || !(request instanceof PrepayListener)) {

                    ToastUtils.show(getContext(), errorMessage == null ? "支付失败。" : errorMessage);
                    showPayTypes((List<PayTypeEntity>) null);
                } else {
                    PrepayListener prepayRequestGet = (PrepayListener) request;
                    switch (prepayRequestGet.getPayType()) {
                        case 1:
                            startAlipayPay(prepayRequestGet.getPayDesc());
                            break;
                        case 2:
                            startWeixinPay(prepayRequestGet.getAppId(), prepayRequestGet.getPartnerId(),
                                    prepayRequestGet.getPrepayId(), prepayRequestGet.getNonceStr(),
                                    prepayRequestGet.getTimeStamp(), prepayRequestGet.getPackageValue(),
                                    prepayRequestGet.getSign());
                            break;
                        default:
                            ToastUtils.show(getContext(), errorMessage == null ? "未知支付方式。" : errorMessage);
                            showPayTypes((List<PayTypeEntity>) null);
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Dialog has no onResume of its own, so this runs only when the owning code calls it.
     */
    public void onResume() {
        weixinBackWithOutLogin();
    }

    /**
     * Returns early if onCreate has not yet bound the views; otherwise runs PayStatusCheckRunnable
     * on the UI thread after 2500 ms.
     */
    public void weixinBackWithOutLogin() {
        if (progressLayout == null || progressMessage == null)
            return;
        progressLayout.postDelayed(new PayStatusCheckRunnable(this), 2500);

    }

    /**
     * Told by notifyFinish whether the purchase flow ended in success.
     */
    public interface FinishListener {
        public void onFinish(boolean result);
    }

}
