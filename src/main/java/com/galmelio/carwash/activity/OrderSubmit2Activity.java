/*
 * Shows a car-wash order form and gathers what the order request needs: location, profile, the
 * ETA/price entity `washEta` and an optional service discount come from the launching Intent, and
 * the user's car list is requested from the server. Extras are interior cleaning, wheel cleaning
 * and value-added services that each have priced levels and optional coupons. Two maps hold the
 * choices: `selectedServiceOptions` (row index to chosen level) and `serviceDiscounts` (keyed by
 * the value matched against a service's sortIndex). `recalculateTotal`, `refreshEta`,
 * `buildDiscountsText` and `buildOrderParams` all read both maps together with `washEta`, so
 * `washEta` must be set before any of them runs. Sub-screens are opened with
 * `startActivityForResult` and their results are merged in `onActivityResult`, while
 * `onRequestFinish` replaces `washEta` and rebuilds the form through `refreshOrderState`.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.CouponData;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.entity.WaxServiceEntity;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.guaguaweb.ui.WebUrlBuilder;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PreOrderRequest;
import com.galmelio.carwash.services.EtaOrderRequester;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.InformationDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderSubmit2Activity extends BaseActivity implements TextWatcher,
		OnClickListener, OnCheckedChangeListener, RequestListener,
		ActionSheetNew.ActionSheetListener {

	/**
	 * Initial value of orderStatus, which is carried across onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private static final int STATUS_BUY_NOW = 1;
	/**
	 * Message codes posted to resultHandler: MSG_PHOTO_LOADED carries a File from restored state,
	 * and MSG_REFRESH_PRICE carries selectedCoupon with arg1 set to 1.
	 */
	private final int MSG_PHOTO_LOADED = 0x1001;
	private final int MSG_REFRESH_PRICE = 0x1002;
	private LinearLayout serviceListLayout;
	CommonProgressDialog progressDialog;
	private RelativeLayout selectCarLayout, paymentMethodLayout;
	private TextView carPlateText, washCarPriceText, beautyServiceLayout;
	TextView carTypeText, serviceFlagText;
	private TextView insideNeedPriceText, insideOriginalPriceText,
	wheelNeedPriceText,wheelOriginalPriceText,buyCouponHint;
	private RelativeLayout cleanInsideLayout;
	private double insideNeedPrice, insideOriginalPrice, wheelNeedPrice,
	wheelOriginalPrice;

	private View currentWaxView;
	private TextView serviceNameText, serviceNeedPriceText, serviceDetailText,
	serviceCouponText;
	
	private TextView cleanInsideLabel;
	private CheckBox serviceSwitch;
	CheckBox cleanInsideCheck, cleanCarCheck, noDisturbSwitch;
	TextView noDisturbText;
	private RelativeLayout serviceCouponLayout;
	private TextView serviceCouponPriceText;
	private ImageView serviceCouponIcon;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them, and each
	 * must stay distinct from the other codes including requestSelectCar and requestSelectPayment
	 * below.
	 */
	private final int requestCamera = 0x01;
	private final int requestEditPhoto = 0x02;
	private final int requestClosePage = 0x03;
	private final int requestSelectCoupon = 0x04;
	private final int requestLogin = 0x06;
	private final int requestServiceCoupon = 0x09;
	LatLng location = null;
	ProfileEntity profile = null;
	String poiName = "";
	WashETAEntity washEta = null;
	/**
	 * Parsed from a string resource in initCommentInput and shown as the limit in the word
	 * counter.
	 */
	private int maxCommentLength = 0;
	EditText commentInput = null;
	private TextView wordCountText = null;
	LinearLayout photoContainer = null;
	ImageView addPhotoButton = null;
	TextView addPhotoHint = null;
	/**
	 * -1 means no car is chosen; set from the first car of the server list or from the car picker
	 * result.
	 */
	int selectedCarId = -1;
	private Button commitButton = null;
	/**
	 * Read back in onActivityResult when the camera returns, and saved with the instance state.
	 */
	Uri photoUri = null;
	/**
	 * Files queued by compressPhoto; its size is compared with maxPhotoCount to show or hide the
	 * add button, and the files are deleted by deleteTempPhotos when the activity finishes.
	 */
	ArrayList<File> photoFiles = new ArrayList<File>();
	private int maxPhotoCount = 3;
	CouponEntity selectedCoupon = null;
	private View notesView = null;
	ScrollView contentScroll = null;
	
	private ActionSheetNew waxSheet;
	private ArrayList<View> waxOptionViews;
	private CheckBox waxOptionCheck;
	private TextView waxOptionName,waxOptionPrice;
	private int currentServiceIndex;
	/**
	 * Width of serviceFlagText captured by the global layout listener set in onCreate and applied
	 * to each service name; it is 0 until the first layout pass.
	 */
	int waxNameWidth;
	private Request carInfoRequest = null;
	private RequestManager carInfoRequester = null;
	private List<CarInfoEntity> carInfoList;
	/**
	 * Holds the service discount key from the Intent, or from the service coupon picker; on the
	 * first service render the row whose sortIndex equals it is preselected.
	 */
	private int serviceDiscountType;
	private String serviceDiscountPrice;
	private int serviceDiscountTypeId;
	private String serviceCouponPrice;
	private final int requestSelectCar = 0x07;
	private final int requestSelectPayment = 0x08;
	/**
	 * True when no coupon with a positive ID applies; only then does recalculateTotal add the wash
	 * price to the total.
	 */
	boolean isCashPayment = false;
	boolean isSubmitting = false;
	/**
	 * -1 means no wash coupon has been picked on the payment screen.
	 */
	int washCouponId = -1;
	List<String> photoPaths = new ArrayList<String>();
	private TextView chargeText;
	/**
	 * Intent extra keys shared with the car, payment and service coupon pickers; a picker must
	 * return its data under these exact names.
	 */
	public static final String SELECTE_CAR_ID = "SELECTE_CAR_ID";
	public static final String WASH_CAR_PRICE_TEXT = "WASH_CAR_PRICE_TEXT";
	public static final String IS_SELECTE_CASH_PAYMENT = "IS_SELECTE_CASH_PAYMENT";
	public static final String SELECT_WASH_COUPON_ID = "SELECT_WASH_COUPON_ID";
	public static final String CAR_PLATE_NUMBER = "CAR_PLATE_NUMBER";
	public static final String CAR_TYPE_NAME = "CAR_TYPE_NAME";
	public static final String SELECT_SERVICE_COUPON_ID = "select_service_coupon_id";
	public static final String SELECT_SERVICE_COUPON_PRICE = "select_service_coupon_price";
	public static final String SELECT_SERVICE_COUPON_TYPE_ID = "select_service_coupon_type_id";
	public static final String SELECT_SERVICE_DISCOUNT_TYPE = "select_service_discount_type";

	
	
	/**
	 * Builds a square thumbnail whose side comes from a dimension resource, decoding the full file
	 * at path `pat`. The path is stored as the view's tag so that findPhotoView can locate it
	 * later and the click listener can hand it to the photo viewer. Returns null if decoding or
	 * binding throws.
	 */
	ImageView createPhotoView(String pat) {
		// 创建ImageView
		ImageView picture = new ImageView(this);
		//设置宽高
		int width = (int)getResources().getDimension(R.dimen.order_submit_car_captor_hw);
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(width,width);
		params.leftMargin = (int)getResources().getDimension(R.dimen.order_submit_common_margin_20);
		picture.setLayoutParams(params);
		picture.setScaleType(ScaleType.FIT_XY);
		try {
			Bitmap b = BitmapFactory.decodeFile(pat);
			picture.setImageBitmap(b);
			picture.setTag(pat);
			picture.setOnClickListener(photoClickListener);
		} catch(Exception e) {
			picture = null;
		}
		
		return picture;
	}

	/**
	 * Collects the order form fields as strings for the submit request; washEta must be non-null.
	 * Besides building the map, it persists the no-disturb choice to preferences. Value-added
	 * levels go into "valueadds" and their coupons go into "discounts", both read from
	 * selectedServiceOptions and serviceDiscounts.
	 */
	final HashMap<String, String> buildOrderParams(float latitude,
			float longitude, String regionName, String phoneNumber,
			String address, String remark, int carId, boolean cleanInside,
			boolean cleanCar, boolean useCoupon, boolean noDisturb,
			boolean useServiceCoupon, int serviceTypeId) throws JSONException  {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_lat", "" + latitude);
		params.put("order_lon", "" + longitude);
		
		
		// The interior cleaning flag is sent only when the ETA entity reports that option as
		// offered (value 1).
		if (washEta.getClean_inside_on() == 1) {
			params.put("clean_inside", cleanInside ? "1" : "0");
		}
		params.put("clean_wheel", cleanCar ? "1" : "0");

		params.put("washcar_use_coupon", (useCoupon) ? "1" : "0");
		// The user's own position is attached only when GpsManager has a fix; otherwise the four
		// user_* keys are left out.
		AMapLocation aLocation = GpsManager.getInstance().getLocation();
		if (aLocation != null) {
			params.put("user_lat", "" + aLocation.getLatitude());
			params.put("user_lon", "" + aLocation.getLongitude());
			params.put("user_pos_source",
					"" + AppUtils.getProviderParams(aLocation.getProvider()));
			params.put("user_pos_accuracy", "" + aLocation.getAccuracy());
		}
		params.put("region_code", regionName);
		params.put("phone", phoneNumber);
		params.put("address", address);
		params.put("remark", remark);
		params.put("carid", carId + "");
		

		// A non-positive serviceTypeId leaves "couponid" out of the map entirely.
		if (serviceTypeId > 0) {
			params.put("couponid", serviceTypeId + "");
		}

		params.put("not_disturb", noDisturb ? "1" : "0");
		// Writing the preference here keeps the stored switch in step with what was actually
		// submitted.
		SharedPrefs.write(BaseApplication.getAppContext(), "switch_no_disturb",
				noDisturb);

		// 增值服务
		if (selectedServiceOptions.size() > 0) {

			// Joins the chosen level ids with "|"; for levels 12 and 15 this gives "12|15|", which
			// the trim below turns into "12|15". The order follows HashMap iteration.
			String str = "";
			for (Object serv : selectedServiceOptions.values().toArray()) {
				str += ((WaxServiceEntity.WaxType) serv).id + "|";
			}
			if (str.endsWith("|")) {
				str = str.substring(0, str.length() - 1);
			}
			params.put("valueadds", str);
		}


		// An empty discounts string means no selected service has a coupon, so the key is omitted.
		String dis = buildDiscountsText();
		if(!TextUtils.isEmpty(dis)) {
			params.put("discounts", dis);
		}

		return params;
	}
	
	
	/**
	 * Starts the car list request with request type 7, which onRequestFinish recognises as the car
	 * info reply. Because carInfoRequest is set back to null right after starting, the guard lets
	 * every call start a new request.
	 */
	public void refreshCarInfo() {
		carInfoRequester = new RequestManager();
		if (carInfoRequest == null) {
			HashMap<String, String> servArgs = new HashMap<String, String>();
			carInfoRequest = carInfoRequester.startRequest(this,
					7, 0, servArgs, this);
			carInfoRequest = null;
		}

	}
	
	/**
	 * Hides the notes panel if it is visible, then hides the soft keyboard using the notes view's
	 * window token. It is first called from onCreate after notesView has been looked up.
	 */
	final void hideNotes() {
		if(null != notesView && notesView.getVisibility() != View.GONE) {
			notesView.setVisibility(View.GONE);
		}
		
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(notesView.getWindowToken(), 0);
	}
	
	/**
	 * Does nothing until notesView has been found in onCreate.
	 */
	final void showNotes() {
		if(null == notesView) {
			return;
		}
		
		if(notesView.getVisibility() != View.VISIBLE) {
			notesView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Recomputes the order total and the commit button label from the current selections. When
	 * washEta reports the user as not logged in, it shows the login labels and returns before
	 * reading any prices. refreshPrices must have run first, because the interior and wheel prices
	 * come from the fields it sets.
	 */
	final void recalculateTotal() {
		float totalCharge = 0;
		
		if (null != washEta && !washEta.isLogin()) {
			
			setTextById(R.id.order_submit_charge, "未登录");
			setTextById(R.id.order_submit_commit, "立即登录");
			return;
		}
		
		//刷新参数
		refreshEta();
		
		//洗车价格
		if(isCashPayment){
			// With no value-added service chosen the real wash price is charged; once any service
			// is chosen the regular wash price is charged instead. Either amount is also written
			// into the wash price row.
			if (selectedServiceOptions.size()<=0) {
				totalCharge += washEta.getRealWashcarPrice();
				washCarPriceText.setText(String.format("￥%.2f", totalCharge));
			}else {
				totalCharge += washEta.getWashcarPrice();
				washCarPriceText.setText(String.format("￥%.2f", totalCharge));
			}
			
		}
		//内饰清洁
		if(cleanInsideCheck.isChecked() == true){
			totalCharge += insideNeedPrice;
		}
		//轮胎
		if(cleanCarCheck.isChecked() == true){
			totalCharge += wheelNeedPrice;
		}
		//增值服务
		
		
		for (Object key : selectedServiceOptions.keySet().toArray()) {
			WaxServiceEntity ety = (WaxServiceEntity) washEta
					.getServiceEntities().get((Integer) key);
			WaxServiceEntity.WaxType wt = (WaxServiceEntity.WaxType) selectedServiceOptions
					.get(key);
			
			if (serviceDiscounts.containsKey(ety.sortIndex)) {
				CouponData.Coupon coupon = serviceDiscounts.get(ety.sortIndex);
				// Coupon type 1 subtracts a fixed amount: a level price of "80" with value "20"
				// adds 60.
				if(coupon.typeId == 1){
					totalCharge += Double.parseDouble(wt.price);
					totalCharge -= Double.parseDouble(coupon.value);
				}else if(coupon.typeId == 2){
					
					// Coupon type 2 is a discount counted in tenths: a level price of "80" with
					// value "8" adds 80 × 8 / 10 = 64. Any other type adds nothing for that
					// service.
					totalCharge += Double.parseDouble(wt.price) * Double.parseDouble(coupon.value) / 10;
				}
						
			} else {
				totalCharge += Double.parseDouble(wt.price);

			}
			
		}
		
		// Stops fixed-amount coupons from producing a negative total; for example, price 20 with
		// coupon 30 gives -10, which is shown as 0.
		if (totalCharge <= 0) {
			totalCharge = 0;
		}
		
		 setTextById(R.id.order_submit_charge,
					String.format("￥%.2f", totalCharge));
		 setTextById(R.id.order_submit_commit, "提交订单");

		
	}

	/**
	 * Returns the completion time in seconds, which refreshEta later turns into a clock time. With
	 * services selected, example: service etas 1000 and 1500 with needTime 30 and 20 minutes give
	 * 1500 + (30 + 20) × 60 = 4500. A non-numeric eta or needTime throws NumberFormatException.
	 */
	private long getEtaSeconds() {
		long eta = 0;

		if (selectedServiceOptions.size() > 0) {
			// longest single eta plus the time of all selected services
			long tempVal = 0;
			long totalNeedTime = 0;
			for (Integer key : selectedServiceOptions.keySet()) {
				WaxServiceEntity value = (WaxServiceEntity) washEta
						.getServiceEntities().get(key);
				long currentValue = Long.valueOf(value.eta);
				if (tempVal < currentValue) {
					tempVal = currentValue;
				}
				totalNeedTime += Integer.parseInt(value.needTime)*60;
			}
			eta = tempVal + totalNeedTime;
		} else {
			eta = washEta.getEta();
		}

		return eta;
	}

	/**
	 * Looks the counter view up on first use and fills the word-count string resource with count
	 * and max. The colour switches from green to red at 50 characters, whatever max is.
	 */
	private void updateWordCount(final int count, final int max) {
		if (wordCountText == null) {
			wordCountText = (TextView) findViewById(R.id.order_submit_word_count);
		}
		if (wordCountText != null) {
			wordCountText.setText(String.format(
					getString(R.string.order_submit_comment_word_count),
					count, max));
			if (count < 50) {
				wordCountText.setTextColor(getResources().getColor(
						R.color.order_submit_green));
			} else {
				wordCountText.setTextColor(getResources().getColor(
						R.color.order_submit_red));
			}

		}
	}

	/**
	 * The login result arrives under requestLogin, where payment state is reset and the car list
	 * is reloaded.
	 */
	final void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForResult(intent, requestLogin);
	}

	
	/**
	 * Ignores ids that are not found or not TextViews; a Button is a TextView, so the commit
	 * button label can be set this way.
	 */
	private void setTextById(final int id, final CharSequence text) {
		final View text_view = findViewById(id);
		if (text_view == null || !(text_view instanceof TextView)) {
			return;
		}
		((TextView) text_view).setText(text);
	}

	/**
	 * Builds "levelId.couponId" pairs joined by "|" for each selected service that has a coupon;
	 * level 12 with coupon 301 and level 15 with coupon 302 give "12.301|15.302". The result is
	 * empty when no selected service has a coupon.
	 */
	private String buildDiscountsText() {
		
		String str = "";
		for (Object key : selectedServiceOptions.keySet().toArray()) {
			WaxServiceEntity ety = (WaxServiceEntity) washEta
					.getServiceEntities().get((Integer) key);
			WaxServiceEntity.WaxType wt = (WaxServiceEntity.WaxType) selectedServiceOptions
					.get(key);
			
			if (serviceDiscounts.containsKey(ety.sortIndex)) {
				CouponData.Coupon coupon = serviceDiscounts.get(ety.sortIndex);
				str+=wt.id+"."+coupon.id;
				str+="|";
			}

		}
		if (str.endsWith("|")) {
			str = str.substring(0, str.length() - 1);
		}
		
		return str;
	}

	/**
	 * Skips all work while the activity is finishing, so the field is then left as it was.
	 */
	final void dismissProgress() {
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Deletes each queued photo file and ignores failures; the list itself is not cleared.
	 */
	private void deleteTempPhotos() {
		if (photoFiles == null || photoFiles.size() <= 0) {
			return;
		}

		for (File file : photoFiles) {
			try {
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Coupons keyed by the value compared with each service's sortIndex. They come from the Intent
	 * in onCreate, from the service coupon picker, and from a level's detail, which is keyed by
	 * detail.duration.
	 */
	HashMap<Integer,CouponData.Coupon> serviceDiscounts = new HashMap<Integer,CouponData.Coupon>();
	/**
	 * Rebuilds one row per service entity, so a row's child index equals its service index;
	 * removeServiceSelection and applyServiceOption depend on this through getChildAt. Each row
	 * restores a previously chosen level by id, or drops the choice if no level matches. On the
	 * first call only, it preselects the highest level of the service that matches
	 * serviceDiscountType.
	 */
	private void refreshServiceList() {
		serviceListLayout.removeAllViews();
		if (null != washEta.getServiceEntities()
				&& washEta.getServiceEntities().size() > 0) {
			beautyServiceLayout.setVisibility(View.VISIBLE);
		} else {
			beautyServiceLayout.setVisibility(View.GONE);
			return;
		}

		for (int i = 0; i < washEta.getServiceEntities().size(); i++) {
			final WaxServiceEntity ety = (WaxServiceEntity) washEta
					.getServiceEntities().get(i);

			View addServiceItem = View.inflate(this,
					R.layout.add_service_item2, null);
			View addServiceLine = addServiceItem.findViewById(R.id.add_service_line);

			// These shared fields are reassigned for every row, so after the loop they point at
			// the last row's views; refreshServiceCouponText relies on them still pointing at the
			// current row when it is called at the end of each pass.
			serviceNameText = (TextView) addServiceItem
					.findViewById(R.id.tv_wax);
			serviceNeedPriceText = (TextView) addServiceItem
					.findViewById(R.id.tv_wax_need_price);

			serviceDetailText = (TextView) addServiceItem
					.findViewById(R.id.text_wax);
			// Adds the underline flag while keeping the paint's existing flags.
			serviceDetailText.getPaint().setFlags(
					serviceDetailText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			serviceSwitch = (CheckBox) addServiceItem
					.findViewById(R.id.switch_wax);

			serviceCouponIcon = (ImageView) addServiceItem.findViewById(R.id.icon_service_coupon);
			serviceCouponText = (TextView) addServiceItem
					.findViewById(R.id.tv_service_coupon);

			serviceCouponLayout = (RelativeLayout) addServiceItem
					.findViewById(R.id.service_coupon_layout);
			//wax图标
			ImageView serviceIconImg = (ImageView)addServiceItem.findViewById(R.id.icon_service_wax);
		    
			// If layout has not happened yet, waxNameWidth is still 0.
			serviceNameText.setWidth(waxNameWidth);
						
			serviceNeedPriceText.setText("未选");
			serviceCouponLayout.setTag(i);
			serviceCouponLayout.setVisibility(View.GONE);
			addServiceLine.setVisibility(View.GONE);
			
			serviceCouponPriceText = (TextView) addServiceItem
					.findViewById(R.id.service_coupon_price);
			serviceSwitch.setChecked(false);
			

			serviceDetailText.setText(ety.desc);
			serviceDetailText.setTag(i);
			serviceDetailText.setOnClickListener(this);
			
			serviceCouponLayout.setOnClickListener(this);
			serviceCouponLayout.setTag(i);
			// Tags read by the switch listener, showActionSheet, onItemClick and
			// updateServiceCouponView: tag_first is the service index, tag_second is the row view
			// and tag_third is the coupon layout.
			serviceSwitch.setTag(R.id.tag_third, serviceCouponLayout);
			serviceSwitch.setTag(R.id.tag_first, i);
			serviceSwitch.setTag(R.id.tag_second, addServiceItem);
			
			//Tag恢复之前的优惠信息
			if(selectedServiceOptions.containsKey((Integer) i) && null != ety.subTypes) {
				serviceSwitch.setChecked(true);
				for (WaxServiceEntity.WaxType type : ety.subTypes) {

					// Matches the saved level by id, because the level objects may come from a
					// newer washEta.
					if (null != type && null != selectedServiceOptions.get(i)
							&& type.id == selectedServiceOptions.get(
									(Integer) i).id) {
				        serviceNameText.setText(type.levelDesc);
						serviceNeedPriceText.setText(String.format("￥%.2f",Float.parseFloat(type.price)));
						serviceCouponText.setTextColor(Color.parseColor("#3d4244"));
				        serviceCouponText.setText(ety.name+"优惠劵");
						serviceCouponIcon.setImageResource(R.drawable.icon_use_discount);
				        WaxServiceEntity.WaxTypeExtra typeDetail = type.detail;
				        if (null != typeDetail && typeDetail.id > 0) {
				        	serviceCouponLayout.setVisibility(View.VISIBLE);
				        	
				        	addServiceLine.setVisibility(View.VISIBLE);
				        	// Detail sort 1 shows a fixed deduction and sort 2 shows a discount
				        	// value, matching the coupon types used in recalculateTotal.
				        	if(typeDetail.sort == 1){
				        		serviceCouponPriceText.setText(String.format("抵扣￥%.1f", Double.parseDouble(typeDetail.title)));
				        	}else if(typeDetail.sort == 2){
				        		serviceCouponPriceText.setText(String.format("打%.1f折", Double.parseDouble(typeDetail.title)));
				        	}
				        }else{
				        	serviceCouponLayout.setVisibility(View.GONE);
				        	addServiceLine.setVisibility(View.GONE);
				        }
                        break;
					} else if (type == ety.subTypes.get(ety.subTypes.size() - 1)) {
					        	
				        serviceSwitch.setChecked(false);

						serviceNameText.setText(ety.name); 
						serviceCouponIcon.setImageResource(R.drawable.icon_no_discount);
						serviceCouponText.setTextColor(Color.parseColor("#c1c1c1"));
						serviceIconImg.setImageResource(getServiceIconRes(ety.imageUrl));
								
						serviceNeedPriceText.setText("未选");
						selectedServiceOptions.remove((Integer) i);
						

							}

				}
				
			}else{
				serviceSwitch.setChecked(false);

				serviceNameText.setText(ety.name);
				serviceCouponIcon.setImageResource(R.drawable.icon_no_discount);
				serviceCouponText.setTextColor(Color.parseColor("#c1c1c1"));
				serviceIconImg.setImageResource(getServiceIconRes(ety.imageUrl));
				serviceNeedPriceText.setText("未选");
				selectedServiceOptions.remove((Integer) i);
			}
			
			
			//首次默认选中优惠的套餐
			if (isFirstServiceRender && serviceDiscountType == ety.sortIndex) {
                	
                	// Preselection runs only on the first render and only for the service whose
                	// sortIndex equals the discount key passed in. It opens the coupon row and
                	// checks the switch before the listener is attached, so no action sheet is
                	// shown.
                	serviceCouponLayout.setVisibility(View.VISIBLE);
                	addServiceLine.setVisibility(View.VISIBLE);
                	serviceSwitch.setChecked(true);
                	
                	WaxServiceEntity.WaxType rankType = null;
                	int rankCode = Integer.MIN_VALUE;
                	
                	// Picks the level with the largest levelCode; for example, levels coded 1, 2
                	// and 3 yield the level coded 3. An empty level list leaves rankType null and
                	// nothing is selected.
                	for(WaxServiceEntity.WaxType  type :ety.subTypes){
                		if(type.levelCode > rankCode){
                			rankCode = type.levelCode;
                			rankType = type;
                		}
                	}
                	
                    if (null != rankType) {
						serviceNameText.setText(rankType.levelDesc);
						serviceNeedPriceText.setText(String.format(
								"￥%.2f", Float.parseFloat(rankType.price)));
						WaxServiceEntity.WaxTypeExtra typeDetail = rankType.detail;
						if(null != typeDetail 
								&& typeDetail.id > 0){
							serviceCouponLayout.setVisibility(View.VISIBLE);
				        	addServiceLine.setVisibility(View.VISIBLE);
						}else{
							serviceCouponLayout.setVisibility(View.GONE);
				        	addServiceLine.setVisibility(View.GONE);
						}
						
						serviceCouponText.setTextColor(Color.parseColor("#3d4244"));
						serviceCouponText.setText(ety.name);
						serviceCouponIcon.setImageResource(R.drawable.icon_use_discount);

						selectedServiceOptions.put(i, rankType);
						// Adds the level's own coupon only when no coupon is already stored under
						// that key, so a coupon passed in the Intent takes precedence.
						if((null != typeDetail) && typeDetail.id > 0 && !serviceDiscounts.containsKey(typeDetail.duration)){
	                		CouponData.Coupon cou = new CouponData.Coupon();
	                		cou.id = typeDetail.id;
	                		cou.valueAddedTypeId = typeDetail.duration;
	                		cou.value = typeDetail.title;
	                		cou.typeId = typeDetail.sort;
	                		serviceDiscounts.put(cou.valueAddedTypeId, cou);
		                }

					}
			}

			// Attached after the programmatic setChecked calls above so that restoring state does
			// not fire it. Checking opens the level sheet and unchecking clears the selection;
			// both then recompute the total.
			serviceSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
			            showActionSheet((Button)buttonView);
					}
					else{
						removeServiceSelection((Integer)buttonView.getTag(R.id.tag_first));
					}
					
					recalculateTotal();
				}
			});

			serviceListLayout.addView(addServiceItem);
			
			 refreshServiceCouponText(ety);
		}
		// Later rebuilds, such as after a new server reply, only restore choices and no longer
		// preselect.
		isFirstServiceRender = false;

		
	}
	private boolean isFirstServiceRender = true;


	private void setCarLocation(final String carId, final String location) {
		setTextById(R.id.order_submit_car_location, location);
	}

	private void setGetCarText(final CharSequence text) {
		setTextById(R.id.order_submit_get_car, text);
	}

	/**
	 * Redirects to login once when washEta reports the user as not logged in; loginPrompted stops
	 * repeated redirects on later replies. Otherwise it updates visibility and hints, then
	 * refreshes prices, rebuilds the service list and recomputes the total in that order, because
	 * the total reads the price fields and the rebuilt selection map.
	 */
	private void refreshOrderState() {
		
		if(null != washEta && !washEta.isLogin() && !loginPrompted){
			loginPrompted = true;
			gotoLogin();
			return;
		}
		
		
		int iscleanInside = washEta.getClean_inside_on();
		// Values other than 0 or 1 leave the row's visibility unchanged.
		if (iscleanInside == 1) {
			cleanInsideLayout.setVisibility(View.VISIBLE);
		} else if (iscleanInside == 0) {
			cleanInsideLayout.setVisibility(View.GONE);
		}
		// Because && binds tighter than ||, the hint is cleared when the ETA carries a coupon with
		// a positive ID or when AppConstant.buy_coupon_warn is off.
		if (null != washEta.getCoupon() && washEta.getCoupon().getID() > 0 || !AppConstant.buy_coupon_warn ) { 
			buyCouponHint.setText("");
		}else{
			buyCouponHint.setText("买劵更优惠");
		}
		
		
		refreshPrices(cleanCarCheck.isChecked(),cleanInsideCheck.isChecked());
		refreshServiceList();
		recalculateTotal();
	}
	
	/**
	 * Copies the four extra-option prices from washEta into fields for recalculateTotal and
	 * renders each row. An unchecked option shows the "not selected" label and an empty original
	 * price.
	 */
	void refreshPrices(boolean wheelChecked,boolean insideChecked) {

		insideNeedPrice = washEta.getInsideNeedPrice();
		insideOriginalPrice = washEta.getInsideOriginalPrice();
		wheelNeedPrice = washEta.getWheelNeedPrice();
		wheelOriginalPrice = washEta.getWheelOriginalPrice();
		
		// setFlags replaces the paint's flags, so only strike-through and anti-aliasing remain on
		// the original price text.
		final int mPaintFlags = Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG;  
		
		if(wheelChecked){
			wheelOriginalPriceText.setText(String.format("￥%.2f", wheelOriginalPrice));
			wheelNeedPriceText.setText(String.format("￥%.2f", wheelNeedPrice));
			wheelOriginalPriceText.getPaint().setFlags(mPaintFlags);
		}else{
			wheelOriginalPriceText.setText("");
			wheelNeedPriceText.setText("未选");

		}
		if(insideChecked){
			insideOriginalPriceText.setText(String.format("￥%.2f", insideOriginalPrice));
			insideNeedPriceText.setText(String.format("￥%.2f", insideNeedPrice));
			insideOriginalPriceText.getPaint().setFlags(mPaintFlags);
			
		}else{

			insideOriginalPriceText.setText("");
			insideNeedPriceText.setText("未选");
			
		}


	}

	private boolean carDialogShown = false;

	/**
	 * Opens the pre-check screen at most once per activity instance, and not at all when the
	 * "isSkipCarDailog" preference is true.
	 */
	private void showCarDialogOnce() {
		if (!carDialogShown) {
			carDialogShown = true;
			if (!SharedPrefs.readBoolean(this,
					"isSkipCarDailog", false)) {
				Intent i = new Intent(OrderSubmit2Activity.this,
						OrderPerCheckActivity.class);
				startActivity(i);
			}
		}
	}

	/**
	 * Only the first car in the list is shown; onRequestFinish also takes its id as selectedCarId.
	 */
	private void showCarInfo( final   List<CarInfoEntity> listCarInfo) {
		if (listCarInfo != null && listCarInfo.size() > 0) {
			CarInfoEntity preCarInfo = listCarInfo.get(0);
			carPlateText.setText("[" + preCarInfo.getmPlateNumber() + "]");
			carTypeText.setText(preCarInfo.getmCarBrand()
					+ preCarInfo.getmCarType());
		}
	}

	/**
	 * Treats getEtaSeconds as epoch seconds and formats it as HH:mm. The prefix is chosen by
	 * comparing the day of the month of that time with today's. When the eta is 0 or less, both
	 * parts stay empty and only the surrounding sentence is shown.
	 */
	public void refreshEta() {

		String PrefixPart = "";
		String EtaPart = "";
		
		final long eta_seconds = getEtaSeconds();
		if (eta_seconds > 0) {
			
			
			final Date date_eta = new Date();
			date_eta.setTime(eta_seconds * 1000);
			final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm");
			if(date_eta.getDate() != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				PrefixPart = "明天";
			} else {
				PrefixPart = "今天";
			}
			EtaPart = dateTimeFormat.format(date_eta);
			
		}
		setGetCarText(Html
				.fromHtml(String
						.format("预计%s<b><font color='#50ad8d'>%s</font></b>完成服务",
								PrefixPart, EtaPart)));
	}

	/**
	 * Opens the viewer with the photo's path tag; the viewer's answer comes back under
	 * requestEditPhoto with a PhotoState.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderSubmit2Activity.this,
					PhotoViewerActivity.class);
			intent.putExtra("order.photo.file.path", (String) v.getTag());
			startActivityForResult(intent, requestEditPhoto);
		}
	};

	/**
	 * Finds the thumbnail whose tag equals the path, ignoring case; children without a tag are
	 * skipped, and null is returned when nothing matches.
	 */
	final View findPhotoView(String tag) {
		int size = photoContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			View iView = photoContainer.getChildAt(i);
			if (iView.getTag() == null) {
				continue;
			}
			String path = iView.getTag().toString();
			if (path != null && path.equalsIgnoreCase(tag)) {
				return iView;
			}
		}
		return null;
	}

	/**
	 * Writes the coupon label into serviceCouponPriceText, which at call time is the row just
	 * built for ety; a coupon type other than 1 or 2 leaves the text unchanged.
	 */
	private void refreshServiceCouponText(WaxServiceEntity ety){
		for(Integer key :serviceDiscounts.keySet()){
    		CouponData.Coupon coupon = serviceDiscounts.get(key);
			if (ety.sortIndex == key) {
					if(coupon.typeId == 1){
	    				serviceCouponPriceText.setText(String.format("抵扣￥%.1f", Double.parseDouble(coupon.value)));
	    			}else if(coupon.typeId == 2){
	    				serviceCouponPriceText.setText(String.format("打%.1f折", Double.parseDouble(coupon.value)));
	    			}
	    	}
    	}
		
	}

	/**
	 * Any value other than "wax" or "glass", including null, falls back to the generic icon.
	 */
	private int getServiceIconRes(String service) {
		if ("wax".equals(service)) {
			return R.drawable.icon_service_wax;
		} else if ("glass".equals(service)) {
			return R.drawable.icon_glass;
		} else {
			return R.drawable.icon_other_service;
		}
	}

	/**
	 * A missing file is ignored. Otherwise the file is queued before resizing starts on a
	 * background thread, so photoFiles.size() counts it at once.
	 */
	private void compressPhoto(String source) {

		File file = new File(source);
		if (!file.exists()) {
			return;
		}

		photoFiles.add(file);

		Thread t = new Thread(new OrderSubmitResizeTask(this, source, file));
		t.start();

	}

	/**
	 * Results other than RESULT_OK are ignored for every request code, so a cancelled login leaves
	 * the page as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == requestSelectCoupon) {
			selectedCoupon = intent.getParcelableExtra("select_coupon");

			// Posts selectedCoupon to resultHandler instead of refreshing here.
			resultHandler.sendMessage(resultHandler.obtainMessage(
					MSG_REFRESH_PRICE, 1, 0, selectedCoupon));
		} else if (requestCode == requestCamera) {

			// An empty camera path adds nothing, but the add button state below is still
			// recalculated.
			if (photoUri != null
					&& !photoUri.getPath().equalsIgnoreCase(""))
			{

				compressPhoto(photoUri.getPath());
				photoPaths.add(photoUri.getPath());

			}

			// With maxPhotoCount 3, the third queued photo hides the add button; below that it
			// stays visible.
			if (photoFiles.size() < maxPhotoCount) {
				addPhotoButton.setVisibility(View.VISIBLE);
				addPhotoHint.setVisibility(View.GONE);
			} else {
				addPhotoButton.setVisibility(View.GONE);
				addPhotoHint.setVisibility(View.GONE);
			}
		} else if (requestCode == requestEditPhoto) {


			if (intent == null) {
				return;
			}

			String path = intent.getStringExtra("order.photo.file.path");
			AppConstant.PhotoState state = (AppConstant.PhotoState) intent
					.getSerializableExtra("order.photo.edit.state");
			// The photo was retaken at the same path, so only the bitmap of the existing thumbnail
			// is replaced.
			if (state == AppConstant.PhotoState.REPHOTOGRAPH) {
				View existView = findPhotoView(path);
				if (existView == null) {
					return;
				}

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Samples every 4th pixel on each side; a 4000×3000 photo decodes to 1000×750.
					options.inSampleSize = 4;

					ImageView photoView = (ImageView) existView;
					photoView.setImageBitmap(null);
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					photoView.setImageBitmap(bitmap);
					photoView.invalidate();
					photoContainer.invalidate();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			} else if (state == AppConstant.PhotoState.DELETE) {
				// Deletes the file, drops it from the queue and removes its thumbnail; the hint
				// reappears only once no photos remain.
				View existView = findPhotoView(path);
				if (existView == null) {
					return;
				}

				File file = new File(path);
				try {
					file.delete();
					photoFiles.remove(file);
					addPhotoButton.setVisibility(View.VISIBLE);
					if (photoFiles.size() == 0) {
						addPhotoHint.setVisibility(View.VISIBLE);
					}

					photoContainer.removeView(existView);
					photoContainer.invalidate();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		} else if (requestCode == requestClosePage) {
			Boolean isClose = Boolean.valueOf(intent.getBooleanExtra(
					"system.close", false));
			if (isClose) {
				finish();
			}
		} else if (requestCode == requestLogin) {
			// Clears payment choices so the next pre-order reply picks the coupon or cash again,
			// then reloads the car list for the newly logged-in user.
			isCashPayment = false;
			washCouponId = -1;
			refreshCarInfo();
		} else if (requestCode == requestSelectCar) {
			if(null != intent){
				String plateNumber = intent.getStringExtra(CAR_PLATE_NUMBER);
				String carTypeName = intent.getStringExtra(CAR_TYPE_NAME);
				selectedCarId = intent.getIntExtra(SELECTE_CAR_ID, -1);
				carPlateText.setText("[" + plateNumber + "]");
				carTypeText.setText(carTypeName);
				serviceFlagText.setTextColor(Color.parseColor("#3d4244"));
				carTypeText.setTextColor(Color.parseColor("#3d4244"));
			}
		} else if (requestCode == requestSelectPayment) {
			if(null != intent){
				String wash_car_price = intent.getStringExtra(WASH_CAR_PRICE_TEXT);
				isCashPayment = intent.getBooleanExtra(IS_SELECTE_CASH_PAYMENT, false);
				washCouponId = intent.getIntExtra(SELECT_WASH_COUPON_ID, -1);
				washCarPriceText.setText(wash_car_price);
			}
		}else if(requestCode == requestServiceCoupon){
	        
			// Stores the picked coupon under the service type id returned by the picker, which is
			// also kept as serviceDiscountType.
			if(null != intent){
				serviceCouponPrice = intent.getStringExtra(SELECT_SERVICE_COUPON_PRICE);
				serviceDiscountType = intent.getIntExtra(SELECT_SERVICE_COUPON_TYPE_ID, -1);
				int couponId = intent.getIntExtra(SELECT_SERVICE_COUPON_ID, -1);
				int discountType = intent.getIntExtra(OrderSubmit2Activity.SELECT_SERVICE_DISCOUNT_TYPE, -1);
				CouponData.Coupon cou = new CouponData.Coupon();
				cou.id = couponId;
				cou.valueAddedTypeId = serviceDiscountType;
				cou.value = serviceCouponPrice;
				cou.typeId = discountType;
				serviceDiscounts.put(serviceDiscountType, cou);
			}
		}

	}

	boolean loginPrompted = false;
	/**
	 * Messages are processed by OrderSubmitHandler on the main thread's looper, because the
	 * activity and this field are created on that thread.
	 */
	Handler resultHandler = new Handler(
			new OrderSubmitHandler(this));

	/**
	 * Both back views finish the activity, which also deletes temporary photos; the confirm button
	 * is hidden.
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.base_title_name);
		titleText.setText(getString(R.string.service_order_title));
		findViewById(R.id.base_title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.base_text_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		View rightButton = findViewById(R.id.base_title_confirm);
		rightButton.setVisibility(View.GONE);
	}

	private void initPhotoViews() {
		photoContainer = (LinearLayout) findViewById(R.id.order_submit_captor_content);
		addPhotoButton = (ImageView) findViewById(R.id.order_submit_captor_add);
		addPhotoButton.setOnClickListener(addPhotoListener);
		addPhotoHint = (TextView) findViewById(R.id.order_submit_captor_add_desc);
	}

	/**
	 * contentScroll must already be assigned, which onCreate does before calling this. A
	 * non-numeric word-limit resource throws NumberFormatException.
	 */
	private void initCommentInput() {
		commentInput = (EditText) findViewById(R.id.order_submit_txt_comment);
		contentScroll.addOnLayoutChangeListener(layoutChangeListener);

		commentInput.setText("");
		commentInput.addTextChangedListener(this);
		maxCommentLength = Integer.parseInt(
				getString(R.string.order_submit_comment_word_max));

		updateWordCount(0, maxCommentLength);

	}
	
	/**
	 * Undoes applyServiceOption for one row: drops the level, resets the row's labels, hides its
	 * coupon row, and removes the coupon stored under the service's sortIndex before recomputing
	 * the total.
	 */
	void removeServiceSelection(int serviceIndex) {
		if (selectedServiceOptions.containsKey(serviceIndex)) {
			selectedServiceOptions.remove(serviceIndex);
		}
		WaxServiceEntity ety = (WaxServiceEntity) washEta
				.getServiceEntities().get(serviceIndex);
		View view = serviceListLayout.getChildAt(serviceIndex);
		((TextView) view.findViewById(R.id.tv_wax)).setText(ety.name);
		((TextView) view.findViewById(R.id.tv_wax_need_price)).setText("未选");
		view.findViewById(R.id.add_service_line).setVisibility(View.GONE);
		view.findViewById(R.id.service_coupon_layout).setVisibility(View.GONE);
		serviceDiscounts.remove((Integer) ety.sortIndex);
		
		recalculateTotal();
		
	}
	
	/**
	 * parentView must carry the coupon layout under tag_third, as the service switches do.
	 */
	final void updateServiceCouponView(View parentView, int nameColor, String priceText,
			int iconResource, boolean layoutVisible) {
		RelativeLayout couponLayout = (RelativeLayout) parentView
				.getTag(R.id.tag_third);

		TextView nameText = (TextView) couponLayout
				.findViewById(R.id.tv_service_coupon);
		TextView priceTextView = (TextView) couponLayout
				.findViewById(R.id.service_coupon_price);
		ImageView flagIc = (ImageView) couponLayout
				.findViewById(R.id.icon_service_coupon);

		nameText.setTextColor(nameColor);
		priceTextView.setText(priceText);
		flagIc.setImageResource(iconResource);
		if (layoutVisible) {
			couponLayout.setVisibility(View.VISIBLE);
		}else {
			couponLayout.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener addPhotoListener = new OrderSubmitCameraListener(this);
	final void noop() {}

	private View.OnLayoutChangeListener layoutChangeListener = new OrderSubmitLayoutChangeListener(this);
	
	/**
	 * Handles clicks on service descriptions, service coupon rows, the car row and the payment
	 * row; this activity is registered as their listener.
	 */
	@Override
	public void onClick(View v) {

		String descUrl = "";
		switch (v.getId()) {

	
		case R.id.text_wax:
			TextView tv = (TextView) v;
			// A missing tag or index leaves descUrl empty, and then nothing is opened.
			try {
				int index = (Integer) tv.getTag();
				WaxServiceEntity ety = (WaxServiceEntity) washEta
						.getServiceEntities().get(index);
				descUrl = ety.descUrl;
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(descUrl)) {
				BaseWebViewActivity.startWebActivity(this, descUrl);
			}
			break;
			
		// Passes the service's type id and the current coupon id to the coupon picker. The
		// coupon id is -1 when the service has none.
		case R.id.service_coupon_layout:
			WaxServiceEntity ety = (WaxServiceEntity) washEta
			.getServiceEntities().get((Integer) v.getTag());
			int discountId = -1;
			
	    	if(serviceDiscounts.containsKey(ety.sortIndex)){
	    		CouponData.Coupon coupon = serviceDiscounts.get(ety.sortIndex);
	    		discountId = coupon.id;
			}
			Intent service_coupon = new Intent(OrderSubmit2Activity.this,
					ServiceCouponActivity.class);
			service_coupon.putExtra("serviceTypeId", ety.sortIndex);
			service_coupon.putExtra("discount_id", discountId);
			startActivityForResult(service_coupon, requestServiceCoupon);
			
			break;
			
		// Not-logged-in users are sent to login instead of to the car picker.
		case R.id.service_order_selecter_car_layout:
			
			if (null != washEta && !washEta.isLogin()) {
				gotoLogin();
				return;
			}
			Intent intent = new Intent(this, SelecterCarActivity.class);
			intent.putExtra(SELECTE_CAR_ID, selectedCarId);
			startActivityForResult(intent, requestSelectCar);
			
			break;
			
		case R.id.selecter_payment_method_layout:
			
			if (null != washEta && !washEta.isLogin()) {
				gotoLogin();
				return;
			}
			// A payment picker opens only when the ETA has a coupon or the buy-coupon warning is
			// off; otherwise the coupon purchase page opens. The price sent follows the same rule
			// as recalculateTotal: regular price when services are chosen, real price otherwise.
			if(null != washEta.getCoupon() && washEta.getCoupon().getID() > 0 || !AppConstant.buy_coupon_warn){
				Intent intentTwo = new Intent(this, SelectPaymentMethodActivity.class);
				if (selectedServiceOptions.size() > 0) {
					intentTwo.putExtra("WASH_CAR_PRICE",washEta.getWashcarPrice());
				}else {
					intentTwo.putExtra("WASH_CAR_PRICE", washEta.getRealWashcarPrice());
				}
				intentTwo.putExtra("IS_CASH_PAYMENT", isCashPayment);
				// The current wash coupon id is forwarded only when the ETA offers a coupon;
				// otherwise -1 is sent.
				if (null != washEta.getCoupon() && washEta.getCoupon().getID()>0) {
					intentTwo.putExtra("WASH_COUPON_ID", washCouponId);
				}else{
					intentTwo.putExtra("WASH_COUPON_ID",-1);
				}
				startActivityForResult(intentTwo, requestSelectPayment);
			}else{
				openCouponPurchase();
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * Resets payment to "coupon, none chosen" so that the next pre-order reply reaches the branch
	 * in onRequestFinish that takes the ETA's coupon or falls back to cash.
	 */
	private void openCouponPurchase() {

		// 买券
		isCashPayment = false;
		washCouponId = -1;
		
		BaseWebViewActivity.startWebActivity(this,
				WebUrlBuilder.getWebUrl(
						"property_coupon_buy", null));
}

	/**
	 * Registers the commit handler and the notes open and close buttons. Views missing from the
	 * layout are skipped; the dialog's left button deletes the queued photos.
	 */
	private void bindClickListeners() {
		commitButton.setOnClickListener(new  OrderSubmitClickListener(this));

		View tempView = findViewById(R.id.order_submit_car_notes);
		if (tempView != null) {
			tempView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showNotes();
				}
			});
		}

		tempView = findViewById(R.id.order_submit_notes_commit);
		if (tempView != null) {
			tempView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Confirming the notes switches the service flag text to the darker colour, as
					// a chosen car does.
					serviceFlagText.setTextColor(Color.parseColor("#3d4244"));
					
					hideNotes();
				}
			});
		}


		tempView = findViewById(R.id.dialog_left_button);
		if (tempView != null) {
			tempView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteTempPhotos();
				}
			});
		}

	}

	/**
	 * Views are looked up before any listener or refresh uses them. The car request starts before
	 * the Intent is read; its reply arrives later through onRequestFinish. The checkbox listeners
	 * are attached after the initial setChecked calls so that setup triggers no recalculation.
	 * serviceListLayout is assigned last, before the first refreshOrderState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order);
		initTitleBar();
		
		  selectCarLayout = (RelativeLayout) findViewById(R.id.service_order_selecter_car_layout);
		  serviceFlagText = (TextView) findViewById(R.id.service_order_service_flag);
		  
		  selectCarLayout.setOnClickListener(this);
		  carPlateText   = (TextView) findViewById(R.id.service_order_car_plate_number);
		  carTypeText = (TextView) findViewById(R.id.service_order_car_type_name);
		  paymentMethodLayout = (RelativeLayout) findViewById(R.id.selecter_payment_method_layout);
		  paymentMethodLayout.setOnClickListener(this);
		  washCarPriceText = (TextView) findViewById(R.id.service_order_wash_car_price);
		 
		  insideNeedPriceText = (TextView) findViewById(R.id.service_order_inside_need_price);
		  insideOriginalPriceText = (TextView) findViewById(R.id.service_order_inside_original_price);
		  
		  wheelNeedPriceText = (TextView) findViewById(R.id.service_order_wheel_need_price);
		  wheelOriginalPriceText = (TextView) findViewById(R.id.service_order_wheel_original_price);

		  beautyServiceLayout = (TextView) findViewById(R.id.beatuty_service_layout);
		  buyCouponHint = (TextView) findViewById(R.id.service_order_buy_wash_coupon);
		  
		  cleanInsideLayout = (RelativeLayout) findViewById(R.id.layout_clean_inside);
		  // Runs on every layout pass, so the width follows later size changes.
		  serviceFlagText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				// 记录服务名称的显示宽度
				@Override
				public void onGlobalLayout() {
						waxNameWidth = serviceFlagText.getWidth();
				}
			}) ;
		Intent intent = getIntent();
	
		refreshCarInfo();
		
		location = intent.getParcelableExtra("location");
		poiName = intent.getStringExtra("poi.name");
		washEta = intent.getParcelableExtra("order.eta.infos");
		// A positive discount id from the Intent is turned into a coupon under the discount type
		// key, which the first service render then preselects.
		int serviceDiscountId = intent.getIntExtra("service_discount", -1);
		serviceDiscountPrice = intent.getStringExtra("service_discount_price");
		serviceDiscountType = intent.getIntExtra("service_discount_type", -1);
		serviceDiscountTypeId = intent.getIntExtra("SERVICE_DISCOUNT_TYPE_ID", -1);
		
		//如果有服务优惠券默认选中
		if (serviceDiscountId > 0) {
			CouponData.Coupon cou = new CouponData.Coupon();
    		cou.value = serviceDiscountPrice;
    		cou.id = serviceDiscountId;
    		cou.valueAddedTypeId = serviceDiscountType;
    		cou.typeId = serviceDiscountTypeId;
    		serviceDiscounts.put(serviceDiscountType, cou);
		}
		
		profile = intent.getParcelableExtra("user.profile");
		
		// On a fresh instance selectedCoupon is still null here, so the Intent's coupon is used,
		// falling back to the ETA's.
		if(null == selectedCoupon || (selectedCoupon.getID()<0)){
			selectedCoupon = intent.getParcelableExtra("order.coupon.object");
		}
		if(null == selectedCoupon && null != washEta ){
			selectedCoupon = washEta.getCoupon();
		}
		
		// A coupon with a positive ID means coupon payment; anything else starts in cash mode.
		if(null != selectedCoupon && selectedCoupon.getID()>0){
			isCashPayment = false;
		} else {
			isCashPayment = true;
		}
		
		washCouponId = -1;
		cleanCarCheck = (CheckBox)findViewById(R.id.clean_car_hub);
		cleanCarCheck.setChecked(true);
		
		notesView = findViewById(R.id.service_order_notes);
		
		cleanInsideLabel = (TextView) findViewById(R.id.text_clean_inside);
		cleanInsideCheck = (CheckBox) findViewById(R.id.clean_inside);
		cleanInsideCheck.setChecked(false);
		
		noDisturbSwitch = (CheckBox) findViewById(R.id.switch_no_disturb);
		noDisturbText = (TextView) findViewById(R.id.text_no_disturb);
		// The switch starts from the stored preference, and the listener below writes each change
		// back.
		boolean noDisturb = SharedPrefs.readBoolean(
				BaseApplication.getAppContext(), "switch_no_disturb", false);
		noDisturbSwitch.setChecked(noDisturb);
		if(noDisturb){
			noDisturbText.setText(Html.fromHtml("<font color='#3d4244'>服务过程不联系您</font>"));
		}else{
			noDisturbText.setText("未选");
		}
		noDisturbSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SharedPrefs.write(BaseApplication.getAppContext(), "switch_no_disturb", isChecked);
				if (isChecked) {
					noDisturbText.setText(Html.fromHtml("<font color='#3d4244'>服务过程不联系您</font>"));
				} else {
					noDisturbText.setText("未选");
				}

			}
		});

		chargeText = (TextView) findViewById(R.id.order_submit_charge);
		commitButton = (Button) findViewById(R.id.order_submit_commit);

		hideNotes();

		contentScroll = (ScrollView) findViewById(R.id.order_submit_scroll);

		if (poiName == null) {
			poiName = "";
		}

		if (profile != null) {
			setCarLocation(profile.getPhoneNumber(), poiName);
		}

		initPhotoViews();
		initCommentInput();

		bindClickListeners();
		
		// Clears the selection map so that no choices carry over into this instance.
		selectedServiceOptions.clear();

		showCarDialogOnce();
		
		
		cleanInsideCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshPrices(cleanCarCheck.isChecked(), cleanInsideCheck.isChecked());
				recalculateTotal();
			}
		});
		cleanCarCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshPrices(cleanCarCheck.isChecked(), cleanInsideCheck.isChecked());
				recalculateTotal();
			}
		});
		
		
		serviceListLayout = (LinearLayout)findViewById(R.id.order_submit_info_addService);
		setTheme(R.style.ActionSheetStyleiOS7);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The counter is refreshed after every edit using the field's current length.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		updateWordCount(commentInput.length(), maxCommentLength);
	}

	/**
	 * When the notes panel is open, the first back press only closes it.
	 */
	@Override
	public void onBackPressed() {
		if(null != notesView 
				&&notesView.getVisibility() != View.GONE ) {
			
			hideNotes();
			return;
		}
		super.onBackPressed();
	}
	
	/**
	 * Receives the level checkboxes of the action sheet, whose tag is the level position; checking
	 * one applies it and closes the sheet, while unchecking is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (isChecked) {
			onItemClick((Integer) ((CheckBox) buttonView).getTag());
			waxSheet.dismissMenu();
		}
	}

	/**
	 * The service index comes from the switch of the row stored by showActionSheet, so that method
	 * must have run before this one.
	 */
	@Override
	public void onItemClick(int position) {
		
		//handle clicking
		View serviceSwitchView = currentWaxView.findViewById(R.id.switch_wax);
		int currentService = (Integer)serviceSwitchView.getTag(R.id.tag_first);
		   
	   	WaxServiceEntity.WaxType type = ((WaxServiceEntity) washEta.getServiceEntities().get(currentService)).subTypes.get(position);

		applyServiceOption(currentService,type);
	}
	/**
	 * Keyed by the service's row index in getServiceEntities, not by sortIndex; the coupon lookups
	 * translate through each entity's sortIndex.
	 */
	private Map<Integer, WaxServiceEntity.WaxType> selectedServiceOptions = new HashMap<Integer, WaxServiceEntity.WaxType>();
	/**
	 * Builds one sheet item per level of the tapped service and records which row opened the sheet
	 * for onItemClick and cancleButton. A touch outside the menu does not cancel the sheet.
	 */
	public void showActionSheet(Button currentButton) {

		currentServiceIndex = (Integer)currentButton.getTag(R.id.tag_first);
		currentWaxView = (View)currentButton.getTag(R.id.tag_second);
		waxSheet = new ActionSheetNew(this);
		waxSheet.setCancelButtonTitle("取消");
		waxOptionViews = new ArrayList<View>();
		
		if (null != washEta) {
			for (int i = 0; i < ((WaxServiceEntity) washEta.getServiceEntities().get(currentServiceIndex)).subTypes.size(); i++) {
				
				View waxItemView = View.inflate(this,R.layout.wax_selector_item, null);
				waxOptionName = (TextView) waxItemView.findViewById(R.id.tv_wax_item);
				waxOptionPrice = (TextView) waxItemView.findViewById(R.id.text_wax_price);
				waxOptionCheck = (CheckBox) waxItemView.findViewById(R.id.wax_checkbox);
				waxOptionCheck.setTag(i);
				waxOptionName.setText(((WaxServiceEntity) washEta.getServiceEntities().get(currentServiceIndex)).subTypes.get(i).levelDesc);
				waxOptionPrice.setText(((WaxServiceEntity) washEta.getServiceEntities().get(currentServiceIndex)).subTypes.get(i).priceDesc);
				// Stores the level's price string as a tag on the name view.
				waxOptionName.setTag(((WaxServiceEntity) washEta.getServiceEntities().get(currentServiceIndex)).subTypes.get(i).price);
				
				waxOptionCheck.setOnCheckedChangeListener(this);
				waxOptionViews.add(waxItemView);
			}
		}
		waxSheet.setItems(waxOptionViews);
		waxSheet.setItemClickListener(this);
		waxSheet.setCancelableOnTouchMenuOutside(false);
		waxSheet.showMenu();
	}
	
	/**
	 * Saves the level, shows its name and price, and shows its coupon row only when the level
	 * detail carries a positive coupon id, then recomputes the total.
	 */
	private void applyServiceOption(int currentService, WaxServiceEntity.WaxType type) {
		// 以服务下标为key保存所选套餐
		selectedServiceOptions.put(currentService, type);
		
		View currentView = serviceListLayout.getChildAt(currentService);
		
		TextView nameTextView = (TextView) currentView.findViewById(R.id.tv_wax);
		TextView priceTextView = (TextView) currentView.findViewById(R.id.tv_wax_need_price);
		TextView couponPriceTextView = (TextView) currentView.findViewById(R.id.service_coupon_price);
		
		
		RelativeLayout layout = (RelativeLayout) currentView.findViewById(R.id.service_coupon_layout);
		
		View addServiceLine = currentView.findViewById(R.id.add_service_line);
		
		
		nameTextView.setText(type.levelDesc);
		
		priceTextView.setText(String.format("￥%.2f",Float.parseFloat(type.price)));
	
	
        WaxServiceEntity.WaxTypeExtra typeDetail = type.detail;
	    if(null != typeDetail && typeDetail.id > 0){
	    	
	    	
	    	layout.setVisibility(View.VISIBLE);
	    	addServiceLine.setVisibility(View.VISIBLE);
	    	
	    	CouponData.Coupon cou = new CouponData.Coupon();
	    	cou.id = typeDetail.id;
	    	cou.valueAddedTypeId = typeDetail.duration;
	    	cou.value = typeDetail.title;
	    	cou.typeId = typeDetail.sort;
	    	
	    	// Keyed by detail.duration and overwrites any existing coupon for that key, unlike the
	    	// first-render preselection, which keeps an existing one.
	    	serviceDiscounts.put(cou.valueAddedTypeId, cou);
	    	
			if(typeDetail.sort == 1){
				couponPriceTextView.setText(String.format("抵扣￥%.1f", Double.parseDouble(typeDetail.title)));
			}else if(typeDetail.sort == 2){
				couponPriceTextView.setText(String.format("打%.1f折", Double.parseDouble(typeDetail.title)));
			}
		}else{
			layout.setVisibility(View.GONE);
        	addServiceLine.setVisibility(View.GONE);
		}

		
		recalculateTotal();
	}
	
	/**
	 * Unchecking the row's switch fires its listener, which calls removeServiceSelection, so
	 * cancelling leaves the service unselected.
	 */
	@Override
	public void cancleButton() {
		
		CheckBox cb = (CheckBox)currentWaxView.findViewById(R.id.switch_wax);
		cb.setChecked(false);
	}
	
	
	/**
	 * Temporary photos are deleted on every finish, including back presses and the title bar
	 * buttons.
	 */
	@Override
	public void finish() {
		deleteTempPhotos();

		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the activity leaves the foreground.
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(notesView.getWindowToken(), 0);

	}

	/**
	 * Reads the keys written by onSaveInstanceState and posts one MSG_PHOTO_LOADED message per
	 * saved file for the handler to process.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		if(null != outState) {
			location = outState.getParcelable("mLocation");
			profile = outState.getParcelable("mProfileEntity");
			poiName = outState.getString("mPoiName");
			washEta = outState.getParcelable("mEtaEntity");
			maxCommentLength = outState.getInt("mMaxCommentSize");
			photoUri = outState.getParcelable("mPhotoFileUri");
			photoFiles = (ArrayList<File>)outState.getSerializable("mImgPaths");
			selectedCoupon = outState.getParcelable("mCoupon");
			orderStatus = outState.getInt("mStatus");
			boolean notesVisible = outState.getBoolean("mNotes_Visible");
			if(notesVisible) {
				notesView.setVisibility(View.VISIBLE);
			}
			if(null != photoFiles && photoFiles.size() >0) {
				for(File f : photoFiles) {
					resultHandler.sendMessage(resultHandler.obtainMessage(
							MSG_PHOTO_LOADED, f));
				}
			}

		}
		super.onRestoreInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, including returns from pickers, after the result has been
		// handled in onActivityResult.
		resultHandler.sendMessage(resultHandler.obtainMessage(
				MSG_REFRESH_PRICE, 1, 0, selectedCoupon));
	}

	/**
	 * Keys here must match those read in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putParcelable("mLocation", location);
		outState.putParcelable("mProfileEntity", profile);
		outState.putString("mPoiName", poiName);
		outState.putParcelable("mEtaEntity", washEta);
		outState.putInt("mMaxCommentSize", maxCommentLength);
		outState.putParcelable("mPhotoFileUri", photoUri);
		outState.putSerializable("mImgPaths", photoFiles);
		outState.putParcelable("mCoupon", selectedCoupon);
		outState.putInt("mStatus", orderStatus);
		boolean notesVisible = (notesView.getVisibility() == View.VISIBLE);
		outState.putBoolean("mNotes_Visible", notesVisible);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Type 7 is the car list reply started in refreshCarInfo; any other type is treated as a
	 * pre-order reply carrying a new WashETAEntity. A failed or unexpected reply shows a toast and
	 * keeps the old washEta.
	 */
	@Override
	public void onRequestFinish(int type, boolean success, ApiRequest res,
			String tag) {
	
	
		dismissProgress();
		if(7 == type){
			if(null != res && res.getCode() == 0){
				carInfoList = ProfileEntity.getInstance().getCarInfoEntitys();
				if(null != carInfoList && carInfoList.size() > 0){
					// The first car becomes the default selection, and a price refresh is posted
					// with the current coupon.
					selectedCarId =  carInfoList.get(0).getId();
					showCarInfo(carInfoList);
					resultHandler.sendMessage(resultHandler.obtainMessage(
							MSG_REFRESH_PRICE, 1, 0, selectedCoupon));
				}else{
					//无车
					selectedCarId = -1;
					carTypeText.setText("请选择");
				}
			}
		}else {
			WashETAEntity result = null;
			if (success && res != null && (res instanceof PreOrderRequest)) {

				result = ((PreOrderRequest) res).getResultEntity();
			}

			if (result == null) {
				ToastUtils.show(this,
						getString(R.string.car_locator_preview_fail));
			} else {
				washEta = result;
				// Status 0 is treated as success and 40056 opens the information dialog; any other
				// status shows the entity's message.
				if (washEta.getStatus() == 0) {
					
					//对比优惠信息 没有优惠更新价格
					if (!isCashPayment  && washCouponId < 0) {
						selectedCoupon = washEta.getCoupon();
						if (null != selectedCoupon	&& selectedCoupon.getID() > 0) {
							washCouponId = selectedCoupon.getID();
							washCarPriceText.setText("洗车券 x 1");
						}else {
							isCashPayment = true;
							washCarPriceText.setText(String.format("￥%.2f", washEta.getRealWashcarPrice()));
						}
					}
					
					
					
					// selectedCoupon is replaced by the reply's coupon in every success case, even
					// when the branch above did not run.
					selectedCoupon = washEta.getCoupon();
					if (null == selectedCoupon || selectedCoupon.getID() <=0) {
						if (!isCashPayment) {
							washCarPriceText.setText(String.format("￥%.2f", washEta.getRealWashcarPrice()));
						}
					}
					
					
					
					refreshOrderState();
				} else if (washEta.getStatus() == 40056) {
					infoDialog = new InformationDialog.InformationDialogBuilder(
							this).setContent(getString(R.string.coupon_already_used))
							.setLeftButton("确定")
							.setLBOnClickEvent(new OnClickListener() {
								@Override
								public void onClick(View view) {
									infoDialog.dismiss();
								}
							}).show();
				}
                else {
					ToastUtils.show(this, washEta.getMsg());
				}
			}

		}

		
	}
	InformationDialog infoDialog;
	
	EtaOrderRequester orderService;
	CommonDialog commonDialog;
	private int orderStatus = STATUS_BUY_NOW;
    
}
