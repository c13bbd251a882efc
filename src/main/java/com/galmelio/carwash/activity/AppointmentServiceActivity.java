/*
 * Books a car wash appointment: the launching intent brings the location, car and services, then
 * the server is asked for time slots and price, and the user picks car, service, slot and coupon
 * before submitting. Control runs initViews, then bindPreOrderData, then requestPriceInfo, and
 * each server reply comes back in onRequestFinish, which dispatches on request codes 61 (car and
 * service data), 62 (slots and price) and 63 (order submission). Price state (basePrice, the
 * discount fields, payRate) is shared and recomputed by setPrice, which setDiscount, setSelectInfo
 * and updateDiscountView all reach. Submit is wired only when updateSubmitState sees a selected
 * slot and a checked agreement. Child screens for picking a car, adding a car and picking a coupon
 * return through onActivityResult, which starts new requests.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.DiscountsCoupon;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.OrderTimeGroup;
import com.galmelio.carwash.model.OrderTimeItem;
import com.galmelio.carwash.model.PreOrderCarInfo;
import com.galmelio.carwash.model.PreServiceInfo;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.OrderSubmitResponse;
import com.galmelio.carwash.request3.PreOrderServiceResponse;
import com.galmelio.carwash.request3.PreOrderTimeResponse;
import com.galmelio.carwash.utils.SchemaUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.InformationDialog;
import com.galmelio.carwash.widget.TimeSelectPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, request and action sheet listener, so every button, every server
 * reply and every sheet row goes through onClick, onRequestFinish and onItemClick.
 */
public class AppointmentServiceActivity extends BaseActivity implements OnClickListener,
		RequestListener, ActionSheetNew.ActionSheetListener {

	/**
	 * Request codes for child screens; onActivityResult compares against 200 and 300 as literals
	 * equal to the first two of these, so changing a value here also needs a change there.
	 */
	private static final int REQUEST_GET_CARINFO = 200;
	private static final int REQUEST_SERVICE_COUPON = 300;
	private static final int REQUEST_ADD_CAR = 400;

	private TextView submitButton;

	private LatLng location;
	private String poiName;

	private TextView carPlateText;
	private TextView carBrandText;
	private TextView positionText;
	private TextView serviceTypeText;
	private TextView serviceTimeText;
	private TextView servicePriceText;
	private TextView discountPriceText;
	private TextView countPriceText;// 服务总价

	private RelativeLayout discountContainer;

	private TextView waxText;
	private String waxUrl = "";

	private TextView realPriceText;

	private EditText referralCodeInput;// 推荐码
	private EditText remarkInput;// 备注

	private LinearLayout preOrderInfoLayout;// 加载成功时显示的布局
	private LinearLayout addCarLayout;
	private LinearLayout hasCarInfoLayout;
	private RelativeLayout priceLayout;// 显示价格和确认下单的布局
	private CheckBox agreementCheckBox;// 同意协议
	private RelativeLayout preOrderTimeLayout;// 服务时间
	private TextView agreementLink;// 同意协议的链接
	private TextView discountTypeText;// 打折券类型
	private TextView payNowText;// 立即支付的点击广告

	/**
	 * -1 means no car, service or coupon chosen; a serviceId of -1 makes bindPreOrderData fall
	 * back to the first service, and a discountId of -1 keeps the coupon picker from opening.
	 */
	private int carId = -1;
	private int serviceId = -1;
	private int discountId = -1;

	/**
	 * Pricing state read by setPrice: basePrice is the selected slot's price, discountType 1
	 * subtracts discountValue, 2 multiplies by discountValue/10, and any other type leaves
	 * basePrice unchanged.
	 */
	private double finalPrice = 0; // 实际价格
	private double basePrice = 0; // 服务价格
	private double adPrice;
	private double discountValue = 0; // 优惠数量
	private int discountType = 0; // 优惠券类型
	private String discountTitle;
	/**
	 * Slot lists replaced wholesale by responses to requests 62 and 63 and handed to the time
	 * picker; orderGroups is the list scanned to match the current selection.
	 */
	private List<PreServiceInfo> serviceInfos = new ArrayList<PreServiceInfo>();
	private ArrayList<OrderTimeGroup> orderGroups = new ArrayList<OrderTimeGroup>();
	private ArrayList<OrderTimeGroup> timeGroups = new ArrayList<OrderTimeGroup>();
	private ArrayList<OrderTimeGroup> extraGroups = new ArrayList<OrderTimeGroup>();
	/**
	 * autoOrderItem and defaultOrderItem come from the server; selectedOrderItem is the chosen
	 * slot, and being non-null is one of the two conditions for enabling submit.
	 */
	public OrderTimeItem autoOrderItem;
	private OrderTimeItem selectedOrderItem;
	private OrderTimeItem defaultOrderItem;
	private DiscountsCoupon serviceCoupon;
	private PreOrderCarInfo carInfo = new PreOrderCarInfo();

	/**
	 * firstLaunch limits the automatic add-car screen to one opening; firstLoad makes
	 * updateOrderInfo adopt the server default slot only on its first call, whether or not slots
	 * came back.
	 */
	private boolean firstLaunch = true;// 没有车辆时只自动打开一次添加车辆页面
	private boolean firstLoad = true;

	/**
	 * Set to 1 by requestInitData and 2 by requestPriceInfo, so the retry view repeats whichever
	 * of the two ran last.
	 */
	private int requestType;
	private InformationDialog infoDialog;

	public String agreementText;
	public String agreementUrl;

	private CommonProgressDialog progressDialog;

	private RequestManager requestManager;

	/**
	 * Multiplier for the lowest-pay line in setPrice; initViews overwrites it from the intent with
	 * a default of 0, and a successful request 61 overwrites it again.
	 */
	private double payRate = -1;

	private String recommendName = null;

	private String recommendUrl = null;

	/**
	 * Reads the launching intent, binds views and listeners, then shows the car and service data
	 * the intent carried; the intent is expected to hold a "bundle" extra with "carinfo" and
	 * "serviceinfo" entries.
	 */
	private void initViews() {

		Intent intent = getIntent();

		location = (LatLng) intent.getParcelableExtra("location");
		poiName = intent.getStringExtra("poi.name");

		agreementUrl = intent.getStringExtra("url");
		agreementText = intent.getStringExtra("str");

		// A missing "recommend_price" extra gives payRate 0, so the lowest-pay line would show
		// 0.00.
		adPrice = intent.getDoubleExtra("ad_sale", 0);
		// 支持最低比率
		payRate = intent.getDoubleExtra("recommend_price", 0);

		recommendName = intent.getStringExtra("recommend_name");

		recommendUrl = intent.getStringExtra("recommend_url");

		positionText = (TextView) findViewById(R.id.tv_position);
		positionText.setText(poiName);

		carPlateText = (TextView) findViewById(R.id.tv_car_plate);
		carBrandText = (TextView) findViewById(R.id.tv_car_brand);

		serviceTypeText = (TextView) findViewById(R.id.tv_service_type);

		waxText = (TextView) findViewById(R.id.text_wax);
		waxText.getPaint().setFlags(waxText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		serviceTimeText = (TextView) findViewById(R.id.tv_service_time);

		servicePriceText = (TextView) findViewById(R.id.tv_service_price);
		discountContainer = (RelativeLayout) findViewById(R.id.rl_discount_container);
		discountPriceText = (TextView) findViewById(R.id.tv_service_discount_price);
		countPriceText = (TextView) findViewById(R.id.tv_count_price);

		waxText.setOnClickListener(this);

		realPriceText = (TextView) findViewById(R.id.tv_discount_price_real);

		agreementCheckBox = (CheckBox) findViewById(R.id.iv_confirm_agreement);

		submitButton = (TextView) findViewById(R.id.tv_submit_order);
		referralCodeInput = (EditText) findViewById(R.id.et_worker_num);
		remarkInput = (EditText) findViewById(R.id.et_mark);

		preOrderInfoLayout = (LinearLayout) findViewById(R.id.pre_order_info);
		addCarLayout = (LinearLayout) findViewById(R.id.ll_add_car);
		hasCarInfoLayout = (LinearLayout) findViewById(R.id.ll_has_car_info);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_price);
		agreementLink = (TextView) findViewById(R.id.tv_agreeement);
		discountTypeText = (TextView) findViewById(R.id.tv_discount_type_str);
		payNowText = (TextView) findViewById(R.id.pay_right_now);
		// The underline flag is OR-ed into the existing paint flags so the other flags are kept.
		payNowText.getPaint().setFlags(payNowText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		agreementLink.getPaint().setFlags(agreementLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// 点击“使用和服务”时间
		findViewById(R.id.tv_agreeement).setOnClickListener(this);
		findViewById(R.id.tv_submit_order).setOnClickListener(this);

		findViewById(R.id.rl_pre_order_time).setOnClickListener(this);
		preOrderTimeLayout = (RelativeLayout) findViewById(R.id.rl_pre_order_time);
		findViewById(R.id.rl_select_car).setOnClickListener(this);
		findViewById(R.id.iv_select_service).setOnClickListener(this);
		findViewById(R.id.rl_service_select).setOnClickListener(this);

		findViewById(R.id.rl_discount_container).setOnClickListener(this);
		findViewById(R.id.rl_add_car).setOnClickListener(this);
		findViewById(R.id.pay_right_now).setOnClickListener(this);
		// 选中协议
		agreementCheckBox.setChecked(true);
		// The agreement starts checked; each toggle re-runs updateSubmitState, so unchecking it
		// disables submit and hides the price even with a slot chosen.
		agreementCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						updateSubmitState();
					}
				});

		Intent i = getIntent();
		Bundle bundle = i.getBundleExtra("bundle");
		carInfo = (PreOrderCarInfo) bundle.getSerializable("carinfo");
		serviceInfos = (List<PreServiceInfo>) bundle
				.getSerializable("serviceinfo");

		// The submit listener set above is removed again before data is bound; only
		// updateSubmitState attaches it once a slot is selected.
		submitButton.setOnClickListener(null);
		bindPreOrderData();
	}

	/**
	 * Stores the coupon fields and reprices at once, so callers need not call setPrice; passing
	 * -1, 0, 0.0 and "" clears the discount, since type 0 leaves finalPrice equal to basePrice.
	 */
	private void setDiscount(int discountId, int discountType,
			double discountValue, String discountTitle) {

		this.discountId = discountId;
		this.discountType = discountType;
		this.discountValue = discountValue;
		this.discountTitle = discountTitle;
		setPrice();

	}

	/**
	 * Reconciles the selected slot with newly received slot lists and sets the time row, basePrice
	 * and discount. It runs after request 62, where selectedOrderItem has just been cleared, and
	 * after a rejected order from request 63, where the earlier selection is kept; errCoed picks
	 * the path when no slots are listed.
	 */
	private void updateOrderInfo(ApiRequest carwashModel,
			DiscountsCoupon discountsCoupon, int errCoed) {

		if (orderGroups.size() != 0) {

			// On the first call only, a missing selection becomes the server default, and an
			// existing selection is dropped when no default came. Because request 62 clears the
			// selection first, later slot responses end with no slot chosen and the prompt to pick
			// a time.
			if (firstLoad) {
				firstLoad = false;
				if (selectedOrderItem == null) {// 第一次进入时，如果没有选择订单，那么设置选择订单为默然订单,如果没有默认订单不做反应
					selectedOrderItem = defaultOrderItem;
				} else {
					if (defaultOrderItem == null) {
						selectedOrderItem = null;
					}
				}
			}

			if (defaultOrderItem != null) {

				if (selectedOrderItem != null) {

					// Looks for the selection among the new slots by equal start and end times; a
					// match replaces it and sets isExist only when its available flag differs, so
					// a match with the same flag still falls through to the autoOrderItem check
					// below.
					boolean isExist = false;
					for (int i = 0; i < orderGroups.size(); i++) {
						OrderTimeGroup group = orderGroups.get(i);
						for (int j = 0; j < group.items.size(); j++) {
							OrderTimeItem tempOrderItem = group.items
									.get(j);
							if (tempOrderItem.startTime == selectedOrderItem.startTime
									&& tempOrderItem.endTime == selectedOrderItem.endTime) {
								if (tempOrderItem.available != selectedOrderItem.available) {
									selectedOrderItem = tempOrderItem;
									isExist = true;
								}
							}
						}
					}

					// Not replaced from the lists: the auto slot is adopted when it has the same
					// times and a different available flag; with other times, or no auto slot, the
					// old selection is kept and flagged unavailable.
					if (!isExist) {
						if (autoOrderItem != null) {

							if (autoOrderItem.startTime == selectedOrderItem.startTime
									&& autoOrderItem.endTime == selectedOrderItem.endTime) {
								if (autoOrderItem.available != selectedOrderItem.available) {
									selectedOrderItem = autoOrderItem;
								}
							} else
								selectedOrderItem.available = false;
						} else
							selectedOrderItem.available = false;
					}

					// The price is shown from the selection and becomes basePrice; a price of 35.0
					// shows as "￥35.0" because the double is concatenated directly.
					preOrderTimeLayout.setClickable(true);
					findViewById(R.id.iv_select_time).setVisibility(
							View.VISIBLE);
					setPreOrderTime(selectedOrderItem.dateText + "\r\n"
							+ selectedOrderItem.timeText, "￥" + selectedOrderItem.price);
					// setPreOrderTime always resets the colour to black, so every colour here is
					// set after calling it.
					serviceTimeText.setTextColor(Color.parseColor("#000000"));
					basePrice = selectedOrderItem.price;
				} else {
					preOrderTimeLayout.setClickable(true);
					findViewById(R.id.iv_select_time).setVisibility(
							View.VISIBLE);
					setPreOrderTime("请选择时间", "");
					serviceTimeText.setTextColor(Color.parseColor("#ef414d"));
					basePrice = 0;
				}
			} else {
				preOrderTimeLayout.setClickable(true);
				findViewById(R.id.iv_select_time).setVisibility(View.VISIBLE);
				setPreOrderTime(carwashModel.getMessage(), "");
				serviceTimeText.setTextColor(Color.parseColor("#ef414d"));
				basePrice = 0;
			}

			// Any applied discount is cleared here; updateDiscountView below re-applies the server
			// coupon when a coupon and a selection both exist, so a hand-picked coupon is replaced
			// after each slot refresh.
			setDiscount(-1, 0, 0.0d, "");

		} else {
			// With no slots, the time row is disabled and shows the server message when the code
			// is 50009 or the response is a slot response; both blocks do the same steps, and an
			// order response with another code leaves the row unchanged.
			if (firstLoad)
				firstLoad = false;

			if (errCoed == 50009) {
				selectedOrderItem = null;
				preOrderTimeLayout.setClickable(false);
				setPreOrderTime(carwashModel.getMessage(), "");
				findViewById(R.id.iv_select_time).setVisibility(View.GONE);
				serviceTimeText.setTextColor(Color.parseColor("#ef414d"));
				basePrice = 0;
			}

			if (carwashModel instanceof PreOrderTimeResponse && errCoed != 50009) {
				selectedOrderItem = null;
				preOrderTimeLayout.setClickable(false);
				setPreOrderTime(carwashModel.getMessage(), "");
				findViewById(R.id.iv_select_time).setVisibility(View.GONE);
				serviceTimeText.setTextColor(Color.parseColor("#ef414d"));
				basePrice = 0;
			}
		}
		updateDiscountView();
		updateSubmitState();
	}

	/**
	 * Rather than disabling the view, the listener is detached when no slot is selected or the
	 * agreement is unchecked, and the price row turns invisible while keeping its space.
	 */
	final void updateSubmitState() {
		if (selectedOrderItem != null && agreementCheckBox.isChecked()) {
			submitButton.setOnClickListener(this);
			submitButton.setBackground(getResources().getDrawable(
					io.rong.imkit.R.drawable.button_blue));
			priceLayout.setVisibility(View.VISIBLE);
		} else {
			submitButton.setOnClickListener(null);
			submitButton.setBackground(getResources().getDrawable(
					R.drawable.button_gray));
			priceLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each call builds and shows a new dialog, skipped once the activity is finishing.
	 */
	private void showProgress() {
		if (!isFinishing()) {
			progressDialog = new CommonProgressDialog.Builder(this).setMessage1(
					"正在加载...").show();
		}
	}

	/**
	 * Dismisses the dialog if it is still showing; does nothing once the activity is finishing.
	 */
	private void hideProgress() {
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

	}

	/**
	 * Both back controls finish with the same downward exit animation; the confirm button is
	 * hidden.
	 */
	private void initTitleBar() {
		TextView titleName = (TextView) findViewById(R.id.base_title_name);
		titleName.setText(getString(R.string.service_order_title_appointment));
		findViewById(R.id.base_title_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppointmentServiceActivity.this.finish();
						overridePendingTransition(0,
								R.anim.activity_down_out_slient);
					}
				});
		findViewById(R.id.base_text_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppointmentServiceActivity.this.finish();
						overridePendingTransition(0,
								R.anim.activity_down_out_slient);
					}
				});
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	/**
	 * Sends request 63 with car, service, slot times, coupon id (-1 when none), remark, location,
	 * referral code and address. requestManager is used without being created here, so
	 * requestPriceInfo or requestInitData must have run first.
	 */
	private void submitOrder() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("carid", "" + carId);
		paramsMap.put("vaid", "" + serviceId);
		paramsMap.put("starttime", "" + selectedOrderItem.startTime);
		paramsMap.put("endtime", "" + selectedOrderItem.endTime);
		paramsMap.put("discountid", "" + discountId);
		paramsMap.put("remark", "" + remarkInput.getText().toString().trim());
		paramsMap.put("carid", "" + carId);
		paramsMap.put("lon", "" + location.longitude);
		paramsMap.put("lat", "" + location.latitude);
		paramsMap.put("referral_code", referralCodeInput.getText().toString()
				.trim());
		paramsMap.put("address", poiName);

		showProgress();

		requestManager.startRequest(this, 63,
				0, paramsMap, this);
	}

	/**
	 * Service sheet state; selectedServiceIndex indexes serviceInfos, with -1 meaning none chosen
	 * in the sheet.
	 */
	private ActionSheetNew actionSheet;
	private ArrayList<View> actionSheetViews;
	private int selectedServiceIndex = -1;

	/**
	 * Rebuilds the sheet on each opening: a header at position 0, then one row per service at
	 * position i+1, which is why onItemClick subtracts one. Each row's price link uses this
	 * activity as listener, so it opens the currently selected service's page rather than that
	 * row's.
	 */
	private void showServiceMenu() {

		actionSheet = new ActionSheetNew(AppointmentServiceActivity.this, false);
		actionSheet.setCancelButtonTitle("取消");

		if (actionSheetViews == null)
			actionSheetViews = new ArrayList<View>();
		else
			actionSheetViews.clear();

		if (selectedServiceIndex == -1)
			selectedServiceIndex = 0;

		TextView headView = new TextView(AppointmentServiceActivity.this);
		headView.setText("清选择服务");
		headView.setTextSize(16);
		headView.setTextColor(Color.parseColor("#000000"));
		headView.setGravity(Gravity.CENTER);
		actionSheetViews.add(headView);

		for (int i = 0; i < serviceInfos.size(); i++) {
			View view = (View) View.inflate(AppointmentServiceActivity.this,
					R.layout.item_action_sheet_preorder, null);
			CheckBox serviceCheck = (CheckBox) view
					.findViewById(R.id.wax_checkbox);
			serviceCheck.setClickable(false);
			serviceCheck.setTag(i);
			if (selectedServiceIndex == i)
				serviceCheck.setChecked(true);
			actionSheetViews.add(view);

			TextView waxitem = (TextView) view
					.findViewById(R.id.tv_wax_item);

			TextView waxPriceitem = (TextView) view
					.findViewById(R.id.text_wax_price);
			waxPriceitem.getPaint().setFlags(waxPriceitem.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			waxPriceitem.setOnClickListener(AppointmentServiceActivity.this);

			waxitem.setText(serviceInfos.get(i).name);
		}

		actionSheet.setItems(actionSheetViews);
		actionSheet.setItemClickListener(this);
		actionSheet.setCancelableOnTouchMenuOutside(false);
		actionSheet.showMenu();

	}

	/**
	 * Pushes carInfo and serviceInfos into the views and starts the next request. The service
	 * shown is the last whose id equals serviceId, otherwise the first; with no match
	 * selectedServiceIndex stays -1, and the sheet then checks index 0, matching that first
	 * service.
	 */
	private void bindPreOrderData() {

		payNowText.setText(recommendName);

		agreementLink.setText(agreementText);

		this.agreementUrl = agreementUrl;

		if (serviceInfos.size() != 0) {

			hasCarInfoLayout.setVisibility(View.VISIBLE);

			PreServiceInfo defautInfo = serviceInfos.get(0);

			selectedServiceIndex = -1;

			for (int i = 0; i < serviceInfos.size(); i++) {
				if (serviceId == serviceInfos.get(i).id) {
					defautInfo = serviceInfos.get(i);
					selectedServiceIndex = i;
				}
			}

			serviceTypeText.setText(defautInfo.name);
			waxUrl = defautInfo.detail.url;
			serviceId = defautInfo.id;

		}

		// A car with no services hides the service block and shows a toast, yet the price request
		// below still runs.
		if (serviceInfos.size() == 0 && carInfo != null) {
			hasCarInfoLayout.setVisibility(View.GONE);
			ToastUtils.show(BaseApplication.getAppContext(),
					"该车辆不支持预约服务");

			if (infoDialog != null) {
				infoDialog.dismiss();
				infoDialog = null;
			}
		}

		// With a car, request 62 fetches slots and price; without one, the add-car block replaces
		// the order info and LoveCarActivity opens automatically only once, its result triggering
		// request 61.
		if (carInfo != null) {
			// 如果有车请求数据,否则添加车

			carId = carInfo.id;
			requestPriceInfo();
			carPlateText.setText(carInfo.plateNumber);
			carBrandText.setText(carInfo.brand + "  " + carInfo.series + "  "
					+ carInfo.model);

			addCarLayout.setVisibility(View.GONE);
			preOrderInfoLayout.setVisibility(View.VISIBLE);

		} else {

			hideProgress();

			addCarLayout.setVisibility(View.VISIBLE);
			preOrderInfoLayout.setVisibility(View.GONE);

			if (firstLaunch) {
				startActivityForResult(new Intent(this, LoveCarActivity.class),
						REQUEST_ADD_CAR);
				firstLaunch = false;
			}


		}
	}

	/**
	 * Request 62 for the current service and car at the location; requestManager is created on
	 * first use here or in requestInitData.
	 */
	private void requestPriceInfo() {

		showProgress();

		requestType = 2;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vaid", "" + serviceId);
		params.put("carid", "" + carId);
		params.put("lon", "" + location.longitude);
		params.put("lat", "" + location.latitude);
		if (requestManager == null) {
			requestManager = new RequestManager();
		}
		requestManager.startRequest(this, 62, 0,
				params, this);

	}

	/**
	 * Request 61 for car and service data at the location; carId is -1 when no car is chosen yet.
	 */
	private void requestInitData() {

		showProgress();

		requestType = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", "" + location.longitude);
		params.put("lat", "" + location.latitude);
		params.put("carid", "" + carId);
		if (requestManager == null) {
			requestManager = new RequestManager();
		}
		requestManager.startRequest(this,
				61, 0, params, this);

	}

	/**
	 * Shows the coupon row only with a server coupon and a selected slot, then applies the coupon
	 * through setDiscount, which reprices; the value is a string parsed as a double, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private void updateDiscountView() {
		if (serviceCoupon == null || selectedOrderItem == null) {
			discountContainer.setVisibility(View.GONE);
		} else {
			discountContainer.setVisibility(View.VISIBLE);
			setDiscount(serviceCoupon.couponId, serviceCoupon.typeId,
					Double.parseDouble(serviceCoupon.value),
					serviceCoupon.nameDesc);
		}
	}

	@Override
	public void cancleButton() {
	}

	/**
	 * Only RESULT_OK results act: a chosen car or an added car reloads through request 61, and a
	 * chosen coupon replaces id, type and value and reprices.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				if (data == null) {
					return;
				}
				// 选择车辆
				carId = data.getIntExtra("SELECTE_CAR_ID", -1);
				requestInitData();

			}
			if (requestCode == 300) {
				// 打折券
				if (data == null) {
					return;
				}

				// The picker returns the coupon's id, discount kind and value, not a title, so the
				// shown title stays.
				discountId = data.getIntExtra("select_service_coupon_id", -1);
				discountType = data.getIntExtra("select_service_discount_type", 0);
				// The value arrives as a string extra; "5" with type 1 takes 5 off basePrice.
				discountValue = Double
						.parseDouble(data.getStringExtra("select_service_coupon_price"));
				setDiscount(discountId, discountType, discountValue, discountTitle);
			}
			if (requestCode == REQUEST_ADD_CAR) {

				requestInitData();

			}
		}
	}

	/**
	 * One handler for this screen's views and the sheet rows; the submit button reaches it only
	 * while updateSubmitState has attached the listener.
	 */
	@Override
	public void onClick(View view) {

		Intent intent;
		switch (view.getId()) {
		case R.id.rl_add_car:
			startActivityForResult(new Intent(this, LoveCarActivity.class),
					REQUEST_ADD_CAR);
			break;

		// The car picker opens only when a car exists and is told the current carId.
		case R.id.rl_select_car:
			// 打开选择车辆页面，结果返回时刷新页面
			if (carInfo != null) {
				intent = new Intent(this, SelecterCarActivity.class);
				intent.putExtra("SELECTE_CAR_ID", carId);
				startActivityForResult(intent, REQUEST_GET_CARINFO);
			}
			break;

		case R.id.rl_service_select:
			// 显示服务选择菜单
			if (serviceInfos.size() != 0) {
				showServiceMenu();
			}
			break;

		case R.id.text_wax:
			if (!TextUtils.isEmpty(waxUrl)) {
				com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity.startWebActivity(this,
						waxUrl);
			}
			break;

		// The picker opens preset to the current slot if it is still available, otherwise to the
		// server default, which may be null; nothing happens while there are no slots.
		case R.id.rl_pre_order_time:
			// 显示时间选择框
			if (orderGroups.size() != 0) {

				OrderTimeItem defaultOrder = new OrderTimeItem();

				if (selectedOrderItem == null) {
					defaultOrder = defaultOrderItem;
				} else {
					if (selectedOrderItem.available) {
						defaultOrder = selectedOrderItem;
					} else {
						defaultOrder = defaultOrderItem;
					}
				}

				TimeSelectPopupWindow timePopWindow = new TimeSelectPopupWindow(
						AppointmentServiceActivity.this, orderGroups,
						timeGroups, extraGroups, autoOrderItem, defaultOrder);

				timePopWindow.showAtLocation((View) findViewById(R.id.rl_main),
						Gravity.BOTTOM, 0, 0);
			}
			break;

		// The coupon picker opens only while a coupon is applied and receives the service id and
		// current coupon id.
		case R.id.rl_discount_container:

			if (discountId != -1) {
				intent = new Intent(this,
						ServiceCouponActivity.class);
				intent.putExtra(ServiceCouponActivity.SERVICETYPEID, serviceId);
				intent.putExtra("discount_id", discountId);
				startActivityForResult(intent, REQUEST_SERVICE_COUPON);
			}
			break;

		case R.id.tv_agreeement:
			if (!TextUtils.isEmpty(agreementUrl)) {
				com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity.startWebActivity(this,
						agreementUrl);
			}
			break;

		// carId is appended with '&', so recommendUrl is expected to already carry a query part;
		// nothing happens without a car.
		case R.id.pay_right_now:

			if (carInfo != null) {
				SchemaUtils.schemaAction(recommendUrl
						+ "&carid=" + carId, this);
			}
			break;

		case R.id.tv_submit_order:

			// 发请求提交订单
			submitOrder();
			break;

		// Retry after a failed request 61 or 62, chosen by requestType.
		case R.id.tv_refreshview:// 重新刷新

			if (requestType == 1) {
				requestInitData();
			} else if (requestType == 2) {
				requestPriceInfo();
			}

			break;
		case R.id.text_wax_price:
			if (!TextUtils.isEmpty(waxUrl)) {
				com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity.startWebActivity(
						this, waxUrl);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and initViews, because both look up views by
		// id.
		setContentView(R.layout.activity_appointment_service);
		initTitleBar();
		initViews();

		this.setTheme(R.style.ActionSheetStyleiOS7);
	}

	/**
	 * Index 0 is the header and is ignored; index 2, for example, selects serviceInfos[1]. A
	 * different service updates URL, label and id, closes the sheet and requests slots again,
	 * while the same service only closes it.
	 */
	@Override
	public void onItemClick(int index) {
		if (index != 0) {

			CheckBox serviceCheck = (CheckBox) actionSheetViews.get(index)
					.findViewById(R.id.wax_checkbox);
			serviceCheck.setChecked(true);

			if (selectedServiceIndex != index - 1) {
				selectedServiceIndex = index - 1;

				waxUrl = serviceInfos.get(selectedServiceIndex).detail.url;
				serviceTypeText.setText(serviceInfos.get(selectedServiceIndex).name);
				serviceId = serviceInfos.get(selectedServiceIndex).id;
				actionSheet.dismissMenu();
				requestPriceInfo();

			} else {
				actionSheet.dismissMenu();
			}
		}

	}

	/**
	 * Shared callback for requests 61, 62 and 63; the progress dialog is hidden first whatever the
	 * outcome, and a failed 61 or 62 swaps the main layout for the retry view.
	 */
	@Override
	public void onRequestFinish(int requestCode, boolean isSucess,
			ApiRequest carwashModel, String msg) {
		hideProgress();
		if (61 == requestCode) {
			if (isSucess) {

				findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_network_failed).setVisibility(View.GONE);

				// Only a zero code replaces the cached car, service, agreement and recommendation
				// data; bindPreOrderData then starts request 62 when a car is present.
				if (carwashModel != null && carwashModel.getCode() == 0) {

					PreOrderServiceResponse carInfo = (PreOrderServiceResponse) carwashModel;
					serviceInfos = carInfo.serviceInfos;
					this.carInfo = carInfo.carInfo;
					this.adPrice = carInfo.adSale;
					this.agreementUrl = carInfo.agreementUrl;
					this.agreementText = carInfo.agreementText;
					this.payRate = carInfo.recommendPrice;
					this.recommendName = carInfo.recommendName;
					this.recommendUrl = carInfo.recommendUrl;

					bindPreOrderData();
				}

			} else {
				findViewById(R.id.ll_main).setVisibility(View.GONE);
				findViewById(R.id.rl_network_failed).setVisibility(
						View.VISIBLE);

				findViewById(R.id.tv_refreshview).setOnClickListener(this);

			}
		}

		if (62 == requestCode) {
			// The selection is cleared before every slot response, so updateOrderInfo starts from
			// none.
			selectedOrderItem = null;
			if (isSucess) {
				findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_network_failed).setVisibility(View.GONE);
				// 订单时间的请求成功，显示时间
				if (carwashModel != null) {

					PreOrderTimeResponse orderListInfo = (PreOrderTimeResponse) carwashModel;

					orderGroups = orderListInfo.orderGroups;
					timeGroups = orderListInfo.timeGroups;
					extraGroups = orderListInfo.extraGroups;

					autoOrderItem = orderListInfo.autoOrderItem;
					defaultOrderItem = orderListInfo.defaultOrderItem;

					serviceCoupon = orderListInfo.serviceCoupon;

					updateOrderInfo(carwashModel, serviceCoupon,
							carwashModel.getCode());

				}

			} else {
				findViewById(R.id.ll_main).setVisibility(View.GONE);
				findViewById(R.id.rl_network_failed).setVisibility(
						View.VISIBLE);

				findViewById(R.id.tv_refreshview).setOnClickListener(this);

			}
		}

		if (63 == requestCode) {
			if (isSucess) {
				// 如果下单成功，转成在线支付或者转成订单成功
				OrderSubmitResponse orderInfo = (OrderSubmitResponse) carwashModel;

				// Even a rejected order carries fresh slot lists; they replace the cached ones,
				// and updateOrderInfo then checks the kept selection against them using errorCode.
				orderGroups = orderInfo.orderGroups;
				timeGroups = orderInfo.timeGroups;
				extraGroups = orderInfo.extraGroups;

				autoOrderItem = orderInfo.autoOrderItem;
				defaultOrderItem = orderInfo.defaultOrderItem;

				serviceCoupon = orderInfo.serviceCoupon;
				if (orderInfo.getCode() != 0) {
					ToastUtils.show(BaseApplication.getAppContext(),
							orderInfo.getMessage() == null ? "下单失败"
									: orderInfo.getMessage());

					if (infoDialog != null) {
						infoDialog.dismiss();
						infoDialog = null;
					}

					updateOrderInfo(carwashModel, serviceCoupon,
							orderInfo.errorCode);
				} else {

					// With payInfo the payment screen opens and this screen closes; without it the
					// order success screen opens and this screen stays in the back stack.
					if (orderInfo.payInfo != null) {

						Intent intent = new Intent(AppointmentServiceActivity.this,
								OnlinePaymentActivity.class);
						intent.putExtra(
								OnlinePaymentActivity.FLAG_ADDSERVICE_INFO,
								orderInfo.payInfo.statusCode);

						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(AppointmentServiceActivity.this,
								OrderSuccessActivity.class);
						intent.putExtra(OrderSuccessActivity.FLAG_ORDER_INFO,
								orderInfo.orderInfo);
						startActivity(intent);
					}

				}

			} else {
				ToastUtils.show(
						BaseApplication.getAppContext(), msg);
				if (infoDialog != null) {
					infoDialog.dismiss();
					infoDialog = null;
				}
				// 下单失败的提示
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Always resets the time text to black before setting it, so callers that want red set the
	 * colour after calling.
	 */
	public void setPreOrderTime(String orderTime, String orderPrice) {

		serviceTimeText.setTextColor(Color.parseColor("#000000"));

		serviceTimeText.setText(orderTime);
		servicePriceText.setText(orderPrice);
	}

	/**
	 * For example, base 30 with type 1 and value 10 gives 20, and value 40 gives 0, never a
	 * negative price; type 2 with value 8 gives 30×8/10 = 24, labelled "8.0折". The last line
	 * multiplies by payRate: 24 × 0.9 shows 21.60.
	 */
	public void setPrice() {

		if (discountType == 1) {
			finalPrice = basePrice > discountValue ? basePrice - discountValue
					: 0;
			discountPriceText.setText("￥"
					+ String.format("%.2f", discountValue));
		} else if (discountType == 2) {
			finalPrice = basePrice * discountValue / 10;
			discountPriceText.setText(discountValue + "折");
		} else {
			finalPrice = basePrice;
		}
		discountTypeText.setText(discountTitle);
		countPriceText.setText("￥" + String.format("%.2f", finalPrice));

		realPriceText.setText(
				",实付低至" + String.format("%.2f", finalPrice * payRate) + "元");
	}

	/**
	 * Sets the chosen slot, shows its date and time on two lines and reprices. A null item keeps
	 * the previous selection but still refreshes the coupon row and submit state, and
	 * updateDiscountView re-applies the server coupon after setPrice, replacing a hand-picked one.
	 */
	public void setSelectInfo(OrderTimeItem item) {

		if (item != null) {
			selectedOrderItem = item;
			setPreOrderTime(item.dateText + "\r\n" + item.timeText,
					"￥" + selectedOrderItem.price);
			basePrice = item.price;
			setPrice();
		}

		updateDiscountView();
		updateSubmitState();

	}

}
