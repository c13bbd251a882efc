package com.galmelio.carwash.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmelio.carwash.entity.DiscountsCoupon;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the services a technician added, read from the screen's JSON: "value_adds" items with
 * type_id, name and price. A coupon given for a type id lowers that row: coupon type 1 takes off
 * its value, type 2 keeps value tenths of the price.
 */
public class ServiceDetailAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private final ArrayList<DiscountsCoupon> discounts = new ArrayList<DiscountsCoupon>();

	public ServiceDetailAdapter(String json, Context context) {
		this.context = context;
		try {
			JSONArray array = new JSONObject(json).optJSONArray("value_adds");
			for (int i = 0; array != null && i < array.length(); i++) {
				items.add(array.getJSONObject(i));
				discounts.add(null);
			}
		} catch (Exception e) {
			// No readable list leaves the screen empty.
		}
	}

	private double priceOf(int position) {
		double price = items.get(position).optDouble("price", 0);
		DiscountsCoupon coupon = discounts.get(position);
		if (coupon != null) {
			double value = coupon.value.length() > 0 ? Double.parseDouble(coupon.value) : 0;
			if (coupon.typeId == 1) {
				price = price > value ? price - value : 0;
			} else if (coupon.typeId == 2) {
				price = price * value / 10;
			}
		}
		return price;
	}

	/** A coupon without an id clears that type's coupon. */
	public void updateDiscount(int typeId, DiscountsCoupon discount) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).optInt("type_id", -1) == typeId) {
				discounts.set(i, discount != null && discount.couponId >= 0 ? discount : null);
			}
		}
		notifyDataSetChanged();
	}

	public String getTotalPriceDesc() {
		double total = 0;
		for (int i = 0; i < items.size(); i++) {
			total += priceOf(i);
		}
		return String.format(Locale.US, "%.2f", total);
	}

	/** The chosen coupons as "typeId.couponId|…", the form order submission sends. */
	public String getData() {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (discounts.get(i) != null) {
				if (data.length() > 0) {
					data.append("|");
				}
				data.append(items.get(i).optInt("type_id", -1)).append(".").append(discounts.get(i).couponId);
			}
		}
		return data.toString();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(24, 24, 24, 24);
		row.setText(items.get(position).optString("name") + "  ¥"
				+ String.format(Locale.US, "%.2f", priceOf(position)));
		return row;
	}
}
