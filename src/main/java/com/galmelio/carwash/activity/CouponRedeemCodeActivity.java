/*
 * Redeems a coupon code typed by the user. submitRedeemCode shows a progress dialog, creates the
 * RequestManager if needed and starts request 14 with the code as its only parameter.
 * onRequestFinish closes the dialog, clears the pending request, and either finishes on code 0 or
 * shows a toast. A non-null redeemRequest marks a request in flight, so repeated submits are
 * ignored until a reply arrives, and onDestroy cancels whatever is still pending.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.BindCouponRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class CouponRedeemCodeActivity extends BaseActivity implements RequestListener {

    private static final String TAG = "CouponRedeemCodeActivity";

    private View backButton = null;
    EditText redeemCodeInput = null;
    private View confirmButton = null;

    private RequestManager requestManager = null;
    /**
     * Handle of the in-flight request; while non-null it blocks new submits, and both the success
     * and failure branches of onRequestFinish reset it for id 14.
     */
    private Request redeemRequest = null;
    private ImageView phoneButton = null;

    private CommonProgressDialog progressDialog;

    public CouponRedeemCodeActivity() {
        super(TAG);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new RedeemBackClickListener(this));
        confirmButton.setOnClickListener(new RedeemConfirmClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_redeem_code_activyty);

        backButton = findViewById(R.id.redeem_code_back);
        redeemCodeInput = (EditText) findViewById(R.id.et_redeem_code);
        confirmButton = findViewById(R.id.tv_redeem_code_confirm);

        bindListeners();

        phoneButton = (ImageView) findViewById(R.id.redeem_code_phone);
        phoneButton.setOnClickListener(new RedeemPhoneClickListener(this));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels the pending request and anything else on the manager, so no reply is handled
        // after the activity is gone.
        if (redeemRequest != null) {
            redeemRequest.cancel();
        }

        if (requestManager != null) {
            requestManager.cancelAll();
        }
        requestManager = null;

        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard tied to the input field's window whenever the screen is paused.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(redeemCodeInput.getWindowToken(), 0);

    }

    final void submitRedeemCode(String code) {

        // Ignored while a previous request is still pending.
        if (redeemRequest == null) {

            // Closes any earlier dialog, so only one is shown.
            dismissProgress();
            progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在处理，请稍候...").show();

            if (requestManager == null) {
                requestManager = new RequestManager();
            }

            redeemRequest = requestManager.startRequest(getApplicationContext(), 14,
                    1, buildRequestParams(code), this);
        }
    }

    /**
     * The code goes as a parameter map: request 14 reads its params, not a JSON body.
     */
    private Map<String, String> buildRequestParams(String code) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);

        return params;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onRequestFinish(int requestId, boolean isSuccess,
                                ApiRequest response, String promptText) {
        dismissProgress();

        if (isSuccess) {

            // Only request 14 is handled; its response must be a BindCouponRequest, and code 0
            // means the code was redeemed.
            if (requestId == 14) {

                redeemRequest = null;

                if ((null != response) && (response instanceof BindCouponRequest)) {

                    if (response.getCode() == 0) {

                        ToastUtils.show(getApplicationContext(), "兑换成功");
                        finish();

                    } else {
                        // A non-zero code shows the server message as it is.
                        ToastUtils.show(getApplicationContext(), response.getMessage());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "兑换洗车券失败，请重试!");
                }
            }
        } else {
            // Clearing the handle on failure lets the user submit again.
            if (requestId == 14) {
                redeemRequest = null;
            }
            if ((promptText != null) && (!promptText.equalsIgnoreCase(""))) {
                ToastUtils.show(BaseApplication.getAppContext(), promptText);
            } else {
                ToastUtils.show(BaseApplication.getAppContext(), "兑换洗车券失败，请重试!");
            }
        }
    }
}
