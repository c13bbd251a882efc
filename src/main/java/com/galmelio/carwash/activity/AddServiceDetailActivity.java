/*
 * Shows the priced list of added services for an order, lets the user change discounts picked on
 * another screen, and submits the chosen discounts for payment. onCreate reads the order id, the
 * order-list tag and a JSON string from the intent, parses the remaining seconds and posts message
 * 1 to the handler, then builds the adapter from the same JSON and shows its total. Each coupon
 * result re-prices the list through the adapter. The commit button sends the adapter's discount
 * data, and onRequestFinish opens either the success screen or the online payment screen, then
 * closes this one.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.adapter.ServiceDetailAdapter;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PayResponse;
import com.galmelio.carwash.entity.DiscountsCoupon;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceDetailActivity extends BaseActivity implements View.OnClickListener, RequestListener {
    /**
     * Extra keys and request code that onActivityResult checks when a coupon screen returns.
     */
    public static final String SELECT_SERVICE_DISCOUNT = "select_service_discount";
    public static final int REQUEST_CODE_SELECT_COUPON = 4;
    public static final String SELECT_SERVICE_DISCOUNT_TYPE = "select_service_discount_type";
    private ListView itemListView;
    private TextView commitButton;
    private ServiceDetailAdapter adapter = null;
    private TextView totalView;
    private String infoJson;
    private JSONObject infoObject;
    private int orderId;
    private String orderListTag;
    private String totalPriceDesc;
    private CommonProgressDialog progressDialog = null;
    TextView restTimeView;
    /**
     * Read from "remain_seconds"; optInt gives 0 when the key is missing.
     */
    int remainSeconds;
    CommonDialog commonDialog;
    Handler messageHandler = new DetailMessageHandler(this);

    private void initTitleBar() {
        TextView mTitle = (TextView) findViewById(R.id.base_title_name);
        mTitle.setText("追加支付详情");
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.base_text_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
    }

    private void showProgress(String msg) {
        // Closes any earlier dialog first, so replacing the field never leaves an old dialog open.
        dismissProgress();
        progressDialog = new CommonProgressDialog.Builder(this).setMessage1(msg).show();
    }

    private void initViews() {
        restTimeView = (TextView) findViewById(R.id.tv_rest_time);
        itemListView = (ListView) findViewById(R.id.lv_item);
        commitButton = (TextView) findViewById(R.id.tv_commit_pay);
        totalView = (TextView)findViewById(R.id.tv_total);
        commitButton.setOnClickListener(this);

        adapter = new ServiceDetailAdapter(infoJson, this);
        itemListView.setAdapter(adapter);
        totalPriceDesc = adapter.getTotalPriceDesc();
        totalView.setText("¥" + totalPriceDesc);
    }

    private void loadInfo(){
        try {
            // On a parse failure only the stack trace is printed, message 1 is not posted, and
            // remainSeconds stays 0; initViews still runs.
            infoObject = new JSONObject(infoJson);
            remainSeconds = infoObject.optInt("remain_seconds");
            messageHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void dismissProgress() {
        // The reference is cleared only after a real dismiss; a finishing activity, a null dialog
        // or a hidden dialog all return early.
        if (isFinishing()) {
            return;
        } else if (progressDialog == null) {
            return;
        } else if (!progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_SELECT_COUPON:
                    if(data != null) {
                        // A type of -1 means no type extra was sent, so a coupon parcelable is
                        // read and its valueAddedTypeId becomes the type. Otherwise an empty
                        // DiscountsCoupon goes with the given type, e.g. type 3 gives
                        // updateDiscount(3, new DiscountsCoupon()).
                        int discountTypeId = data.getIntExtra(SELECT_SERVICE_DISCOUNT_TYPE, -1);
                        DiscountsCoupon discount = null;
                        if(discountTypeId == -1){
                            discount = data.getParcelableExtra(SELECT_SERVICE_DISCOUNT);
                            discountTypeId = discount.valueAddedTypeId;
                        } else {
                            discount = new DiscountsCoupon();
                        }
                        adapter.updateDiscount(discountTypeId, discount);
                        // The total is read again because updateDiscount changes the adapter's
                        // prices.
                        totalPriceDesc = adapter.getTotalPriceDesc();
                        totalView.setText("¥" + totalPriceDesc);
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit_pay:
                String discountData = adapter.getData();
                Map<String, String> query = new HashMap<String, String>();
                // orderId is sent as text and is "-1" when the intent had no id.
                query.put("orderid",""+orderId);
                query.put("discounts", discountData);
                // Id 74 has no address in this version, so the request reports a failure.
                RequestManager manager = new RequestManager();
                // The dialog opened here is closed by the first step of onRequestFinish.
                showProgress("正在提交...");
                manager.startRequest(this, 74, 0, query, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_detail);
        Intent intent = getIntent();
        // orderId is -1 when the extra is absent; the tag is only passed on to
        // OnlinePaymentActivity.
        orderId = intent.getIntExtra("FLAG_ADDSERVICE_INFO", -1);
        orderListTag = intent.getStringExtra(OnlinePaymentActivity.FLAG_ORDERLIST_ADD);
        infoJson = intent.getStringExtra("obj");
        initTitleBar();
        // loadInfo runs before initViews, but each parses infoJson on its own, so a bad string
        // affects only the countdown value.
        loadInfo();
        initViews();
    }

    @Override
    public void onRequestFinish(int requestCode, boolean success, ApiRequest data, String msg) {
        // Runs first so the submit dialog closes whatever the outcome.
        dismissProgress();
        if (!success) {
            // A non-empty message is shown with the application context; an empty or null one
            // falls back to a generic retry prompt.
            if (msg != null && !msg.equalsIgnoreCase("")) {
                ToastUtils.show(BaseApplication.getAppContext(), msg);
            } else {
                ToastUtils.show(this, "请求失败，请重试！");
            }
            return;
        }
        // A successful reply that is not a PayResponse only shows msg and keeps this screen open.
        if (data == null || !(data instanceof PayResponse)) {
            ToastUtils.show(this, msg);
            return;
        }
        PayResponse payResponse = (PayResponse) data;
        JSONObject object = null;
        object = payResponse.data;
        switch (payResponse.payStatus) {
            case 10:
                // Sets the shared flag to 2 before opening the success screen with the order
                // number, added-service names and car.
                AppConstant.isOrderValueaddPay = 2;
                //订单支付成功
                Intent successIntent = new Intent(this, OrderSuccessActivity.class);
                successIntent.putExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_ORDERNUM,payResponse.order.ordernum);
                successIntent.putExtra(OnlinePaymentActivity.FLAG_VALUE_ADDS_NAME,payResponse.order.valueAddsName);
                successIntent.putExtra(OnlinePaymentActivity.FLAG_ORDERCAR,payResponse.order.ordercar);
                startActivity(successIntent);
                break;
            default:
                //第三方支付
                Intent intent = new Intent();
                intent.setClass(this, OnlinePaymentActivity.class);
                intent.putExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_INFO, orderId);
                intent.putExtra(OnlinePaymentActivity.FLAG_ORDERLIST_ADD, orderListTag);
                intent.putExtra("res", object.toString());
                startActivity(intent);
                break;
        }
        // Both branches close this screen, so going back skips it.
        finish();
    }
}
