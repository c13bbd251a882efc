/*
 * Bottom tab bar that turns taps into tab numbers and posts them to the MainActivity handler as
 * message 1, with the tab number as arg1. The tab numbers are 1 map, 2 order list, 5 coupon, 6
 * news list and 7 lovecar. setButtonState uses the same numbers to highlight one tab, and the
 * activity can call it to sync the bar. A 500 ms guard drops quick repeat taps on the coupon,
 * lovecar and news tabs.
 */
package com.galmelio.carwash.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.widget.BottomNavigateItemLayout;

/**
 * 下面导航条的fragment
 */
public class BottomNavigateFragment extends BaseFragment implements View.OnClickListener {

	private View ivMap = null;
	private View tvMap = null;
	private View ivOrderList = null;
	private View tvOrderList = null;
	private View ivCoupon = null;
	private View tvCoupon = null;
	private View ivProfile = null;
	private View tvProfile = null;
	private View ivNewsList = null;
	private View tvNewsList = null;

	private View layoutMap = null;
	private View layoutOrderList = null;
	private View layoutCoupon = null;
	private View layoutProfile = null;
	private View layoutNewsList = null;
	private View washCouponsPoint = null; // 洗车券红点
	/**
	 * Starts true. getCouponInitAndSet reads it and clears it, so it reports the first visit to
	 * the coupon screen only once per fragment instance.
	 */
	private boolean couponInit = true; // 进入活动界面，第一次进入更新
	private View layoutLovecar = null;
	private View ivLovecar = null;
	private View tvLovecar = null;
	
	/**
	 * Static so that other classes can reach the mark text without a fragment reference. It is
	 * reassigned each time onCreateView runs.
	 */
	public static TextView tv_mark_info;
	
	/**
	 * Time of the last click that was not dropped by the debounce check. A 0 value lets the first
	 * click through.
	 */
	private long lastClickTime = 0;

	public BottomNavigateFragment() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with a null parent, so layout params in the root element of the
		// layout file are not applied.
		View view = inflater.inflate(R.layout.bootom_navigate_fragment, null);

		layoutMap = view.findViewById(R.id.layout_map);
		// The host activity is cast to MainActivity here, so the callback is only set when this
		// fragment sits in that activity.
		if (layoutMap instanceof BottomNavigateItemLayout) {
			((BottomNavigateItemLayout) layoutMap).setCallback((MainActivity) getActivity());
		}
		ivMap = view.findViewById(R.id.iv_map);
		tvMap = view.findViewById(R.id.tv_map);
		layoutMap.setOnClickListener(this);

		layoutOrderList = view.findViewById(R.id.layout_order_list);
		ivOrderList = view.findViewById(R.id.iv_order_list);
		tvOrderList = view.findViewById(R.id.tv_order_list);
		layoutOrderList.setOnClickListener(this);

		layoutCoupon = view.findViewById(R.id.layout_coupon);
		ivCoupon = view.findViewById(R.id.iv_coupon);
		tvCoupon = view.findViewById(R.id.tv_coupon);
		layoutCoupon.setOnClickListener(this);

		layoutProfile = view.findViewById(R.id.layout_profile);
		ivProfile = view.findViewById(R.id.iv_profile);
		tvProfile = view.findViewById(R.id.tv_profile);
		layoutProfile.setOnClickListener(this);
		washCouponsPoint = view.findViewById(R.id.washcoupons_point);

		layoutNewsList = view.findViewById(R.id.layout_news_list);
		ivNewsList = view.findViewById(R.id.iv_news_list);
		tvNewsList = view.findViewById(R.id.tv_news_list);
		layoutNewsList.setOnClickListener(this);
		tv_mark_info = (TextView) view.findViewById(R.id.tv_mark_info);
		
		layoutLovecar = view.findViewById(R.id.layout_lovecar);
		ivLovecar = view.findViewById(R.id.iv_lovecar);
		tvLovecar = view.findViewById(R.id.tv_lovecar);
		layoutLovecar.setOnClickListener(this);

		// Each new view starts with the map tab highlighted.
		setButtonState(1);
		return view;
	}

	/**
	 * 
	 * 方法描述：获取洗车券界面是否是初次进入该界面，
	 * 
	 * @return boolean
	 */
	public boolean getCouponInitAndSet() {
		// Returns true on the first call only; every later call returns false. For example, calls
		// one, two and three return true, false, false.
		boolean retInit = couponInit;
		couponInit = false;
		return retInit;
	}

	/**
	 * Any non-null message shows the coupon red dot, even an empty string. Only null hides it
	 * (GONE).
	 */
	public void setButtonBadget(String sMsg) {
		int iVisiBle = View.GONE;
		if (null != sMsg) {
			iVisiBle = View.VISIBLE;
		}
		washCouponsPoint.setVisibility(iVisiBle);
	}

	/**
	 * The chosen tab gets bg_tabbar and the other four get bg_tabbar2. Values other than 1, 2, 5,
	 * 6 and 7 change nothing. The profile layout is never restyled here.
	 */
	public void setButtonState(int buttonState) {
		switch (buttonState) {
		case 1:
			setTabSelected(true, false, false, false, false);
			layoutMap.setBackgroundResource(R.drawable.bg_tabbar);
			layoutOrderList.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutCoupon.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutLovecar.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutNewsList.setBackgroundResource(R.drawable.bg_tabbar2);
			break;
		case 2:
			setTabSelected(false, true, false, false, false);
			layoutOrderList.setBackgroundResource(R.drawable.bg_tabbar);
			layoutMap.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutCoupon.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutLovecar.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutNewsList.setBackgroundResource(R.drawable.bg_tabbar2);
			break;
		case 5:
			setTabSelected(false, false, true, false, false);
			layoutCoupon.setBackgroundResource(R.drawable.bg_tabbar);
			layoutMap.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutOrderList.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutLovecar.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutNewsList.setBackgroundResource(R.drawable.bg_tabbar2);
			break;
		case 6:
			setTabSelected(false, false, false, false, true);
			layoutNewsList.setBackgroundResource(R.drawable.bg_tabbar);
			layoutMap.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutOrderList.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutCoupon.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutLovecar.setBackgroundResource(R.drawable.bg_tabbar2);
			break;
		case 7:
			setTabSelected(false,false,false, true,false);
			layoutLovecar.setBackgroundResource(R.drawable.bg_tabbar);
			layoutMap.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutOrderList.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutCoupon.setBackgroundResource(R.drawable.bg_tabbar2);
			layoutNewsList.setBackgroundResource(R.drawable.bg_tabbar2);
			break;
		default:
			break;
		}
	}

	/**
	 * Parameter order is map, order list, coupon, lovecar, news. Case 6 passes true last (news)
	 * and case 7 passes true fourth (lovecar). Icon and label are always set together.
	 */
	private void setTabSelected(boolean isMap, boolean isOrderList,
			boolean isCoupon, boolean isLovecar, boolean isNewsList) {
		ivMap.setSelected(isMap);
		tvMap.setSelected(isMap);

		ivOrderList.setSelected(isOrderList);
		tvOrderList.setSelected(isOrderList);

		ivCoupon.setSelected(isCoupon);
		tvCoupon.setSelected(isCoupon);

		ivLovecar.setSelected(isLovecar);
		tvLovecar.setSelected(isLovecar);
		
		ivNewsList.setSelected(isNewsList);
		tvNewsList.setSelected(isNewsList);
	}

	@Override
	public void onClick(View vTag) {
		// Stays -1 for a click id that matches no case, such as the profile layout, and -1 is then
		// sent as arg1.
		int iState = -1;
		long currentTime = System.currentTimeMillis();
		if (vTag != null) {

			switch (vTag.getId()) {
			case R.id.layout_map:
				iState = 1;
				break;
			case R.id.layout_order_list:
				iState = 2;
				break;
			case R.id.layout_coupon:
				// Example: a click at 1000 ms follows an earlier counted click at 700 ms. The gap
				// is 300 < 500, so it returns at once and lastClickTime keeps the value 700.
				if (currentTime - lastClickTime < 500L) {
					return;
				}
				iState = 5;
				break;
			case R.id.layout_lovecar:
				if (currentTime - lastClickTime < 500L) {
					return;
				}
				iState = 7;
				break;
			case R.id.layout_news_list:
				if (currentTime - lastClickTime < 500L) {
					return;
				}
				iState = 6;
				break;
			}

			MainHandler handler = getCommunicateHandler2();
			if (handler != null) {
				// Message what 1 carries the tab number in arg1, and arg2 is 0.
				handler.obtainMessage(1, iState, 0).sendToTarget();
			}

		}
		// Map and order-list clicks update the time as well. A coupon, lovecar or news tap within
		// 500 ms after any counted click is therefore dropped.
		lastClickTime = currentTime;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
