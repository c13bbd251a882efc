/*
 * Reads BuyCouponActivity's fields on every call and keeps no copy of them. After payTypeList or
 * selectedPayIndex changes, the list redraws only when notifyDataSetChanged is called. Rows are
 * recycled through convertView.
 */
package com.galmelio.carwash.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.PayTypeEntity;

/**
 * The pay types of BuyCouponActivity (its payTypeList), one row each, the row at
 * selectedPayIndex ticked.
 */
class CouponAdapter extends BaseAdapter {
	final BuyCouponActivity activity;

	CouponAdapter(BuyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null payTypeList counts as zero rows, so the list can be attached before the pay types
		// are set.
		return activity.payTypeList == null ? 0 : activity.payTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.payTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_pay_type, null);
		}
		// The price always shows two decimals; for example, an amount of 12.5 reads 12.50元.
		PayTypeEntity payType = activity.payTypeList.get(position);
		// The tick is set on every call, whether on or off, so a recycled row never keeps a tick
		// from an earlier position.
		convertView.findViewById(R.id.ib_check).setSelected(position == activity.selectedPayIndex);
		((TextView) convertView.findViewById(R.id.text_desc)).setText(payType.getmDesc());
		((TextView) convertView.findViewById(R.id.text_price)).setText(String.format("%.2f元", payType.getmNeedpayAmount()));
		return convertView;
	}
}
