/*
 * Starts ETA and order-preview requests through a lazily created RequestManager and routes every
 * response to the single RequestListener passed to the constructor. The public methods only
 * forward to private starters that build string parameter maps. ETA requests use code 3 and order
 * previews code 4, so the listener tells them apart by requestCode.
 */
package com.galmelio.carwash.services;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的集中类 如：获取ETA,订单预览 等返回
 * 
 */
public class EtaOrderRequester{
	public static final String ACTION_ETA_VERIFY = "com.galmelio.carwash.action.eta_verify";

	public static final String FLAG_CHECK_POINT = "FLAG_CHECK_POINT";

	public static final String ACTION_ORDER_PREVIEW = "com.galmelio.carwash.action.order_preview";

	private static final int FREQUENCY_REQUEST = 5000; // 服务请求间隔

	private RequestManager requester = null;
	private Request etaRequest = null;
	private Request orderRequest = null;
	private RequestListener listener;
	/**
	 * 构造ETA请求参数
	 */
	private Map<String, String> buildEtaParams(final float lat, final float lng, int getVa) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", lat + "");
		params.put("lon", lng + "");
		if (getVa > 0) {
			params.put("valueaddtype", getVa + "");
		} 
		return params;
	}

	private void startOrderPreview(float lat, float lon, String coupon, String message,
			int carwashId, int carTypeId, boolean needFreePayReturn) {
		// Cancels any order preview still in flight, so at most one is outstanding from this
		// requester.
		if (orderRequest != null) {
			orderRequest.cancel();
			orderRequest = null;
		}
		if (requester == null) {
			requester = new RequestManager();
		}
		Map<String, String> params = buildOrderParams(lat, lon, coupon, message, carwashId,
				carTypeId, needFreePayReturn);
		orderRequest = requester.startRequest(BaseApplication.getAppContext(), 4,
				0, params, listener);
	}

	/**
	 * 请求ETA数据
	 */
	private void startEtaVerify(LatLng point, int val) {
		// Nothing is sent when the point is null or either coordinate is exactly 0; earlier ETA
		// requests are not cancelled.
		if (point != null && point.latitude != 0 && point.longitude != 0) {
			if (requester == null) {
				requester = new RequestManager();
			}
			Map<String, String> params = buildEtaParams((float) point.latitude,
					(float) point.longitude,val);
			etaRequest = requester.startRequest(BaseApplication.getAppContext(), 3,
					0, params, listener);
		}
	}

	private Map<String, String> buildOrderParams(final float lat, final float lng,
			final String coupon, String carwashId, int carId, int carTypeId, boolean needFreePayReturn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", lat + "");
		params.put("lon", lng + "");
		// The coupon values "0" and "-1" omit couponid, and the coupon string must be non-null;
		// cash is "1" or "0", and profile is added only when non-empty.
		if (!coupon.equals("0") && !coupon.equals("-1")) {
			params.put("couponid", coupon);
		}
		params.put("carid", carId + "");
		params.put("cash", needFreePayReturn ? "1" : "0");
		params.put("f_discount", "" + carTypeId);
		if (!TextUtils.isEmpty(carwashId)) {
			params.put("profile", carwashId);
		}
		return params;
	}

	public EtaOrderRequester(RequestListener listener){
		this.listener = listener;
	}
	
	public void requestEtaVerify(LatLng point, int var) {
		startEtaVerify(point, var);
	}

	public void requestOrderPreview(float lat, float lon, String coupon, String message,
			int carwashId, int carTypeId, boolean needFreePayReturn) {
		startOrderPreview(lat, lon, coupon, message, carwashId, carTypeId, needFreePayReturn);
	}
}
