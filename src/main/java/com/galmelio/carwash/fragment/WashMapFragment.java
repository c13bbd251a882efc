/*
 * Runs the car-wash ordering map. A child map fragment shows the device position as a self marker,
 * while a fixed center pin marks the spot to be washed, and the camera target under that pin
 * becomes the order location. Moving the camera hides the ETA card; when movement ends,
 * etaRefresher is scheduled, and its reply reaches onRequestFinish, which stores etaEntity, builds
 * the value-added service arrays for the drag selector and redraws the card through bindEtaTip.
 * The card's wash button leads to submitOrder, which packs the ETA, coupon, discount fields and
 * map center into an Intent for the order screen. onResume does the map setup, starts location
 * updates and requests banners, and onPause stops the location updates.
 */
package com.galmelio.carwash.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.activity.OrderSubmit2Activity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.model.WashEtaManager;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.AppInitResponse;
import com.galmelio.carwash.request3.BannerListResponse;
import com.galmelio.carwash.request3.PreorderResponse;
import com.galmelio.carwash.entity.AppBannerEntity;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.entity.WaxServiceEntity;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CustomWebView;
import com.galmelio.carwash.widget.DragSelectView;
import com.galmelio.carwash.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single instance acts as click, location, map, request and web-page listener, and the helper
 * listener and task classes below are each handed this instance.
 */
public class WashMapFragment extends BaseFragment implements View.OnClickListener,
		AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
		AMap.OnMapClickListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
		RequestListener, CustomWebView.PageListener {
	private static final long CHECK_DELAYED_TIME = 500L;
	/**
	 * Zoom level used both for the fallback camera in initMap and for every jump to the device
	 * location in moveToLocation.
	 */
	private final int defaultZoom = 16;
	private final String tag = "MapFragment";
	AMap map = null;
	private LocationManagerProxy locationManager = null;
	private View zoomInView = null, zoomOutView = null, locateView = null;
	private AMapLocation lastLocation = null;
	/**
	 * mapReady lets centerOnTarget run only once. touching is true between a drag move and its
	 * release, so onCameraChange leaves the card alone while the finger is down.
	 */
	private boolean mapReady = false, touching = false;
	/**
	 * Both stay 0 until initMap reads the map's real limits.
	 */
	private float maxZoom = 0f, minZoom = 0f;
	private RelativeLayout mapContainer = null, pointLayer = null;
	private LinearLayout zoomLayout = null, locateLayout = null;
	/**
	 * Set by the first reLayoutMap call so its margin additions are never applied twice.
	 */
	private boolean reLayouted = false;
	private Marker selfMarker = null;
	/**
	 * Latest ETA result, where null means no estimate yet. onTouch overwrites its status with -1
	 * while the map is dragged.
	 */
	WashETAEntity etaEntity = null;
	private boolean hasPageError = false;
	RelativeLayout loadingLayer = null;
	TextView loadingTip = null;
	private ImageView logoView = null;
	private TextView washButton = null;
	private ViewGroup infoContainer = null;
	private View infoView = null;
	private Animation shakeAnim = null, jumpAnim = null;
	private TextView hintView = null;
	/**
	 * Vertical offset in dp. centerOnTarget moves the map center down by this amount, and
	 * reLayoutMap uses twice this amount as the pin's top margin.
	 */
	private int dipMargin = 30;
	private boolean fromIntent = false;
	private DragSelectView dragSelector;
	/**
	 * serviceNames and valueaddTypes run parallel to the drag selector positions, with index 0
	 * always the plain wash entry.
	 */
	String[] serviceNames;
	int[] valueaddTypes;
	String washLabel = "我要洗车";
	private String[] valueaddNames;
	/**
	 * Stays -1 until showDragSelector runs, so getIntAt yields -1 until then.
	 */
	int selectedIndex = -1;
	private int[] valueaddIcons;// icon
	/**
	 * The fields from poiName through serviceDiscountTypeId are filled by setIntentParams and
	 * passed on unchanged by submitOrder.
	 */
	String poiName;// 地址
	CouponEntity coupon;// 优惠券
	boolean useCoupon;// 是否使用优惠券
	int serviceDiscount;
	String serviceDiscountPrice;
	int serviceDiscountType;// 服务类型
	int serviceDiscountTypeId;
	/**
	 * Lets the first onResume skip the ETA request, because the first location fix and camera move
	 * lead to one.
	 */
	boolean firstResume = true;
	private ArrayList<AppBannerEntity> banners = new ArrayList<AppBannerEntity>();
	com.galmelio.carwash.services.EtaOrderRequester washService;
	private RequestManager bannerRequest;
	double longitude;
	double latitude;
	/**
	 * Created when the fragment is constructed, so etaRefresher runs on that thread's looper.
	 */
	Handler handler = new Handler();
	String cityNotice;
	String pendingNotice;
	/**
	 * 城市公告dialog
	 */
	CommonDialog noticeDialog;

	public WashMapFragment() {
	}

	/**
	 * With fromIntent true, the drag selector never appears, the loading cover is hidden at
	 * creation, and the service type comes only from setIntentParams.
	 */
	public WashMapFragment(boolean fromIntent) {
		this.fromIntent = fromIntent;
	}

	boolean locationReady = false;

	/**
	 * Only stores the given coordinates and raises locationReady, without moving the map or
	 * marker.
	 */
	public void refreshLocation(double longitude, double latitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		locationReady = true;
	}

	/**
	 * Redraws the card by hiding it and then showing it again, unless the loading cover is
	 * visible. Nothing is shown while loadingLayer is still null, before onCreateView.
	 */
	public void refreshMarker() {
		hideEtaWindow();
		if (loadingLayer != null
				&& loadingLayer.getVisibility() != View.VISIBLE)
			showEtaWindow();
	}

	/**
	 * Does nothing until an ETA has arrived, and the order screen reads every value from the
	 * Intent extras.
	 */
	void submitOrder() {
		try {
			if (etaEntity != null) {
				// 非 fromIntent 时采用拖拽控件选中的服务类型
				if (!fromIntent) {
					// Selector position 0 (plain wash) and the no-selector state both give -1
					// here, because buildTypes puts -1 in slot 0 and getIntAt returns -1 when out
					// of range.
					serviceDiscountType = getIntAt(valueaddTypes, selectedIndex);
				}
				Intent intent = new Intent(getActivity(),
						OrderSubmit2Activity.class);
				// A coupon passed through setIntentParams with a positive ID takes priority over
				// the coupon in the ETA reply.
				if (coupon != null && coupon.getID() > 0) {
					intent.putExtra("order.coupon.object",
							coupon);
				} else {
					intent.putExtra("order.coupon.object",
							etaEntity.getCoupon());
				}
				// This is the camera target under the center pin, not the device location.
				intent.putExtra(
						"location",
						getCenterPoint());
				intent.putExtra("poi.name", poiName);
				intent.putExtra("user.profile",
						ProfileEntity.getInstance());
				intent.putExtra("order.eta.infos", etaEntity);
				intent.putExtra("service_discount",
						serviceDiscount);
				intent.putExtra("service_discount_price",
						serviceDiscountPrice);
				intent.putExtra("service_discount_type",
						serviceDiscountType);
				intent.putExtra(
						"SERVICE_DISCOUNT_TYPE_ID",
						serviceDiscountTypeId);
				if (etaEntity.getCarInfo() != null) {
					// Only the id of the first car in the ETA's car list is sent.
					intent.putExtra("order.carinfo.object",
							((CarInfoEntity) etaEntity.getCarInfo().get(0)).getId());
				}
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The max check comes first. With maxZoom 19, zoom 19 disables zoom-in and enables zoom-out;
	 * zoom 12 leaves both buttons enabled.
	 */
	private void updateZoomButtons(float zoom) {
		if (zoomInView != null && zoomOutView != null) {
			if (zoom >= maxZoom) {
				zoomInView.setEnabled(false);
				zoomOutView.setEnabled(true);
			} else if (zoom <= minZoom) {
				zoomInView.setEnabled(true);
				zoomOutView.setEnabled(false);
			} else {
				zoomInView.setEnabled(true);
				zoomOutView.setEnabled(true);
			}
		}
	}

	/**
	 * Zooms out by a tenth of the current level, so 16 becomes 14.4. After 300 ms, ZoomToTask is
	 * posted on the drag selector's queue with the original value, which needs onCreateView to
	 * have run.
	 */
	final void zoomOutSlightly() {
		if (map != null) {
			float value = map.getCameraPosition().zoom;
			// 缩小10%
			map.animateCamera(CameraUpdateFactory.zoomTo(value - value * 0.1f));
			dragSelector.postDelayed(new ZoomToTask(this, value), 300L);
		}
	}

	private void initDragSelector(View parent) {
		dragSelector = (DragSelectView) parent
				.findViewById(R.id.dragSelectView);
		dragSelector.setVisibility(View.GONE);
	}

	/**
	 * Returns n+1 labels for n services, with the default wash label in slot 0, or null for a null
	 * or empty list. Two services give three labels.
	 */
	private String[] buildLabels(List<WaxServiceEntity> entities) {
		String[] result = null;
		if (entities != null && !entities.isEmpty()) {
			int size = entities.size() + 1;
			result = new String[size];
			// 加上默认的洗车
			result[0] = "我要洗车";
			for (int i = 0; i < entities.size(); i++) {
				result[i + 1] = entities.get(i).code;
			}
		}
		return result;
	}

	/**
	 * Same layout as buildLabels, but fills each slot from the service's name instead of its code.
	 */
	private String[] buildNames(List<WaxServiceEntity> entities) {
		String[] result = null;
		if (entities != null && !entities.isEmpty()) {
			int size = entities.size() + 1;
			result = new String[size];
			// 加上默认的洗车
			result[0] = "洗车";
			for (int i = 0; i < entities.size(); i++) {
				result[i + 1] = entities.get(i).name;
			}
		}
		return result;
	}

	/**
	 * Slot 0 holds -1 for plain washing, and every other slot holds the serviceId of the matching
	 * service.
	 */
	private int[] buildTypes(List<WaxServiceEntity> entities) {
		int[] result = null;
		if (entities != null && !entities.isEmpty()) {
			int size = entities.size() + 1;
			result = new int[size];
			// 加上默认的洗车
			result[0] = -1;
			for (int i = 0; i < entities.size(); i++) {
				result[i + 1] = entities.get(i).serviceId;
			}
		}
		return result;
	}

	/**
	 * Returns a position in the n+1 selector arrays: the list index plus one of the first matching
	 * serviceId, or 0 (plain wash) when nothing matches. For ids [5, 8] and target 8 the result is
	 * 2.
	 */
	private int findPosition(List<WaxServiceEntity> entities, int target) {
		int result = 0;
		if (entities != null && !entities.isEmpty()) {
			for (int i = 0; i < entities.size(); i++) {
				if (entities.get(i).serviceId == target) {
					result = i + 1;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Compares the service's imageUrl value against exact keys, and any other value gets the
	 * generic service icon.
	 */
	private int iconForType(String name) {
		int res;
		if ("wax".equals(name)) {
			res = R.drawable.btn_drag_wax_selector;
		} else if ("glass".equals(name)) {
			res = R.drawable.btn_drag_glass_selector;
		} else {
			res = R.drawable.btn_drag_service_selector;
		}
		return res;
	}

	private int[] buildIcons(List<WaxServiceEntity> entities) {
		int[] result = null;
		if (entities != null && !entities.isEmpty()) {
			int size = entities.size() + 1;
			result = new int[size];
			// 加上默认的洗车按钮的图标
			result[0] = R.drawable.btn_drag_washcar_selector;
			for (int i = 0; i < entities.size(); i++) {
				result[i + 1] = iconForType(entities.get(i).imageUrl);
			}
		}
		return result;
	}

	/**
	 * Returns -1 for a null array, an empty array or an index out of range, including the -1 held
	 * in selectedIndex.
	 */
	int getIntAt(int[] array, int index) {
		int result = -1;
		if (array != null && array.length != 0 && index >= 0
				&& index < array.length) {
			result = array[index];
		}
		return result;
	}

	/**
	 * Returns the default wash label for a null array or an index out of range.
	 */
	String getStringAt(String[] array, int index) {
		String result = "我要洗车";
		if (array != null && index >= 0 && index < array.length) {
			result = array[index];
		}
		return result;
	}

	/**
	 * Runs asynchronously, and the address arrives in RegeocodeListener rather than being
	 * returned. The query uses a 50-unit search radius around the given point.
	 */
	void reverseGeocode(LatLng latLng) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(new RegeocodeListener(this));
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(
				latLng.latitude, latLng.longitude), 50F, "autonavi");
		geocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * Needs at least two names, the default plus one service. An out-of-range default is clamped,
	 * so 5 with three names becomes 2.
	 */
	private void showDragSelector(String[] names, int[] icons, int defaultIndx) {
		if (!fromIntent) {// 直接用洗车
			if (names != null && names.length >= 2) {
				if (defaultIndx < 0)
					defaultIndx = 0;
				if (defaultIndx >= names.length)
					defaultIndx = names.length - 1;
				selectedIndex = defaultIndx;
				// The button label comes from serviceNames (the labels built from codes), while
				// the selector shows the names array.
				washLabel = getStringAt(serviceNames, selectedIndex);
				dragSelector.setVisibility(View.VISIBLE);
				dragSelector.initViews(names, icons, defaultIndx,
						new DragSelectChangeListener(this));
			}
		}
	}

	/**
	 * When an order can be placed, the card shows the highlighted ETA, the pin jumps and the
	 * button shows washLabel. Each blocking status shows the server message or a fixed fallback
	 * and hides the button. With no entity yet, the tip icon appears and the text depends on
	 * network state.
	 */
	private void bindEtaTip(View parent) {
		TextView tip = (TextView) parent.findViewById(R.id.eta_tip);
		View iconTip = parent.findViewById(R.id.eta_tip_image);
		if (etaEntity != null) {
			if (etaEntity.canPlaceOrder()) {
				tip.setText(Html.fromHtml("呱呱小哥预计 <font color=\"#0fd689\">"
						+ etaEntity.getEtaCnString() + "</font> 到达"));
				tip.setTextColor(getResources().getColor(
						R.color.bottom_button_normal_color));
				pointLayer.startAnimation(jumpAnim);
				if (washButton != null)
					washButton.setText(washLabel);
				setWashButtonEnabled(true);
			} else if (etaEntity.getStatus() == 40008) {
				tip.setText("请登录后下单洗车");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else if (etaEntity.getStatus() == 40001) {
				tip.setText(etaEntity.hasMessage() ? etaEntity.getMsg()
						: "附近暂未开通服务");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else if (etaEntity.getStatus() == 40002) {
				tip.setText(etaEntity.hasMessage() ? etaEntity.getMsg()
						: "抱歉，订单已满");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else if (etaEntity.getStatus() == 40040) {
				tip.setText(etaEntity.hasMessage() ? etaEntity.getMsg()
						: "抱歉，今日洗车服务已经结束");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else if (etaEntity.getStatus() == 40041) {
				tip.setText(etaEntity.hasMessage() ? etaEntity.getMsg()
						: "抱歉，今日洗车服务已经结束");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else if (etaEntity.getStatus() == 41000) {
				tip.setText(etaEntity.hasMessage() ? etaEntity.getMsg()
						: "该区域暂停服务");
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			} else {
				tip.setText(etaEntity.getMsg());
				tip.setTextColor(
						getResources().getColor(
								R.color.cannot_place_order_by_busy));
				setWashButtonEnabled(false);
			}
			iconTip.setVisibility(View.GONE);
		} else {
			tip.setTextColor(getResources().getColor(
					R.color.forecast_time_for_wash));
			tip.setText(AppUtils.isNetworkValid(getActivity()) ? "服务时间预计中..."
					: "网络不给力");
			iconTip.setVisibility(View.VISIBLE);
			setWashButtonEnabled(false);
		}
	}

	/**
	 * Enabling and visibility move together, so a disabled button is also GONE. Until
	 * createEtaView assigns washButton, this call changes nothing.
	 */
	void setWashButtonEnabled(boolean enabled) {
		if (washButton != null)
			washButton.setEnabled(enabled);
		setWashButtonVisible(enabled);
	}

	private void setWashButtonVisible(boolean visible) {
		if (washButton != null)
			washButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the current city's notice only when the MD5 of its text differs from the one stored
	 * under "oldmd52". An open notice is dismissed first so dialogs do not stack.
	 */
	private void showNoticeDialog() {
		int city = CityCache.getInstance().getCityId();
		String oldMD5 = SharedPrefs.readString(getActivity(), "oldmd52", "");
		cityNotice = AppInitResponse.map.get(city + "");
		if (!TextUtils.isEmpty(cityNotice)) {
			String newMD5 = AppUtils.stringToMD5(cityNotice);
			if (!newMD5.equals(oldMD5)) {
				if (noticeDialog != null && noticeDialog.isShowing())
					noticeDialog.dismiss();
				noticeDialog = new CommonDialog.Builder(getActivity())
						.setTitle("提示")
						.setContent(cityNotice)
						.setButtonMessage(null, "确定")
						.setNeedCheckbox(true)
						.setCheckBoxListener(new RememberCheckedListener(this))
						.setRightButtonInterface(
								new DialogDismissClickListener(this)).show();
			}
		}
	}

	private void bindClickListeners() {
		if (locateView != null) {
			locateView.setOnClickListener(new LocateClickListener(this));
		}
		if (zoomInView != null) {
			zoomInView.setOnClickListener(new ZoomInClickListener(this));
		}
		if (zoomOutView != null) {
			zoomOutView.setOnClickListener(new ZoomOutClickListener(this));
		}
	}

	/**
	 * Needs the fragment visible and the activity still running. The first call inflates the card,
	 * which binds it there; later calls rebind the existing view.
	 */
	final void showEtaWindow() {
		if (isVisible() && !getActivity().isFinishing() && infoContainer != null) {
			if (infoView == null) {
				infoView = createEtaView();
				infoContainer.addView(infoView);
			} else {
				bindEtaTip(infoView);
			}
			infoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the card's space in the layout.
	 */
	final void hideEtaWindow() {
		if (infoContainer != null && infoView != null) {
			infoView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Assigns washButton and hides it before binding, so a card inflated before any ETA starts
	 * with the button hidden.
	 */
	private View createEtaView() {
		View parent = getActivity().getLayoutInflater().inflate(
				R.layout.wash_eta, null);
		washButton = (TextView) parent.findViewById(R.id.eta_tip_wash);
		washButton.setOnClickListener(new PlaceOrderClickListener(this));
		setWashButtonEnabled(false);
		bindEtaTip(parent);
		return parent;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Cancels any pending ETA request, so only the one scheduled after movement ends gets sent.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		handler.removeCallbacks(etaRefresher);
		// 不在拖动地图时隐藏EtaWindow
		if (!touching)
			hideEtaWindow();
	}

	/**
	 * The first finished camera move also fixes the map center to the pin position through
	 * centerOnTarget.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (map != null) {
			centerOnTarget();
			updateZoomButtons(map.getCameraPosition().zoom);
			notifyUpdateEta();
		}
	}

	/**
	 * Only for signed-out users, sends message 7 to the host handler; signed-in users get no
	 * action here.
	 */
	@Override
	public void onClick(View v) {
		if (!AppUtils.isLogin(BaseApplication.getAppContext())) {
			MainHandler controller = getCommunicateHandler2();
			if (controller != null)
				controller.obtainMessage(7)
						.sendToTarget();
		}
	}

	/**
	 * Adds the map as a child fragment but does not fetch the map object, which onResume does
	 * later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup group = (ViewGroup) inflater.inflate(
				R.layout.map_fragment, null);
		FragmentManager manager = getChildFragmentManager();
		SupportMapFragment mapFragment = new SupportMapFragment();
		manager.beginTransaction()
				.add(R.id.layout_map_fragment, mapFragment).commit();
		initDragSelector(group);
		zoomLayout = (LinearLayout) group.findViewById(R.id.layout_zoom_button);
		zoomLayout.setVisibility(View.INVISIBLE);
		locateLayout = (LinearLayout) group
				.findViewById(R.id.layout_locate_to_car);
		locateLayout.setVisibility(View.INVISIBLE);
		mapContainer = (RelativeLayout) group
				.findViewById(R.id.layout_map_fragment);
		infoContainer = (ViewGroup) group.findViewById(R.id.layout_info_win);
		pointLayer = (RelativeLayout) group.findViewById(R.id.layout_point);
		shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		jumpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.jump);
		zoomInView = group.findViewById(R.id.iv_zoom_in);
		zoomOutView = group.findViewById(R.id.iv_zoom_out);
		locateView = group.findViewById(R.id.iv_locate_to_car);
		bindClickListeners();
		// 初始化定位manager
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(BaseApplication
					.getAppContext());
			locationManager.setGpsEnable(true);
		}
		loadingLayer = (RelativeLayout) group
				.findViewById(R.id.cover_center_loading);
		loadingLayer.setOnClickListener(new LoginClickListener(this));
		// HideViewTask is posted to run 5 seconds after the view is created.
		loadingLayer.postDelayed(new HideViewTask(this), 5000L);
		loadingTip = (TextView) group.findViewById(R.id.cover_center_tip);
		// Intent launches skip the loading cover and adjust the layout at once, and only the other
		// path shows the city notice.
		if (fromIntent) {
			reLayoutMap(0);
			loadingLayer.setVisibility(View.INVISIBLE);
		} else {
			showNoticeDialog();
		}
		return group;
	}

	/**
	 * Clearing the map and destroying the location proxy lets a later onCreateView and onResume
	 * build both again from null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (map != null) {
			map.setMyLocationEnabled(false);
			map.clear();
		}
		map = null;
		if (locationManager != null)
			locationManager.destory();
		locationManager = null;
		hasPageError = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Converts a raw GPS fix into map coordinates and passes it to the AMapLocation overload. The
	 * converted point is in micro-degrees, so 31230000 becomes 31.23.
	 */
	@Override
	public void onLocationChanged(Location location) {
		AMapLocation aLocation = new AMapLocation(location);
		aLocation.setProvider("gps");
		GeoPoint point = CoordinateConvert.fromGpsToAMap(
				location.getLatitude(), location.getLongitude());
		aLocation.setLongitude(point.getLongitudeE6() * (1.0E-6));
		aLocation.setLatitude(point.getLatitudeE6() * (1.0E-6));
		onLocationChanged(aLocation);
	}

	/**
	 * Fixes that fail the isInChina check are ignored and leave lastLocation unchanged. The first
	 * accepted fix hides the cover, centers the camera and shows the waiting card; later fixes
	 * only matter if the cover has been shown again, as onProviderDisabled does.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (map != null && location != null) {
			boolean first = lastLocation == null;
			if (GpsManager.getInstance().isInChina(location)) {// 判断是否在中国
				lastLocation = location;
				GpsManager.getInstance().setLocation(location);
				LatLng newLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (selfMarker == null) {
					selfMarker = map.addMarker(new MarkerOptions()
							.title("本人位置")
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_location))
							.anchor(0.5f, 0.5f).position(newLatLng)
							.perspective(false).draggable(false));
				} else {
					selfMarker.setPosition(newLatLng);
				}
				if (first) {
					loadingLayer.setVisibility(View.INVISIBLE);
					moveToLocation();
					showWindows(null);
				} else if (loadingLayer.getVisibility() == View.VISIBLE) {
					loadingLayer.setVisibility(View.INVISIBLE);
					showWindows(etaEntity);
					notifyUpdateEta();
				}
			}
		}
	}

	private ImageCycleView.ImageCycleViewListener bannerListener = new BannerClickListener(this);

	@Override
	public void onMapClick(LatLng arg0) {
		if (selfMarker != null && selfMarker.isInfoWindowShown())
			selfMarker.hideInfoWindow();
	}

	/**
	 * Created once per instance, which lets onCameraChange cancel exactly the task that
	 * notifyUpdateEta posted.
	 */
	Runnable etaRefresher = new EtaRequestTask(this);

	/**
	 * The 500 ms delay gives a following camera change the chance to cancel this request.
	 */
	public void notifyUpdateEta() {
		handler.postDelayed(etaRefresher, 500L);
	}

	final void moveToLocation() {
		if (lastLocation != null && map != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					lastLocation.getLatitude(), lastLocation.getLongitude()),
					defaultZoom));
		}
	}

	/**
	 * Returning true marks the click as handled after the marker's info window is opened.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}

	/**
	 * Puts the GPS-wait cover back and hides the button. The next accepted fix removes the cover
	 * and asks for a new ETA.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		setWashButtonEnabled(false);
		hideEtaWindow();
		if (loadingTip != null)
			loadingTip.setText(getString(R.string.map_wait_gps));
		if (loadingLayer != null) {
			loadingLayer.setVisibility(View.VISIBLE);
		}
		showEtaWindow();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * While dragging, the entity becomes a -1 placeholder with a drag hint, so the card turns off
	 * ordering. Releasing the finger schedules a fresh ETA request.
	 */
	@Override
	public void onTouch(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			hideEtaWindow();
			touching = true;
			if (etaEntity == null)
				etaEntity = new WashETAEntity();
			etaEntity.setStatus(-1);
			etaEntity.setMsg("请拖动到停车位置");
			showEtaWindow();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			notifyUpdateEta();
		}
	}

	@Override
	public void onPageStarted(boolean canGoForward) {
		hasPageError = false;
	}

	/**
	 * A finished page with no back history counts as an error state.
	 */
	@Override
	public void onPageFinished(boolean canGoBack) {
		if (!canGoBack) {
			hasPageError = true;
		}
	}

	/**
	 * Info contents are the marker's title in a plain TextView, and returning null from
	 * getInfoWindow keeps the default window frame.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		TextView contentView = new TextView(getActivity());
		contentView.setText(arg0.getTitle());
		return contentView;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onTitleReceived(String url) {
	}

	/**
	 * Runs once per instance. With dipMargin 30 dp at density 2, the pin's top margin becomes 120
	 * px, and the zoom and locate bars fade in over 300 ms with dpmargin added to their bottom
	 * margins.
	 */
	public void reLayoutMap(int dpmargin) {
		if (!reLayouted) {
			reLayouted = true;
			if (mapContainer != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapContainer
						.getLayoutParams();
				if (params != null)
					params.bottomMargin = dpmargin;
			}
			if (pointLayer != null) {
				// 点图居中
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointLayer
						.getLayoutParams();
				if (params != null) {
					params.topMargin = AppUtils.dip2px(getActivity(),
							dipMargin) * 2;
					params.bottomMargin = dpmargin;
				}
			}
			if (zoomLayout != null)// 缩放按钮
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zoomLayout
						.getLayoutParams();
				if (params != null)
					params.bottomMargin = params.bottomMargin + dpmargin;
				AnimatorSet set = new AnimatorSet();
				zoomLayout.setAlpha(0f);
				zoomLayout.setVisibility(View.VISIBLE);
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(zoomLayout,
						"alpha", 0f, 1f);
				animator1.setDuration(300);
				set.play(animator1);
				set.start();
			}
			if (locateLayout != null)// 定位
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) locateLayout
						.getLayoutParams();
				if (params != null)
					params.bottomMargin = params.bottomMargin + dpmargin;
				AnimatorSet set = new AnimatorSet();
				locateLayout.setAlpha(0f);
				locateLayout.setVisibility(View.VISIBLE);
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(locateLayout,
						"alpha", 0f, 1f);
				animator1.setDuration(300);
				set.play(animator1);
				set.start();
			}
		}
	}

	/**
	 * Returns null until onResume has obtained the map.
	 */
	public LatLng getCenterPoint() {
		return map == null ? null : map.getCameraPosition().target;
	}

	/**
	 * Runs once and moves the map's center point down to match the pin. For a container at (0,0)
	 * sized 720x1000 with 30 dp at density 2, the center becomes (360, 560).
	 */
	private void centerOnTarget() {
		// 要refresh centerPoint
		if (!mapReady) {
			mapReady = true;
			int centerX = mapContainer.getLeft()
					+ mapContainer.getWidth()
					/ 2
					+ 0;
			int centerY = mapContainer.getTop()
					+ mapContainer.getHeight()
					/ 2
					+ AppUtils
							.dip2px(getActivity(), dipMargin);
			map.setPointToCenter(centerX, centerY);
			moveToLocation();
		}
	}

	/**
	 * Called once from onResume when the map is first fetched; it registers this fragment for all
	 * map events and reads the zoom limits.
	 */
	private void initMap() {
		map.getUiSettings().setZoomControlsEnabled(false);
		// 禁止旋转
		map.getUiSettings().setRotateGesturesEnabled(false);
		// 显示本人位置
		map.setMyLocationEnabled(true);
		// 地图其他事件监听
		map.setOnCameraChangeListener(this);
		map.setInfoWindowAdapter(this);
		map.setOnMapTouchListener(this);
		map.setOnMarkerClickListener(this);
		map.setOnMapClickListener(this);
		map.setInfoWindowAdapter(this);
		maxZoom = map.getMaxZoomLevel();
		minZoom = map.getMinZoomLevel();
		// Starts at the last position stored in GpsManager, and falls back to a fixed coordinate
		// when none is stored.
		LatLng latLng = GpsManager.getInstance().getLastLatLng();
		if (latLng != null) {
			// 设置缩放
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
					defaultZoom));
		} else {
			// 默认显示北京
			latLng = new LatLng(39.916846, 116.396971);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
					defaultZoom));
		}
	}

	/**
	 * Provides the values that submitOrder passes on; for intent launches, serviceDiscountType is
	 * used as given.
	 */
	public void setIntentParams(CouponEntity coupon, boolean useCoupon,
			int serviceDiscount, String serviceDiscountPrice,
			int serviceDiscountType, int serviceDiscountTypeId) {
		this.coupon = coupon;
		this.useCoupon = useCoupon;
		this.serviceDiscount = serviceDiscount;
		this.serviceDiscountPrice = serviceDiscountPrice;
		this.serviceDiscountType = serviceDiscountType;
		this.serviceDiscountTypeId = serviceDiscountTypeId;
	}

	/**
	 * Passing null shows the waiting state. The card stays hidden while the loading cover is
	 * visible.
	 */
	public void showWindows(WashETAEntity etaEntity) {
		this.etaEntity = etaEntity;
		hideEtaWindow();
		if (loadingLayer.getVisibility() != View.VISIBLE) {
			showEtaWindow();
		}
	}

	/**
	 * 执行完请求后的回调。
	 * 
	 * @param which
	 *            请求的类型编号
	 * @param result
	 *            请求的状态(成功或失败)
	 * @param response
	 *            请求的返回数据
	 * @param value
	 *            其他数据用途
	 */
	@Override
	public void onRequestFinish(int which, boolean result,
			ApiRequest response, String value) {
		// Replies that arrive while the fragment is hidden are dropped. Code 3 handles the ETA
		// reply and code 41 the banner list.
		if (isVisible()) {
			switch (which) {
			case 3:
				WashETAEntity localentity = null;
				if (result && response != null
						&& response instanceof PreorderResponse) {
					localentity = ((PreorderResponse) response)
							.getResultEntity();
				}
				// A failed or empty reply keeps the previous etaEntity rather than clearing it.
				if (localentity != null) {
					this.etaEntity = localentity;
					SharedPrefs.write(getActivity(), "key_user_Login",
							etaEntity.isLogin());
				}
				if (etaEntity != null) {
					List<WaxServiceEntity> serviceList = this.etaEntity
							.getValueaddList();
					int defaultService = this.etaEntity.getSelect_va();
					// 创建拖动按钮
					if (serviceList != null && !serviceList.isEmpty()
							&& dragSelector.getVisibility() != View.VISIBLE) {
						// The selector arrays are built only while the selector is hidden, so they
						// are set up once and later replies do not change them.
						valueaddNames = buildNames(serviceList);
						serviceNames = buildLabels(serviceList);
						valueaddIcons = buildIcons(serviceList);
						valueaddTypes = buildTypes(serviceList);
						showDragSelector(valueaddNames, valueaddIcons,
								findPosition(serviceList, defaultService));
					}
				}
				WashEtaManager.getInstance().setEta(etaEntity);
				if (etaEntity == null) {
					showEtaWindow();
					return;
				}
				if (etaEntity != null) {
					hideEtaWindow();
					showEtaWindow();
				}
				break;

			case 41:
				if (result && response != null
						&& response instanceof BannerListResponse) {
					banners = ((BannerListResponse) response).banners;
				}
				break;
			}
		}
	}

	/**
	 * Inside MainActivity, setup runs only when the map page is selected; other hosts always set
	 * up the map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 根据当前选中的页面来判断MAP是否初始化
		if (getActivity() instanceof MainActivity
				&& !((MainActivity) getActivity()).isMap()) {
			return;
		}
		if (map == null) {
			map = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.layout_map_fragment)).getMap();
			initMap();
		}
		refreshMarker();
		// 设置当前定位状态
		locationManager.requestLocationUpdates("lbs", 5000, 10, this);
		showWindows(null);
		if (!firstResume) {
			notifyUpdateEta();
		}
		firstResume = false;
		// A new banner request with code 41 is sent on every resume.
		bannerRequest = new RequestManager();
		HashMap<String, String> taskMap = new HashMap<String, String>();
		bannerRequest.startRequest(
				getActivity(),
				41,
				0,
				taskMap, this);
	}

}
