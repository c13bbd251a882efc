/*
 * Returns the tapped service coupon to the order screen. The adapter marks the row as current. The
 * coupon's value, value-added type ID, ID and discount type then go back as extras with RESULT_OK,
 * and the list closes.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmelio.carwash.entity.CouponData;

/**
 * 设置洗车券列表的选择选项
 */
class ServiceCouponItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceCouponActivity activity;

    ServiceCouponItemClickListener(ServiceCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The coupon is read from coupons by position, so that list must follow the rows' order.
        CouponData.Coupon coupon = activity.coupons.get(position);
        // With no adapter, the coupon is still returned, but no row is marked.
        if (activity.couponAdapter != null) {
            activity.couponAdapter.setCurrentPosition(position);
        }

        Intent intent = new Intent(activity, OrderSubmit2Activity.class);
        intent.putExtra("select_service_coupon_price", coupon.value);
        intent.putExtra("select_service_coupon_type_id", coupon.valueAddedTypeId);
        intent.putExtra("select_service_coupon_id", coupon.id);
        intent.putExtra("select_service_discount_type", coupon.typeId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }
}
