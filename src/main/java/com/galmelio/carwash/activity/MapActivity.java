/*
 * Hosts a WashMapFragment under a title bar. It passes the coupon and discount extras from the
 * launching intent on to the fragment. When a result comes back under request code 3, it moves the
 * map to the returned coordinates.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.fragment.WashMapFragment;
import com.galmelio.carwash.widget.TitleLayout;

public class MapActivity extends BaseActivity {
	
	/**
	 * Results reach the map only when the picker screen was started with this same value; as a
	 * final int set to a constant, it can serve as a switch case label.
	 */
	public final int locationRequestCode =3;
	TitleLayout titleLayout;
	WashMapFragment mapFragment;
    int serviceDiscount;
    int serviceDiscountType;
    String serviceDiscountPrice;
	CouponEntity coupon;
	boolean showPreorderMsg;
	int serviceDiscountTypeId;

	/**
	 * Integer extras fall back to -1 when absent, and the preorder flag falls back to its own
	 * field value, which is false on first use. All six values go to the fragment in one call, so
	 * mapFragment must already exist; this is why onCreate runs this after addMapFragment.
	 */
	private void readIntentParams(){
		Intent intent = getIntent();
        coupon = intent.getParcelableExtra("order.coupon.object");
        showPreorderMsg = intent.getBooleanExtra("SHOW_PREORDER_MSG",showPreorderMsg);
        serviceDiscount = intent.getIntExtra("service_discount",-1);
        serviceDiscountPrice = intent.getStringExtra("service_discount_price");
        serviceDiscountType = intent.getIntExtra("service_discount_type",-1);
        serviceDiscountTypeId = intent.getIntExtra("SERVICE_DISCOUNT_TYPE_ID",-1);

        mapFragment.setIntentParams(coupon,showPreorderMsg,serviceDiscount,serviceDiscountPrice,serviceDiscountType,serviceDiscountTypeId);
	}
	
	private void addMapFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Kept in a field so that readIntentParams and onActivityResult can call the fragment
		// directly; commit only schedules the transaction.
		mapFragment = new WashMapFragment(true);
		ft.replace(R.id.content_fragment, mapFragment);
		ft.commit();
	}
	
	private void initTitleBar() {
		titleLayout = (TitleLayout)findViewById(R.id.titleLayout);
		titleLayout.setSubTitle("车辆位置");
		titleLayout.setSubTitleCompoundDrawables(R.drawable.title_position, 0,0, 0, 2);
		titleLayout.setTitleCompoundDrawables(0, 0, R.drawable.title_sanjiao, 0, 2);
		titleLayout.setLeftClickListener(new MapCloseListener(this));
		titleLayout.setTitleClickListener(new MapPoiSearchListener(this));
		this.setTitle("停车位置");
	}
	
	/**
	 * This is a String overload, so it does nothing until initTitleBar has found titleLayout.
	 */
	public void setTitle(String title) {
		if  (titleLayout != null) {
			titleLayout.setTitle(title);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case locationRequestCode:
				if  (resultCode == RESULT_OK) {
					// If a coordinate extra is missing, its value becomes 0.0.
					double longitude = data.getDoubleExtra("poi_Longitude", 0.0);
					double latitude = data.getDoubleExtra("poi_Latitude", 0.0);
					mapFragment.refreshLocation(longitude, latitude);
				}
				break;

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		// Must follow setContentView, because initTitleBar looks up the title view in that layout.
		initTitleBar();
		addMapFragment();
		readIntentParams();
	}
}
