/*
 * Shows a refund summary built from the launching Intent's extras and lets the user go back to the
 * order details, open the refund protocol in a web page, or submit the refund. onCreate stores the
 * order id, status, reason and protocol URL in fields, and the click and response handlers read
 * them later. Submitting builds a JSON body, shows a progress dialog and sends request code 17
 * through RequestManager with this activity as the listener. onRequestFinish hides the dialog,
 * then either shows a success toast and goes back, or shows the server's message.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.RefundListener;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款取消订单界面
 */
public class RefundPreOrderActivity extends BaseActivity implements View.OnClickListener, RequestListener {
    /**
     * Intent extra key for the order number; REFUNDSTR below is the key for the refund reason sent
     * with the request.
     */
    public static String ORDERNUM = "order_num";
    public static String REFUNDSTR = "refundstr";
    private TextView orderAmountView;
    private TextView serviceRateView;
    private TextView refundCashView;
    private TextView refundAgreementView;
    private TextView agreementUrlView;
    /**
     * -1 when the extra is absent; the value 20 picks the "退单成功" toast instead of "退款成功".
     */
    private int orderStatus;
    /**
     * -1 when the extra is absent; sent as "orderid" in the refund request and passed to
     * OrderDetailActivity on cancel.
     */
    private int orderId;
    private String refundReason;
    private String agreementUrl;
    /**
     * Created in onCreate; onClick creates it again if it is null before sending.
     */
    private RequestManager requestSender = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_pre_order);
        Intent intent = getIntent();
        intent.getStringExtra(RefundPreOrderActivity.ORDERNUM);
        orderStatus = intent.getIntExtra("orderstatus", -1);
        orderId = intent.getIntExtra("orderid", -1);
        refundReason = intent.getStringExtra(REFUNDSTR);
        requestSender = new RequestManager();
        // The view with id order_id shows the order amount description, not an id.
        orderAmountView = (TextView) findViewById(R.id.order_id);
        orderAmountView.setText(intent.getStringExtra("order_amount_desc"));
        serviceRateView = (TextView) findViewById(R.id.order_service_rate);
        refundCashView = (TextView) findViewById(R.id.order_refund_cash);
        refundAgreementView = (TextView) findViewById(R.id.tv_refund_agreement);
        agreementUrlView = (TextView) findViewById(R.id.tv_agreement_url);
        serviceRateView.setText(intent.getStringExtra("order_service_rate"));
        refundCashView.setText(intent.getStringExtra("order_refund_amount_desc"));
        refundAgreementView.setText(intent.getStringExtra("reserve_refund_rule"));
        // May be null if the extra is missing; the click handler checks for null or empty before
        // opening it.
        agreementUrl = intent.getStringExtra("reserve_refund_protocol");
        // The underline flag is added to the paint's existing flags, so the other flags stay
        // set.
        agreementUrlView.getPaint().setFlags(agreementUrlView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementUrlView.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        initTitleBar();
    }

    private void initTitleBar() {
        TextView titleName = ((TextView) findViewById(R.id.base_title_name));
        titleName.setText("退款详情");
        findViewById(R.id.base_title_back).setOnClickListener(new TitleBackClickListener(RefundPreOrderActivity.this));
        findViewById(R.id.base_text_back).setOnClickListener(new TitleBackClickListener(RefundPreOrderActivity.this));
        findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Cancel opens the order detail screen for the same order, then finish() removes
                // this screen from the back stack.
                Intent intent = new Intent(RefundPreOrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("FLAG_ORDER_DETAIL_ORDER_ID", orderId);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_agreement_url:
                // TextUtils.isEmpty is true for both null and "", so no web page opens without a
                // URL.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    BaseWebViewActivity.startWebActivity(RefundPreOrderActivity.this, agreementUrl);
                }
                break;
            case R.id.tv_submit:
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("orderid", orderId);
                    jsonObj.put("reason", refundReason);
                } catch (JSONException e) {
                    ToastUtils.show(this, "取消订单失败");
                    break;
                }
                // Shown before sending; onRequestFinish hides it on any response, whatever its
                // code.
                showProgressDialog("正在取消订单...");
                if (requestSender == null) {
                    requestSender = new RequestManager();
                }
                // 17 marks this as the refund request; onRequestFinish checks the same code to
                // match the reply.
                requestSender.startRequest(RefundPreOrderActivity.this, 17, 1, jsonObj, this);
                break;

        }
    }

    @Override
    public void onRequestFinish(int responseCode, boolean id, ApiRequest result, String responseStr) {
        hideProgressDialog();
        // Only a reply to request 17 whose result is a RefundListener is handled; any other reply
        // just closes the dialog.
        if (17 == responseCode && null != result && result instanceof RefundListener) {
            // Code 0 is success; any other code shows the server's message and keeps this screen
            // open.
            if (0 == result.getCode()) {
                if (orderStatus == 20) {
                    ToastUtils.show(RefundPreOrderActivity.this.getApplicationContext(), "退单成功!");
                } else {
                    ToastUtils.show(RefundPreOrderActivity.this.getApplicationContext(), "退款成功!");
                }
                // Goes back to the previous screen after a successful refund.
                RefundPreOrderActivity.this.onBackPressed();
            } else {
                ToastUtils.show(RefundPreOrderActivity.this.getApplicationContext(), result.getMessage());
            }
        }
    }
}
