/*
 * Shows the available-car instructions text from AppConstant without its heading line, with one
 * control that closes the screen.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;

public class SlidingMenuCarInstructionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_car_instruction_activity);
		
		
		// Strips the heading label and the line break after it.
		String carType = AppConstant.AVALIABLE_CAR_INSTRUCTION.replaceAll("服务车型说明：\r\n", "");

		TextView text = (TextView) findViewById(R.id.message);
		text.setText(carType);
		
          findViewById(R.id.order_back).setOnClickListener(new CarInstructionCloseListener(this));
		
	}

}
