/*
 * Fetches the coupons for one service type each time the screen resumes and shows them in a list,
 * with the coupon id passed in marked through the adapter. onResume calls toRequestCoupon, which
 * shows a progress dialog and starts request 51. onRequestFinish clears the pending request, then
 * either shows an error toast or builds a new adapter from the returned discounts. The list falls
 * back to an empty view when there are no coupons to show.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.adapter.ServiceCouponAdapter;
import com.galmelio.carwash.entity.CouponData;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.DiscountListListener;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：服务优惠券页面
 */

public class ServiceCouponActivity extends BaseActivity implements
		RequestListener {
	private ListView listView;
	ServiceCouponAdapter couponAdapter;

	/**
	 * Both ids default to -1 when the starting intent lacks the extra.
	 */
	private int serviceTypeId;
	private int currentCouponId;

	/**
	 * Non-null while a fetch is pending; toRequestCoupon starts nothing while it is set.
	 */
	private Request request = null;
	private RequestManager requestHelper = null;
	List<CouponData.Coupon> coupons;
	private String discountsTitle;
	private RelativeLayout emptyView;
	private TextView titleView;

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String SERVICETYPEID = "serviceTypeId";
	public static final String DISCOUNT_ID = "discount_id";
	private CommonProgressDialog progressDialog;
	
	private void initViews() {
		((TextView) findViewById(R.id.base_title_name))
				.setText(getString(R.string.service_coupon));
		findViewById(R.id.base_title_back).setOnClickListener(
				new ServiceCouponCloseClickListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(
				new ServiceCouponBackClickListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_coupon_activity);
		initViews();
		serviceTypeId = getIntent().getIntExtra(SERVICETYPEID, -1);
		currentCouponId = getIntent().getIntExtra(DISCOUNT_ID, -1);
		listView = (ListView) findViewById(R.id.selecte_service_coupon_list);
		emptyView = (RelativeLayout) findViewById(R.id.selecte_service_coupon_list_no_use_discount);
		titleView = (TextView) findViewById(R.id.service_coupon_title_discounts_desc);
		// With no adapter set yet, ListView treats itself as empty, so emptyView shows until the
		// first result arrives.
		listView.setEmptyView(emptyView);
		requestHelper = new RequestManager();
		listView.setOnItemClickListener(new ServiceCouponItemClickListener(this));
	}

	@Override
	public void onRequestFinish(int requestId, boolean success, ApiRequest data,
			String error) {
		dismissProgress();
		// Cleared on every outcome, so the next onResume fetches again.
		request = null;
		if (!success) {
			if (error != null && !error.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(), error);
			} else {
				ToastUtils.show(getApplicationContext(), "获取优惠券失败，请稍后重试!");
			}
			return;
		}
		// 51 is the id passed in toRequestCoupon.
		if (requestId == 51) {
			// A successful call with a nonzero code or another response type still ends in the
			// failure toast.
			if (data != null && data instanceof DiscountListListener
					&& data.getCode() == 0) {
				DiscountListListener model = (DiscountListListener) data;
				coupons = model.discounts;
				discountsTitle = model.discountsDesc;
				showCoupons(coupons, discountsTitle);
			} else {
				ToastUtils.show(getApplicationContext(), "获取洗车券失败，请稍后重试!");
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen refreshes the list unless a fetch is
		// already pending.
		toRequestCoupon();
		super.onResume();
	}
	
	/**
	 * Drops the reference even when the dialog is not showing, so a new one can be built safely.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Sends the service type as text, so a missing extra is sent as "-1", along with expire set to
	 * "0".
	 */
	public void toRequestCoupon() {
		if (request == null) {
			dismissProgress();
			progressDialog = new CommonProgressDialog.Builder(this)
		     .setMessage1("正在更新优惠劵列表...").show();
			Map<String, String> params = new HashMap<>();
			params.put("type", serviceTypeId + "");
			params.put("expire", "0");
			request = requestHelper.startRequest(getApplicationContext(),
					51, 1,
					params, this);
		}
	}

	/**
	 * Builds a new adapter on each result instead of updating the old one, passing the current
	 * coupon id so the adapter can mark it.
	 */
	private void showCoupons(List<CouponData.Coupon> coupons,
			String discountsTitle) {
		titleView.setText(discountsTitle);
		couponAdapter = new ServiceCouponAdapter(coupons, this);
		couponAdapter.setCurrentCouponId(currentCouponId);
		listView.setAdapter(couponAdapter);
	}
}
