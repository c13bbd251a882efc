/*
 * Shows a list of coupons that setCoupons replaces as a whole. Each row is inflated once and
 * reused when recycled, through the CouponItemTag stored as its tag. getView binds every row to
 * its coupon and to the id a pick reports, so a click handler reads the tag rather than the
 * position.
 */
package com.galmelio.carwash.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wash coupons (CouponFragment). A coupon with local status 1 is the "buy" row shown
 * when the user has none. Each row's tag is a CouponItemTag.
 */
public class CouponAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final Activity activity;
	private List<CouponEntity> coupons = new ArrayList<CouponEntity>();

	public CouponAdapter(ListView listView, LayoutInflater inflater, int width, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
	}

	public void setCoupons(List<CouponEntity> coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponItemTag tag;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_selecte_payment_coupon_list, null);
			tag = new CouponItemTag();
			tag.descView = (TextView) convertView.findViewById(R.id.tv_coupon_desc);
			tag.statusView = (TextView) convertView.findViewById(R.id.tv_coupon_status);
			tag.expirationView = (TextView) convertView.findViewById(R.id.tv_coupon_expiration);
			tag.typeImageView = (ImageView) convertView.findViewById(R.id.item_selecter_coupon_imgeview);
			// The selection marker is hidden only when the row is inflated, and nothing below
			// shows it again, so recycled rows keep it hidden.
			convertView.findViewById(R.id.item_select_coupon_normal).setVisibility(View.GONE);
			convertView.setTag(tag);
		} else {
			tag = (CouponItemTag) convertView.getTag();
		}
		CouponEntity coupon = coupons.get(position);
		// Status and expiry are blanked because a recycled view may still carry a real coupon's
		// text, and the early return skips the coupon fields below.
		if (coupon.getLocalStatus() == 1) {
			tag.bind(coupon, -5);
			tag.descView.setText("购买洗车券");
			tag.statusView.setText("");
			tag.expirationView.setText("");
			return convertView;
		}
		// An expired coupon reports -6 instead of its id, so a pick of it can be told apart from a
		// usable coupon.
		tag.bind(coupon, coupon.ismIsExpire() ? -6 : coupon.getID());
		tag.descView.setText("洗车券  " + coupon.getmDesc());
		// For a coupon that has not expired, the coupon_status string is formatted with
		// getmExp_days() as its argument.
		tag.statusView.setText(coupon.ismIsExpire() ? "已过期"
				: activity.getString(R.string.coupon_status, coupon.getmExp_days()));
		tag.expirationView.setText(activity.getString(R.string.coupon_expiration, coupon.getExpirationDateStr()));
		// A special value of 1 picks coupon_icon2, and any other value picks coupon_icon1.
		tag.typeImageView.setImageResource(coupon.getSpecial() == 1 ? R.drawable.coupon_icon2 : R.drawable.coupon_icon1);
		return convertView;
	}
}
