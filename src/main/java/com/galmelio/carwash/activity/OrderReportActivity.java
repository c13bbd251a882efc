/*
 * Shows one order, passed in as a parcelable OrderListInfo.OrderInfoEntity under FLAG_ORDER_INFO:
 * its before and after photos, its stored comment and, when canComment is true, the form for
 * entering a rating and comment. The submit view is handled by CommentSubmitClickListener. A reply
 * with request id 32 reaches onRequestFinish, which swaps in the order returned by the server and
 * redraws it through OrderRefreshRunnable on the UI thread. finish hands the current order back to
 * the caller with RESULT_OK whenever one was loaded. Several fields and methods are
 * package-private, so other classes in the package can reach them.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.AddCommentRequest;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.entity.OrderListInfo;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportActivity extends BaseActivity implements RequestListener{
	
	/**
	 * finish writes its result under the literal "FLAG_ORDER_INFO", which equals this key, so the
	 * caller reads the result back with the same constant.
	 */
	public static String FLAG_ORDER_INFO = "FLAG_ORDER_INFO";
	
	private OrderListInfo.OrderInfoEntity orderInfo;
	
	/** 点评内容输入框 */
	TextView commentText;
	
	/** 点评内容显示 */
	private TextView commentShowText;
	
	/** 评分布局 */
	RadioGroup ratingGroup;
	
	/** 洗车前照片显示 */
	private ImageView beforeImage;
	
	/** 洗车后照片显示 */
	private ImageView afterImage;
	
	CommonProgressDialog progressDialog;
	
	private void bindViews(){
		
		findViewById(R.id.order_back).setOnClickListener(new OrderBackClickListener(this));
		commentText = (TextView)findViewById(R.id.order_comment);
		commentShowText = (TextView)findViewById(R.id.order_comment_show);
		ratingGroup = (RadioGroup)findViewById(R.id.order_rating);

		beforeImage = (ImageView) findViewById(R.id.order_pic_befor);
		afterImage = (ImageView) findViewById(R.id.order_pic_after);
		
		findViewById(R.id.order_comment_submit).setOnClickListener(new CommentSubmitClickListener(this));
	}
	
	/**
	 * Returns null if any put throws, so callers must check for null; it reads orderInfo, so it
	 * only works once onCreate has loaded the order.
	 */
	final JSONObject buildCommentJson(int rating, String comment){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderid", orderInfo.getOrderId());
			jsonObject.put("rating", rating);
			jsonObject.put("comment", comment);
		} catch (JSONException e) {
			jsonObject = null;
		}
		return jsonObject;
	}
	
	/**
	 * canComment chooses between the input form and the read-only comment; the comment text is set
	 * in both cases.
	 */
	final void refreshOrderView(){
		if(orderInfo.canComment()){
			commentShowText.setVisibility(View.GONE);
			findViewById(R.id.order_send_comment_layout).setVisibility(View.VISIBLE);
		} else{
			commentShowText.setVisibility(View.VISIBLE);
			findViewById(R.id.order_send_comment_layout).setVisibility(View.GONE);
		}
		commentShowText.setText(orderInfo.getComment());
		
		// An empty picture URL shows the default drawable directly; otherwise that drawable serves
		// as both placeholder and error image while the picture loads.
		if(TextUtils.isEmpty(orderInfo.getPicBefore())) {
			beforeImage.setImageResource(R.drawable.image_my_default);
		} else{
			AppUtils.loadImageToImageView(orderInfo.getPicBefore(), beforeImage, R.drawable.image_my_default, R.drawable.image_my_default);
		}
		
		if(TextUtils.isEmpty(orderInfo.getPicAfter())) {
			afterImage.setImageResource(R.drawable.image_my_default);
		} else{
			AppUtils.loadImageToImageView(orderInfo.getPicAfter(), afterImage, R.drawable.image_my_default, R.drawable.image_my_default);
		}
		
	}
	
	@Override
	public void finish() {

		// If onCreate finished early because the extra was missing, no result is set and the
		// caller gets the default RESULT_CANCELED.
		if(this.orderInfo != null){
			Intent returnInfo = new Intent();
			returnInfo.putExtra("FLAG_ORDER_INFO", this.orderInfo);
			setResult(Activity.RESULT_OK, returnInfo);
		}
		
		super.finish();
	}
	
	public OrderReportActivity() {
		super("OrderReportActivity");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_report_activity);
		
		orderInfo = this.getIntent().getParcelableExtra(FLAG_ORDER_INFO);
		// In this branch bindViews is skipped, so the view fields stay null and refreshOrderView
		// must not run.
		if(orderInfo == null){
			ToastUtils.show(getApplicationContext(), "参数错误");
			finish();
		} else{
			
			bindViews();
			refreshOrderView();
		}
	}

	@Override
	public void onRequestFinish(int requestId, boolean isSuccess,
			ApiRequest response, String errorMsg) {
		
		// Only id 32 is handled, and the progress dialog is closed whether the request succeeded
		// or not.
		if(requestId == 32){
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Success also requires an AddCommentRequest that carries an order; otherwise the
			// toast shows errorMsg, or an empty text when errorMsg is empty.
			if(isSuccess && response instanceof AddCommentRequest){
				if(((AddCommentRequest) response).orderInfo != null){
					orderInfo = ((AddCommentRequest) response).orderInfo;
					runOnUiThread(new OrderRefreshRunnable(this));
				} else{
					ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
				}
			} else{
				ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
			}
		}
		
	}
}
