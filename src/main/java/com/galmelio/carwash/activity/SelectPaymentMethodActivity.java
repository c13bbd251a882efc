/*
 * Lets the user choose between paying the wash price in cash and using one of their unexpired
 * car-wash coupons. onCreate reads the price, the preselected coupon id and the cash flag from the
 * intent, shows the price and sets up the coupon adapter. Each onResume empties both
 * CouponManager's cache and the local list, then sends request 13 through RequestManager.
 * onRequestFinish closes the loading dialog and, on a good CouponListRequest, loadCoupons copies
 * the unexpired coupons from CouponManager into the adapter. With no usable coupons the list and
 * commit button are hidden and a link for buying coupons is shown instead.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.adapter.CouponSelectAdapter;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.guaguaweb.ui.WebUrlBuilder;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CouponManager;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CouponListRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPaymentMethodActivity extends BaseActivity implements
		View.OnClickListener, RequestListener {

	/**
	 * Intent extra keys the caller sets: the price as a double, the currently chosen coupon id,
	 * and whether cash is already selected.
	 */
	public static final String WASH_CAR_PRICE = "WASH_CAR_PRICE";
	public static final String WASH_COUPON_ID = "WASH_COUPON_ID";
	public static final String IS_CASH_PAYMENT = "IS_CASH_PAYMENT";
	
	private Button commitButton;
	ImageView cashPaymentImage;
	private TextView cashPaymentText;
	private TextView buyCouponText;
	private RelativeLayout buyCouponLayout;
	private RelativeLayout paymentLayout;

	CouponSelectAdapter couponAdapter;

	private CommonProgressDialog loadingDialog;
	/**
	 * Non-null while a coupon request is in flight; toRequestCoupon sends nothing new until
	 * onRequestFinish sets this back to null.
	 */
	private Request couponRequest = null;
	private RequestManager requestManager = null;
	
	boolean isCashPayment = false;
	boolean pendingFlag = false;
	/**
	 * -1 means no coupon is preselected; it is also the default when the extra is absent.
	 */
	private int washCouponId = -1;
	Double washCarPrice;
	List<CouponEntity> coupons = new ArrayList<CouponEntity>();

	private void initTitleBar() {

		((TextView) findViewById(R.id.base_title_name))
				.setText(getString(R.string.select_payment_method));

		findViewById(R.id.base_title_back).setOnClickListener(
				new SelectPaymentCloseClickListener(this));

		findViewById(R.id.base_text_back).setOnClickListener(
		        new SelectPaymentBackClickListener(this));

		// hide the confirm button
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);

	}

	/**
	 * Works whether or not a dialog exists, and always drops the reference so the next load builds
	 * a new dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * Appends to coupons instead of replacing it, so it relies on onResume clearing the list
	 * first; without that, each reload would add the same coupons again.
	 */
	private void loadCoupons() {

		List<CouponEntity> allCoupons;
		allCoupons = CouponManager.getInstance().getCoupons();
		// Only coupons whose expire flag is false reach the adapter.
		for (CouponEntity coupon : allCoupons) {
			if (!coupon.ismIsExpire()) {
				coupons.add(coupon);
			}
		}
		couponAdapter.setSelectCoupons(coupons);
		if (coupons.size() > 0) {
			couponListView.setVisibility(View.VISIBLE);
			buyCouponLayout.setVisibility(View.GONE);
		} else {
			couponListView.setVisibility(View.GONE);
			buyCouponLayout.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.GONE);
		}

	}

	private ListView couponListView;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The buy-coupon link opens the coupon purchase web page built by WebUrlBuilder.
		case R.id.cash_payment_buy_coupon: {
			// 跳转到购买洗车券界面
			BaseWebViewActivity.startWebActivity(this,
					WebUrlBuilder.getWebUrl("property_coupon_buy", null));
			break;
		}
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_payment_method_activity);

		initTitleBar();

		Intent intent = getIntent();

		/*
		 * 1.上一个界面传来的车价 2.上一个界面的couponId 3.是否是现金支付
		 */
		washCarPrice = intent.getDoubleExtra(WASH_CAR_PRICE, 0d);
		// Missing extras fall back to a price of 0, coupon id -1 and non-cash payment.
		washCouponId = intent.getIntExtra(WASH_COUPON_ID, -1);
		isCashPayment = intent.getBooleanExtra(IS_CASH_PAYMENT, false);

		cashPaymentText = (TextView) findViewById(R.id.cash_payment_text);
		cashPaymentImage = (ImageView) findViewById(R.id.cash_payment_imgeview);
		couponListView = (ListView) findViewById(R.id.selecte_payment_coupon_list);// 可用洗车券列表
		commitButton =(Button) findViewById(R.id.select_payment_commit_btn);
		buyCouponText = (TextView)findViewById(R.id.cash_payment_buy_coupon);
		buyCouponLayout = (RelativeLayout)findViewById(R.id.cash_payment_buy_coupon_layout);
		paymentLayout = (RelativeLayout)findViewById(R.id.select_payment_method_layout);
		

		// The adapter gets the preselected coupon id so that coupon can be marked once the list
		// loads.
		couponAdapter = new CouponSelectAdapter(this, washCouponId);
		couponListView.setAdapter(couponAdapter);
		
		buyCouponText.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		// When cash was already chosen, the cash checkbox is shown pressed and the adapter is
		// told, so it can draw its rows with cash selected.
		if (isCashPayment) {
			cashPaymentImage.setImageResource(R.drawable.press_checkbox);
			couponAdapter.setCashPaymentFlag(true);
			couponAdapter.notifyDataSetChanged();
		}

		paymentLayout.setOnClickListener(new SelectPaymentCashClickListener(this));

		couponListView.setOnItemClickListener(new SelectPaymentCouponItemClickListener(this));

		// new BigDecimal(double) takes the exact binary value, then half-up rounding to two places
		// gives the display text; for example a price of 25.5 shows as "￥25.50", and a missing
		// price extra shows as "￥0.00".
		BigDecimal bigDecimal = new BigDecimal(washCarPrice).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		cashPaymentText.setText("￥" + bigDecimal);

		requestManager = new RequestManager();

	}

	@Override
	public void onRequestFinish(int requestId, boolean succeeded,
			ApiRequest response, String error) {

		// The dialog goes away on every outcome, success or failure, and the handle is cleared so
		// the next toRequestCoupon starts a new request.
		dismissLoading();
		couponRequest = null;
		if (!succeeded) {
			if (error != null && !error.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(), error);
			} else {
				ToastUtils.show(getApplicationContext(), "获取洗车券失败，请稍后重试!");
			}
		} else {
			// Only request id 13, the one toRequestCoupon sends, is handled; a success with a
			// non-zero code or another response type gets the same failure toast as a failed
			// request.
			if (requestId == 13) {
				if (response != null && response instanceof CouponListRequest
						&& response.getCode() == 0) {
					loadCoupons();
				} else {
					ToastUtils.show(getApplicationContext(), "获取洗车券失败，请稍后重试!");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 起来之后就发请求更新coupon列表，这里要保证是最新的
		CouponManager.getInstance().clear();
		coupons.clear();
		toRequestCoupon();
	}

	public void toRequestCoupon() {
		if (couponRequest == null) {
			// Any leftover dialog is closed before the new one is shown, so at most one loading
			// dialog is referenced.
			dismissLoading();
			loadingDialog = new CommonProgressDialog.Builder(this)
					.setMessage1("正在更新洗车券列表...").show();
			HashMap<String, String> params = new HashMap<String, String>();
			// Request id 13 with no parameters; the reply arrives in onRequestFinish with this
			// activity as listener.
			couponRequest = requestManager.startRequest(
					getApplicationContext(),
					13, 0, params, this);
		}
	}
}
