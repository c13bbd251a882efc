/*
 * Shows a payment receipt built from the intent extras "order.number", "order.price",
 * "order.finished.time" and "order.charge.type". The title bar's back and confirm views are
 * hidden, and the finish button is handled by PayFinishClickListener. bindOrderInfo formats each
 * value into its own TextView, and the execution text is underlined by adding a paint flag. The
 * lifecycle overrides only call through to super.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.AppUtils;

import java.text.DecimalFormat;

public class PayCompletedActivity extends BaseActivity {	
	
	String orderNumber = "";
	
	
	private TextView executionText 		= null;
	
	
	
	public PayCompletedActivity() {
		super("PayCompletedActivity");
	}
	
	
	private void initTitleBar() {
		
		findViewById(R.id.base_title_confirm).setVisibility(View.INVISIBLE);
		findViewById(R.id.base_title_back).setVisibility(View.INVISIBLE);
		
		TextView titleText = (TextView) findViewById(R.id.base_title_name);
		titleText.setText(getString(R.string.pay_completed_title));
	}
	
	
	

	private void bindOrderInfo(String orderId, double price, String finishedTime, String payType) {

		TextView orderText = (TextView) findViewById(R.id.pay_completed_order_number);
		// 只显示订单号的后7位
		orderText.setText(orderId.substring(Math.max(0, orderId.length() - 7)));

		String priceText;
		// The price arrives in hundredths: 1250 becomes "12.50", and with this pattern 50 becomes
		// ".50" with no leading zero. Zero and NaN are shown as "0.00" instead.
		DecimalFormat decimalFormat = new DecimalFormat("###.00");
		if(price == 0 || Double.isNaN(price)) {
			priceText = "0.00";
		}
		else {
			priceText = decimalFormat.format((price / 100.0));
		}
		
		TextView tv = (TextView) findViewById(R.id.pay_completed_order_price);
		tv.setText(priceText + "元");

		String dayText = "";

		// A finish time that falls today shows as "今天" followed by AppUtils.toTime's result; any
		// other time is shown as the raw string.
		if (AppUtils.isToday(finishedTime)) {
			dayText = "今天";
		}

		tv = (TextView) findViewById(R.id.pay_completed_get_car_time);
		tv.setText(dayText.equalsIgnoreCase("") ? finishedTime : (dayText + AppUtils.toTime(finishedTime)));
		
		tv = (TextView) findViewById(R.id.pay_completed_pay_type);
		
		
		tv.setText(payType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_completed_activity);

		// 初始化标题栏
		initTitleBar();

		// 完成按钮点击事件
		findViewById(R.id.pay_completed_finish).setOnClickListener(new PayFinishClickListener(this));
		
		Intent intent = this.getIntent();
		
		orderNumber = intent.getStringExtra("order.number");
		
		// A missing order number becomes "" so that the substring call has a string to work on; a
		// missing price defaults to 0 and shows as "0.00".
		bindOrderInfo(orderNumber == null ? "" : orderNumber, intent.getDoubleExtra("order.price", 0), intent.getStringExtra("order.finished.time"), intent.getStringExtra("order.charge.type"));
		
		executionText = (TextView) findViewById(R.id.pay_completed_execution);		
		// OR-ing the flag keeps the paint's existing flags and adds the underline.
		executionText.getPaint().setFlags(executionText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
