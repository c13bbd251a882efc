/*
 * Shows the confirmation screen after a payment, in one of two modes picked by
 * AppConstant.isOrderValueaddPay. Mode 2 fills the shared layout from the add-on payment intent
 * extras, and mode 1 fills it from the OrderInfoEntity parcelable. The share flow starts in
 * showActionSheet, which builds two share rows and sends a request of type 35 with share_type "1".
 * onItemClick then starts the matching share with this activity as the ShareListener, and
 * onSuccess sends the same request with share_type "2". requestSender is only created in
 * showActionSheet, so onSuccess depends on that method having run first.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.ShareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderSuccessActivity extends BaseActivity implements
		ShareListener, RequestListener, ActionSheetNew.ActionSheetListener {

	/**
	 * Static flag that onCreate sets to true whenever this screen is created, whatever the mode.
	 */
	public static boolean ORDER_SUCCESS = false;
	public static String FLAG_ORDER_INFO = "FLAG_ORDER_INFO";
	private TextView statusText;
	private TextView descText;
	private TextView orderIdText;
	private TextView serviceItemText;
	private TextView carTypeText;
	private TextView okText;
	private LinearLayout etaLayout;
	private OrderInfoEntity orderInfo;
	private ActionSheetNew actionSheet;
	ArrayList<View> sheetViews;
	private ShareDialog shareDialog;
	private RequestManager requestSender;

	/**
	 * Values 1 and 2 of isOrderValueaddPay each pick their own title string. Any other value
	 * leaves the title from the layout. The back arrow and the text back button get separate
	 * listeners.
	 */
	private void setupTitleBar() {
		
		if (AppConstant.isOrderValueaddPay == 1) {
			TextView hTitleTV = (TextView) findViewById(R.id.base_title_name);
			hTitleTV.setText(getString(R.string.order_commit_success));
		}else if (AppConstant.isOrderValueaddPay == 2) {
			TextView hTitleTV = (TextView) findViewById(R.id.base_title_name);
			hTitleTV.setText(getString(R.string.order_commit_add_success));
		}
		
		findViewById(R.id.base_title_back).setOnClickListener(
				new OrderSuccessBackClickListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(
				new OrderSuccessHomeClickListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	@Override
	public void cancleButton() {
	}

	@Override
	public void onBackPressed() {
		// Go to main page
		finishAllWithoutMainActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_activity);

		Intent intent = getIntent();
		String orderNumber = intent.getStringExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_ORDERNUM);
		String valueAddeName = intent.getStringExtra(OnlinePaymentActivity.FLAG_VALUE_ADDS_NAME);
		String orderCar = intent.getStringExtra(OnlinePaymentActivity.FLAG_ORDERCAR);	
		orderInfo = (OrderInfoEntity) intent.getParcelableExtra(FLAG_ORDER_INFO);
		DecimalFormat decimalFormat = new DecimalFormat("###.00");
		statusText = (TextView) findViewById(R.id.order_success_status);
		descText = (TextView) findViewById(R.id.order_success_desc);
		orderIdText = (TextView) findViewById(R.id.order_id);
		serviceItemText = (TextView) findViewById(R.id.order_service_item);
		carTypeText = (TextView) findViewById(R.id.order_car_type);
		okText = (TextView) findViewById(R.id.order_ok);
		etaLayout = (LinearLayout) findViewById(R.id.order_eta_layout);
		
		// Add-on mode reuses the order layout. It relabels the service-item caption, takes its
		// values from the intent extras, and hides the description, tip, OK button and ETA row.
		if (AppConstant.isOrderValueaddPay == 2) {
			statusText.setText("追加服务已支付成功!");
			descText.setVisibility(View.GONE);
			orderIdText.setText(orderNumber);
			((TextView)findViewById(R.id.order_service_item_desc)).setText("追加项目");
			serviceItemText.setText(valueAddeName);
			carTypeText.setText(orderCar);
			((TextView)findViewById(R.id.order_success_tip)).setVisibility(View.GONE);
			okText.setVisibility(View.GONE);
			etaLayout.setVisibility(View.GONE);
		}else if (AppConstant.isOrderValueaddPay == 1) {
			// Normal mode needs the parcelable order. Every shown field, including ETA, status and
			// the OK button label, comes from that entity.
			if (orderInfo != null) {
				statusText.setText(R.string.order_success_title);
				descText.setVisibility(View.VISIBLE);
				orderIdText.setText(orderInfo.getOrderNum());
				String amount = decimalFormat.format(orderInfo.getOriginAmount())+ "元（洗车券抵扣）";
				serviceItemText.setText(orderInfo.getServerItemsDesc());
				((TextView) findViewById(R.id.order_eta))
						.setText(orderInfo.getEtaCnString());
				carTypeText.setText(orderInfo.getModel());
				((TextView) findViewById(R.id.order_status)).setText(orderInfo
						.getStatusName());
				okText.setText(orderInfo.getShareBtn());
			} else {
				// With no order info, this leaves through the same path as the back key. The rest
				// of onCreate still runs afterwards.
				onBackPressed();
			}
		}
		
		ORDER_SUCCESS = true;
		findViewById(R.id.order_ok).setOnClickListener(
				new OrderSuccessAddPhotoClickListener(this));

		setupTitleBar();

		// The theme is set after the layout is inflated, so it only affects views created later
		// from this context, such as the share action sheet.
		setTheme(R.style.ActionSheetShare);
	}

	@Override
	protected void onDestroy() {
		// A share dialog that is still showing is dismissed first, so its window does not outlive
		// the activity.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onError(ShareListener.ShareResult errorResult) {
	}

	@Override
	public void onItemClick(int position) {
		// Positions match the row order built in showActionSheet: 0 shares to a single contact and
		// 1 shares to the group feed. Each path first checks that the client supports that share
		// kind, and otherwise shows a toast.
		if (position == 0) {
			if (BaseApplication.mShare.isWeixinMsgOk()) {
				// The message and link come from orderInfo, and the icon is decoded from resources
				// on each click. Passing this routes the outcome to onSuccess or onError.
				BaseApplication.mShare.weixinShareUrlUser("上门洗车顶呱呱",
						orderInfo.getShareMsg(), orderInfo.getShareUri(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.share_icon), this);
			} else {
				ToastUtils.show(this, "您的微信版本过低或未安装微信，无法分享到好友");
			}
		}
		if (position == 1) {
			if (BaseApplication.mShare.isWeixinGroupOk()) {
				BaseApplication.mShare.weixinShareUrlGroup("上门洗车顶呱呱",
						orderInfo.getShareMsg(), orderInfo.getShareUri(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.share_icon), this);
			} else {
				ToastUtils.show(this, "您的微信版本过低或未安装微信，无法分享到朋友圈");
			}
		}

	}

	@Override
	public void onRequestFinish(int requestType, boolean success,
			ApiRequest result, String erroInfo) {
	}

	/**
	 * Reports a finished share to the server as share_type "2", using the same request type 35 and
	 * order keys that showActionSheet sends with share_type "1". The order id is turned into a
	 * string by appending "".
	 */
	@Override
	public void onSuccess(String message) {
		if (orderInfo != null) {
			Map<String, String> params = new HashMap<>();
			params.put("order_numb", orderInfo.getOrderNum());
			params.put("order_id", orderInfo.getOrderId() + "");
			params.put("share_type", "2");
			requestSender.startRequest(OrderSuccessActivity.this,
					35, 0, params, this);
		}
	}

	public void showActionSheet() {
		actionSheet = new ActionSheetNew(this);
		actionSheet.setCancelButtonTitle("取消");
		actionSheet.setCancleButtonSize(20f);
		View sheetView = null;
		// Builds exactly two rows. Index 0 gets the first title and index 1 the second, and these
		// indexes are the positions onItemClick later receives.
		for (int i = 0; i < 2; i++) {
			sheetView = getLayoutInflater().inflate(
					R.layout.share_actionsheet_layout, null);
			TextView shareTitle = (TextView) sheetView
					.findViewById(R.id.action_sheet_title);
			if (i == 1) {
				shareTitle.setText("分享到朋友圈");
			} else {
				shareTitle.setText("分享给好友");
			}
			sheetViews.add(sheetView);
		}

		actionSheet.setItems(sheetViews);
		actionSheet.setItemClickListener(this);
		// Touches outside the menu do not dismiss it, so the user must pick a row or cancel.
		actionSheet.setCancelableOnTouchMenuOutside(false);
		actionSheet.showMenu();

		// Opening the sheet is itself reported as share_type "1" before any share happens. The
		// request manager is created here on first use.
		if (orderInfo != null) {
			Map<String, String> params = new HashMap<>();
			params.put("order_numb", orderInfo.getOrderNum());
			params.put("order_id", orderInfo.getOrderId() + "");
			params.put("share_type", "1");
			if (requestSender == null) {
				requestSender = new RequestManager();
			}
			requestSender.startRequest(OrderSuccessActivity.this,
					35, 0, params, this);
		}
	}

}
