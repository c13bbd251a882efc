/*
 * Runs a free-coupon draw. A click listener on the confirm view calls startRedeem, which shows a
 * progress dialog and sends request id 25 with a JSON body. onRequestFinish then turns the reply
 * into a result dialog or a toast. A code-0 FreeCouponRequest opens a two-button dialog titled
 * according to isGetFree, and its buttons are handled by RedeemRightButtonListener and
 * RedeemLeftButtonListener. onDestroy cancels the pending request and everything on the sender.
 * The share path calls shareToWeixin, which shows AppConstant.weixinShareMsg in a ShareDialog.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.FreeCouponRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.ShareDialog;

import org.json.JSONObject;

public class FreeCouponRedeemActivity extends BaseActivity implements RequestListener{
	
	private static final String TAG = "FreeCouponRedeemActivity";
	
	private View backView = null;
	private View shareView = null;
	private View confirmView = null;

	private CommonProgressDialog progressDialog;	
	private CommonDialog resultDialog;
	
	private RequestManager requestSender 	= null;
	private Request request	= null;
	
	public FreeCouponRedeemActivity() {
		super(TAG);
	}
	
	
	private void bindClickListeners() {
		
		backView.setOnClickListener(new RedeemBackClickListener2(this));
		
		shareView.setOnClickListener(new RedeemShareClickListener(this));
		
		confirmView.setOnClickListener(new RedeemConfirmClickListener2(this));
	}
	
	private void showMessage(String content){
		new ShareDialog.Builder(this).setText(content).show();
	}
	
	
	/**
	 * The dialog is kept in a field so that dismissResultDialog can close it later; both button
	 * listeners get this activity.
	 */
	private void showResultDialog(String title, String msg) {
		resultDialog = new CommonDialog.Builder(this)
			.setButtonMessage("让朋友们也试试", "关闭")
			.setTitle(title)
			.setContent(msg)
			.setRightButtonInterface(new RedeemRightButtonListener(this))
			.setLeftButtonInterface(new RedeemLeftButtonListener(this))
			.show();
	}
	
	
	/**
	 * The request field guards against a second draw until a reply for it clears it. The
	 * sender is created on first use.
	 */
	final void startRedeem() {
		
		if(request == null) {
			
			dismissProgress();
			// Any earlier progress dialog is closed first, so only one is referenced.
			progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在处理，请稍候...").show();	
			
			if(requestSender == null) {
				requestSender = new RequestManager();
			}
			
			// Id 25 must match the id that onRequestFinish checks; otherwise the request field is
			// never cleared and further draws are blocked.
			request = requestSender.startRequest(this.getApplicationContext(), 25, 1, buildRedeemParams(), this);
		}
	}
	
	private JSONObject buildRedeemParams() {
		return new JSONObject();
	}
	
	/**
	 * Package-private so that classes in the same package can close the dialog; the reference is
	 * dropped even if the dialog was not showing.
	 */
	final void dismissResultDialog() {
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		
		resultDialog = null;
	}
	
	
	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null; 
	}
	
	
	final void shareToWeixin() {
		showMessage(AppConstant.weixinShareMsg);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.free_coupon_redeem_activyty);
		backView = findViewById(R.id.free_redeem_code_back);
		shareView = findViewById(R.id.free_redeem_code_share);
		confirmView = findViewById(R.id.tv_free_redeem_code_confirm);
		
		bindClickListeners();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Dropping the sender means that a later startRedeem call on this instance would build a
		// new one.
		if(request != null){
			request.cancel();
		}
		request = null;
		
		if(requestSender != null) {
			requestSender.cancelAll();
		}
		requestSender = null;
		
		dismissProgress();
	}


	@Override
	public void onRequestFinish(int requestId, boolean isSuccess,
			ApiRequest response, String errorMsg) {
		
		dismissProgress();
		
		// A successful reply for any other id does nothing beyond closing the progress dialog.
		if (isSuccess) {
			
			if (requestId == 25) {
				
				request = null;
				
				// The instanceof test also rejects null, so a missing reply or a reply of another
				// type gives the generic failure toast.
				if (response != null && response instanceof FreeCouponRequest){
					if(response.getCode() == 0) {
						// The title depends on isGetFree, and the body is the server's message.
						showResultDialog(
								((FreeCouponRequest)response).isGetFree() ? "恭喜您" : "非常抱歉", response.getMessage());
						
					} else{
						ToastUtils.show(this.getApplicationContext(), response.getMessage());
					}
					
				} else{
					ToastUtils.show(this.getApplicationContext(), "抽取洗车券失败，请重试!");
				}
			}
			
			
		} else {
			if (requestId == 25) {
				request = null;
			}
			// An empty or null error message falls back to the generic failure toast.
			if (errorMsg == null || errorMsg.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(), "抽取洗车券失败，请重试!");
			} else{
				ToastUtils.show(BaseApplication.getAppContext(), errorMsg);
			}
		}
	}
}
