/*
 * Shows a screen where the user types a coupon redeem code, checks its format locally and sends it
 * to the server as request id 14 through RequestManager. The result comes back in onRequestFinish.
 * The request field links redeemCode and that callback: it is set when a code is sent and cleared
 * when id 14 returns, so only one redeem runs at a time. A progress dialog is opened before each
 * send and closed in the callback or in onDestroy. The activity also tells its
 * TopTransparentRelativeLayout how tall its transparent area is, based on whether the code input
 * is shown.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.BindCouponRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.TopTransparentRelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于兑换洗车券的的界面
 */
@Deprecated
public class RedeemCodeActivity extends BaseActivity implements RequestListener, TopTransparentRelativeLayout.TransparentHeightListener{
    private static final String TAG = "RedeemCodeActivity";
    /**
     * 返回按钮
     */
    private View backButton = null;
    /**
     * 兑换码输入框
     */
    EditText codeInput = null;
    /**
     * 兑换按钮
     */
    private View confirmButton = null;
    /**
     * 网络请求客户端
     */
    private RequestManager requestClient = null;
    
    /**
     * Set from the intent in onCreate. When this is false, getTransparentHeight reports 0 even
     * though the input layout exists.
     */
    private boolean codeInputVisible=false;
    
    /**
     * Besides blocking a second send, this is cancelled in onDestroy when a redeem is still
     * pending.
     */
    private Request request = null;
    
    private ImageView phoneButton = null;
    private Button buyButton = null;
    
    /**
     * 进度提示框
     */
    private CommonProgressDialog progressDialog;
    
    /**
     * 兑换码输入布局
     */
    private View layoutRedeemCode=null;
    
    private TopTransparentRelativeLayout commentLayout=null;
    
    public RedeemCodeActivity() {
        super(TAG);
    }

    /**
     * Must run after the views are found in onCreate. Confirm sends nothing when AppUtils rejects
     * the code; it only shows a toast.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RedeemCodeActivity.this.finish();
            }
        });
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String redeemCode = codeInput.getText().toString();
                if (AppUtils.isCouponCodeAvailable(redeemCode)) {
                    redeemCode(redeemCode);
                } else {
                    ToastUtils.show(getApplicationContext(), "输入的兑换码有误 !");
                }
            }
        });
    }


    /**
     * 兑换S洗车券
     */
    final void redeemCode(String code) {
        // A non-null request means a redeem is in flight, so further taps do nothing until the
        // callback for id 14 sets it back to null.
        if (request == null) {
            // Closes any dialog left from an earlier send before the reference is replaced, so
            // that dialog cannot stay on screen with nothing holding it.
            dismissProgress();
            progressDialog = new CommonProgressDialog.Builder(this).setMessage1( "正在处理，请稍候...").show();
            // The client is created on first use and reused after that; onDestroy sets it back to
            // null.
            if (requestClient == null) {
                requestClient = new RequestManager();
            }
            request = requestClient.startRequest(getApplicationContext(), 14, Request.Method.POST, buildRedeemParams(code), this);
        }
    }
    
    /**
     * The code goes as a parameter map: request 14 reads its params, not a JSON body.
     */
    private Map<String, String> buildRedeemParams(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        return params;
    }

    /**
     * The reference is cleared even when the dialog is not showing, so a second call does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * For example, if the input layout is 200 high and codeInputVisible is true, this returns 200;
     * with the input hidden it returns 0. The max height is 200 in both cases.
     */
    @Override
    public int getTransparentHeight() {
        return codeInputVisible&&layoutRedeemCode!=null? layoutRedeemCode.getHeight():0;
    }

    @Override
    public int getTransparentMaxHeight() {
        return layoutRedeemCode!=null?layoutRedeemCode.getHeight():0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.redeem_code_activity);
        backButton = findViewById(R.id.redeem_code_back);
        codeInput = (EditText) findViewById(R.id.et_redeem_code);
        confirmButton = findViewById(R.id.tv_redeem_code_confirm);
        layoutRedeemCode=findViewById(R.id.layout_redeem_code);
        commentLayout=(TopTransparentRelativeLayout) findViewById(R.id.layout_comment_for_redeem);
        commentLayout.setTransparentChangedInterface(this);
        setClickListeners();
        buyButton = (Button) findViewById(R.id.btn_redeem_code_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent buyCouponsIntent = new Intent(RedeemCodeActivity.this, BuyCouponWebActivity.class);
                buyCouponsIntent.putExtra("url",
                        AppUtils.getCorrectServer(RedeemCodeActivity.this) + AppConstant.WASHCOUPONS_URL);
                startActivity(buyCouponsIntent);
            }
        });
        
        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra defaults to true, so the input counts as visible unless the caller
            // passes false.
            codeInputVisible=intent.getBooleanExtra("redeem_code_input", true);
        }
        phoneButton = (ImageView) findViewById(R.id.redeem_code_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppUtils.contactUs(RedeemCodeActivity.this);
            }
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending redeem and everything else on the client before dropping it, so no
        // callback arrives after the screen is gone.
        if (request != null) {
            request.cancel();
        }
        if (requestClient != null) {
            requestClient.cancelAll();
        }
        requestClient = null;
        dismissProgress();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          // Uses the input's window token so the keyboard opened for typing the code closes when
          // the screen loses focus.
          inputManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);        
    }

    @Override
    public void onRequestFinish(int id, boolean successful, ApiRequest bean, String errorMsg) {
        // The dialog closes on every result, whether or not it succeeded.
        dismissProgress();
        if (successful) {
            switch (id) {
            case 14:
                request = null;
                if (bean != null && bean instanceof BindCouponRequest) {

                    // A code of 0 means the redeem worked and the screen closes. Any other code
                    // shows the server's message and keeps the screen open so the user can correct
                    // the code.
                    if (bean.getCode() == 0) {
                        ToastUtils.show(getApplicationContext(), "兑换成功");
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(), bean.getMessage());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "兑换洗车券失败，请重试!");
                }
                break;

            default:
                break;
            }
        } else {
            // On failure the guard is released only for id 14. The application context is used so
            // the toast can outlive this activity.
            if (id == 14) {
                request = null;
            }
            if (errorMsg != null && !errorMsg.equalsIgnoreCase("")) {
                ToastUtils.show(BaseApplication.getAppContext(), errorMsg);
            } else {
                ToastUtils.show(BaseApplication.getAppContext(), "兑换洗车券失败，请重试!");
            }
        }
    }
}
