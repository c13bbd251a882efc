/*
 * Lets the user pick where their car is on an AMap map and checks whether an order can be placed
 * there. onCreate reads the location, map center, profile, ETA entity, coupon and preorder flag
 * from the intent, wires up the map and buttons, then calls requestEta. requestEta either reuses a
 * passed-in ETA entity or asks EtaOrderRequester to verify the point behind a progress dialog.
 * Results come back through onRequestFinish by request id. Camera stops update mapCenter and post
 * an address message to a Handler whose callback object receives the codes below.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.eldanex.god.R;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PreOrderRequest;
import com.galmelio.carwash.request3.PreorderResponse;
import com.galmelio.carwash.services.EtaOrderRequester;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.MapViewEx;

public class CarLocatorActivity extends BaseActivity implements OnCameraChangeListener, RequestListener {

	final int startCode = 100;

	/**
	 * Ids shared by Handler messages and onRequestFinish; etaCode and previewCode serve both as
	 * request ids and as message codes.
	 */
	private final int locateCode = 1;
	private final int addressCode = 2;
	private final int etaCode = 3;
	private final int previewCode = 4;

	AMap map = null;
	/**
	 * Lowest zoom allowed; onCameraChangeFinish snaps back to it and updateZoomButtons disables
	 * zoom-out at it.
	 */
	private float minZoomLevel = 16.0f;
	private MapViewEx mapView = null;
	TextView addressText;

	Location currentLocation = null;

	View carView = null;
	Animation shakeAnimation = null;
	ProfileEntity userProfile = null;
	CouponEntity coupon = null;
	EtaOrderRequester etaService;
	String extraText = "";
	WashETAEntity etaEntity = null;
	/**
	 * Incremented by each reverse-geocode request and reset to 0 when a preview request succeeds
	 * with status 0.
	 */
	private int geocodeCount = 0;
	/**
	 * Last camera target; requestEta prefers it over currentLocation.
	 */
	LatLng mapCenter = null;
	Polygon rangePolygon = null;
	private boolean showPreorderMsg = false;
	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	/**
	 * Makes openPerCheckIfNeeded act at most once per activity instance.
	 */
	private boolean carDialogShown = false;

	/**
	 * Cleared of all pending messages in onDestroy so no queued code runs after the activity is
	 * gone.
	 */
	Handler handler = new Handler(new CarLocatorActivityCallback(this));
	CommonProgressDialog progressDialog;
	CommonDialog confirmDialog;

	public CarLocatorActivity() {
		super("CarLocatorActivity");
	}

	/**
	 * Skipped while finishing; the field is nulled in every other case so requestEta always builds
	 * a fresh dialog.
	 */
	final void dismissProgress() {
		if (isFinishing()) {
			return;
		}
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * 地图相关初始化参数设置
	 * 
	 * @param savedInstanceState
	 */
	private void initMap(Bundle savedInstanceState) {
		mapView = (MapViewEx) findViewById(R.id.car_locator_map);
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		// A null map aborts onCreate with an exception, since every later map call assumes it
		// exists.
		if (null == map) {
			throw new NullPointerException("无法获取Map对象");
		}
		map.setOnCameraChangeListener(this);
		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setLogoPosition(2);

		mapView.setOnMapTouchEvent(new MapTouchListener(this));
	}

	/**
	 * Builds a new GeocodeSearch for each call and queries a 50 radius around the point with the
	 * "autonavi" coordinate type; the answer arrives asynchronously in GeocodeListener.
	 */
	void requestAddress(LatLng center) {
		geocodeCount++;
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeListener(this));

		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(center.latitude, center.longitude), 50, "autonavi"));
	}

	private void showMessageAndMaybeFinish(String message, boolean finish) {
		ToastUtils.show(getApplicationContext(), message);
		if (finish) {
			finish();
		}
	}

	/**
	 * With an ETA entity already present (from the intent), no network call is made: the per-check
	 * screen may open and the polygon is drawn on a later Handler turn. Otherwise a point is
	 * needed or the screen closes.
	 */
	private void requestEta() {
		if (null != etaEntity) {
			openPerCheckIfNeeded();
			new Handler().post(new DrawRangeTask(this));
			return;
		}
		if (null == currentLocation && null == mapCenter) {
			showMessageAndMaybeFinish("选点失败，请重新选点", true);
			return;
		}
		// mapCenter wins when both exist, e.g. center (31.2, 121.5) with a GPS fix elsewhere
		// verifies (31.2, 121.5).
		double lat = null != mapCenter ? mapCenter.latitude : currentLocation.getLatitude();
		double lng = null != mapCenter ? mapCenter.longitude : currentLocation.getLongitude();
		dismissProgress();
		progressDialog = new CommonProgressDialog.Builder(this).setMessage1(getString(R.string.car_locator_check_eta)).show();
		if (null == etaService) {
			etaService = new EtaOrderRequester(this);
		}
		// The result is expected back in onRequestFinish under etaCode.
		etaService.requestEtaVerify(new LatLng(lat, lng), 0);
	}

	/**
	 * Always targets the map's maximum zoom with north up; when the animation ends,
	 * onCameraChangeFinish fires and triggers an address lookup.
	 */
	final void moveToLocation(LatLng location) {
		CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(map.getMaxZoomLevel()).bearing(0).build();
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
		map.animateCamera(update);
	}

	/**
	 * A polygon needs at least three vertices, so smaller regions are silently skipped; the
	 * polygon is added hidden and kept in rangePolygon.
	 */
	final void drawRangePolygon() {
		if (null == map || null == etaEntity || null == etaEntity.getRegion() || etaEntity.getRegion().size() < 3) {
			return;
		}
		rangePolygon = map.addPolygon(new PolygonOptions().addAll(etaEntity.getRegion()).strokeColor(getResources().getColor(R.color.car_locator_car_range_stroke_color)).fillColor(getResources().getColor(R.color.car_locator_car_range_fill_color)).visible(false));
	}

	final void openPerCheckIfNeeded() {
		if (carDialogShown) {
			return;
		}
		// Set before the preference check, so a skipped dialog is also not retried later.
		carDialogShown = true;
		if (SharedPrefs.readBoolean(this, "isSkipCarDailog", false)) {
			return;
		}
		startActivity(new Intent(this, OrderPerCheckActivity.class));
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.base_title_name);
		title.setText(R.string.car_locator_title);

		findViewById(R.id.base_title_back).setOnClickListener(new TitleBackListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(new TitleBackListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
		findViewById(R.id.car_locator_commit_btn).setOnClickListener(new CommitClickListener(this));
	}

	/**
	 * Both buttons are re-enabled first, then at most one is disabled: at zoom 16 with min 16,
	 * zoom-out is off; at max zoom, zoom-in is off.
	 */
	private void updateZoomButtons() {
		zoomOutButton.setEnabled(true);
		zoomInButton.setEnabled(true);
		float zoom = map.getCameraPosition().zoom;
		float maxZoom = map.getMaxZoomLevel();
		if (zoom >= maxZoom) {
			zoomInButton.setEnabled(false);
		} else if (zoom <= minZoomLevel) {
			zoomOutButton.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; the previewCode message decides what happens.
		handler.sendMessage(handler.obtainMessage(previewCode));
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		updateZoomButtons();
		// Reads the target from the map rather than the argument, then queues the address request
		// for the next Handler turn.
		mapCenter = map.getCameraPosition().target;
		handler.sendMessageDelayed(handler.obtainMessage(addressCode, mapCenter), 0);
		// Uses moveCamera without animation to clamp the zoom; this stop fires
		// onCameraChangeFinish again at the minimum.
		if (map.getCameraPosition().zoom < minZoomLevel) {
			map.moveCamera(CameraUpdateFactory.zoomTo(minZoomLevel));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_locator_activity);

		addressText = (TextView) findViewById(R.id.text_address);
		zoomInButton = (ImageView) findViewById(R.id.iv_zoom_in);
		zoomOutButton = (ImageView) findViewById(R.id.iv_zoom_out);

		carView = findViewById(R.id.car_locator_car);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		initMap(savedInstanceState);
		findViewById(R.id.car_locator_locate).setOnClickListener(new LocateClickListener(this));
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		initTitleBar();

		Intent intent = getIntent();
		currentLocation = (Location) intent.getParcelableExtra("location");
		mapCenter = intent.getParcelableExtra("center");
		userProfile = intent.getParcelableExtra("user.profile");
		etaEntity = intent.getParcelableExtra("eta");
		coupon = intent.getParcelableExtra("order.coupon.object");
		// Defaults to false when the extra is absent.
		showPreorderMsg = intent.getBooleanExtra("SHOW_PREORDER_MSG", showPreorderMsg);
		// Must come after all extras are read, because requestEta depends on etaEntity, mapCenter
		// and currentLocation.
		requestEta();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		shakeAnimation = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLowMemory() {
		mapView.onLowMemory();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onRequestFinish(int requestId, boolean isSuccess, ApiRequest response, String message) {
		switch (requestId) {
		case etaCode:
			// Anything other than a successful PreorderResponse counts as a network error and finishes
			// the screen.
			etaEntity = isSuccess && null != response && response instanceof PreorderResponse ? ((PreorderResponse) response).getResultEntity() : null;
			dismissProgress();
			if (null == etaEntity) {
				showMessageAndMaybeFinish("网络错误，请重新选点", true);
				break;
			}

			if (!etaEntity.canPlaceOrder()) {
				showMessageAndMaybeFinish(etaEntity.getMsg(), true);
				break;
			}
			// A reserve message with the flag set shows a confirm dialog instead; drawing the
			// range and opening the per-check screen are left to the dialog buttons' listeners.
			if (showPreorderMsg && !TextUtils.isEmpty(etaEntity.getReserveMsg())) {
				confirmDialog = new CommonDialog.Builder(this).setContent(etaEntity.getReserveMsg()).setButtonMessage("确定", "取消").setLeftButtonInterface(new LeftButtonListener2(this)).setRightButtonInterface(new RightButtonListener(this)).show();
				break;
			}
			drawRangePolygon();
			openPerCheckIfNeeded();
			break;
		case previewCode:
			// The preview response is expected to be a PreOrderRequest; any other type, or a
			// failure, counts as no entity and only shows a toast without finishing.
			etaEntity = isSuccess && null != response && response instanceof PreOrderRequest ? ((PreOrderRequest) response).getResultEntity() : null;
			if (null == etaEntity) {
				dismissProgress();
				ToastUtils.show(this, getString(R.string.car_locator_preview_fail));
				return;
			}
			// Status 0 resets the geocode counter and posts etaCode to the Handler; any other
			// status shows the server message.
			if (etaEntity.getStatus() == 0) {
				geocodeCount = 0;
				dismissProgress();
				handler.sendEmptyMessage(etaCode);
			} else {
				dismissProgress();
				ToastUtils.show(this, etaEntity.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// Without a profile, a toast is shown and the same previewCode message as back-press is
		// posted.
		if (null == userProfile) {
			ToastUtils.show(this, "未获取到个人信息");
			handler.sendMessage(handler.obtainMessage(previewCode));
		} else {
			if (null != map && null != currentLocation) {
				LatLng location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				// The marker is centred on the fix via the 0.5/0.5 anchor and cannot be dragged.
				map.addMarker(new MarkerOptions().position(location).anchor(0.5f, 0.5f).draggable(false).title("loc").icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)));
				// Camera goes to the GPS fix only when no center was chosen; otherwise the center
				// below takes over.
				if (null == mapCenter) {
					moveToLocation(location);
				}
			}
			if (null != mapCenter) {
				moveToLocation(mapCenter);
			}
		}

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Passes the intent and request code to the base implementation unchanged.
		super.startActivityForResult(intent, requestCode);
	}

}
