/*
 * Shows the order_commit_activity layout and hands its close and confirm clicks to
 * OrderPerCheckBackListener and OrderPerCheckConfirmListener, each given this activity.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;

import com.eldanex.god.R;

public class OrderPerCheckActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_commit_activity);
	findViewById(R.id.close).setOnClickListener(new OrderPerCheckBackListener(OrderPerCheckActivity.this));
	findViewById(R.id.order_commit_btn).setOnClickListener(new OrderPerCheckConfirmListener(OrderPerCheckActivity.this));
		
	}
    
}
