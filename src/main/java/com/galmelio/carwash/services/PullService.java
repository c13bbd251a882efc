/*
 * Android service that polls the wash-ETA endpoint for a point and relays ETA and order-preview
 * results through local broadcasts. On each call, requestEtaVerify either broadcasts a network or
 * GPS status, starts a request, or retries 5 seconds later through PullHandler, which re-enters it
 * with the same point. Responses arrive in onRequestFinish, which clears the in-flight request and
 * broadcasts. onDestroy drops pending retries and nulls the handler, which the null checks rely on
 * to stop further scheduling.
 */
package com.galmelio.carwash.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.PreOrderRequest;
import com.galmelio.carwash.request3.PreorderResponse;
import com.galmelio.carwash.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求的集中类 如：获取ETA,订单预览 等返回
 * 
 */
public class PullService extends Service implements RequestListener {

	/**
	 * Holds the service only weakly, so a pending delayed message does not keep a destroyed
	 * service alive; messages arriving after it is collected are dropped.
	 */
	private static class PullHandler extends Handler {

		private WeakReference<PullService> service = null;

		public PullHandler(PullService service) {
			this.service = new WeakReference<PullService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (service == null || service.get() == null) {
				return;
			}
			PullService srv = service.get();
			switch (msg.what) {
			case MSG_TO_VERIFY_WASH_ETA:
				srv.requestEtaVerify((LatLng) msg.obj);
				break;
			}
		}

		/**
		 * 询问洗车ETA信息
		 * 
		 */
		public void sendMessageDelayed(int msgType, LatLng point, int delayTime) {
			// A null point schedules nothing, which ends the retry loop.
			if (point == null) {
				return;
			}
			Message msg = new Message();
			msg.what = msgType;
			msg.obj = point;
			sendMessageDelayed(msg, delayTime);
		}
	}

	private static final String TAG = "PullService";// 标签

	/**
	 * 附加属性：FLAG_CHECK_POINT:LatLng
	 * 广播附加值：wash_eta_entity:WashETAEntity
	 */
	public static final String ACTION_ETA_VERIFY = "com.galmelio.carwash.action.eta_verify";

	public static final String FLAG_CHECK_POINT = "FLAG_CHECK_POINT";
	public static final String ACTION_ORDER_PREVIEW = "com.galmelio.carwash.action.order_preview";

	private static final int FREQUENCY_FOR_ETA_VERIFY = 60000;// ETA刷新间隔
	private static final int FREQUENCY_REQUEST = 5000; // 服务请求间隔,以便快速地发现网络、GPS准备就绪

	private static final int MSG_TO_VERIFY_WASH_ETA = 0x1;

	/**
	 * 0 disables the throttle, so the next eligible call may request immediately.
	 */
	private long lastEtaRequestTime = 0;
	private RequestManager requester = null;
	private Request etaRequest = null;
	private Request orderRequest = null;

	private PullHandler handler = new PullHandler(this);

	/**
	 * 构造位置请求参数
	 */
	private Map<String, String> buildLocationParams(final float lat, final float lng) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", lat + "");
		params.put("lon", lng + "");
		return params;
	}

	private void startOrderPreview(float lat, float lon, String coupon, String message) {
		if (orderRequest != null) {
			orderRequest.cancel();
			orderRequest = null;
		}
		if (requester == null) {
			requester = new RequestManager();
		}
		Map<String, String> params = buildOrderPreviewParams(lat, lon, coupon, message);
		orderRequest = requester.startRequest(getApplicationContext(), 4,
				0, params, this);
	} /**
	 * 请求ETA数据
	 * 无论gps信号与网络服务，有一个不达标，即设定ETA请求超时，广播ETA变化 当有多个ETA广播请求排队时，只执行最后一条
	 */
	private void requestEtaVerify(LatLng point) {
		if (handler != null) {
			// Passing null removes every message and callback on this handler, not only ETA
			// retries.
			handler.removeCallbacksAndMessages(null);
		}
		if (!AppUtils.isNetworkValid(getApplicationContext())) {// 无信号
			// Resetting the time lets a request go out as soon as network and GPS recover, rather
			// than waiting out the 60-second window.
			lastEtaRequestTime = 0;
			WashETAEntity eta = new WashETAEntity();
			eta.setStatus(-998);
			eta.setMsg("\u7f51\u7edc\u4e0d\u7ed9\u529b");
			broadcastEta(eta);
			if (handler != null) {
				handler.sendMessageDelayed(MSG_TO_VERIFY_WASH_ETA, point, FREQUENCY_REQUEST);
			}
		} else if (!GpsManager.getInstance().isGpsValid()) {
			lastEtaRequestTime = 0;
			WashETAEntity eta = new WashETAEntity();
			eta.setStatus(-999);
			eta.setMsg("GPS\u4fe1\u53f7\u641c\u7d22\u4e2d");
			broadcastEta(eta);
			if (handler != null) {
				handler.sendMessageDelayed(MSG_TO_VERIFY_WASH_ETA, point, FREQUENCY_REQUEST);
			}
		} else if (etaRequest == null
				&& System.currentTimeMillis() - lastEtaRequestTime >= FREQUENCY_FOR_ETA_VERIFY
				&& point != null && point.latitude != 0 && point.longitude != 0) {// 限定请求频率
			if (requester == null) {
				requester = new RequestManager();
			}
			Map<String, String> params = buildLocationParams((float) point.latitude,
					(float) point.longitude);
			// No retry is scheduled on this path, so polling continues only if requestEtaVerify is
			// called again.
			etaRequest = requester.startRequest(getApplicationContext(), 3,
					0, params, this);
			// The timestamp is taken after starting, so the 60-second window counts from the send.
			lastEtaRequestTime = System.currentTimeMillis();
		} else {
			// Reached while a request is in flight, within 60 seconds of the last one, or with a
			// null or zero coordinate. For example, a request at t and a call at t+20 s retries at
			// t+25, t+30 and so on, and the retry at t+60 s sends the next request if the response
			// has cleared etaRequest.
			if (handler != null) {
				handler.sendMessageDelayed(MSG_TO_VERIFY_WASH_ETA, point, FREQUENCY_REQUEST);
			}
		}
	}

	private void broadcastEta(WashETAEntity eta) {
		Intent intent = new Intent();
		// The broadcast goes out even without an entity, so a failed or unrecognised response is
		// signalled by the missing wash_eta_entity extra.
		if (eta != null) {
			intent.putExtra("wash_eta_entity", eta);
		}
		intent.setAction(ACTION_ETA_VERIFY);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
		lbm.sendBroadcast(intent);
	}

	/**
	 * 处理ETA验证接口返回结果
	 */
	private void onEtaResult(boolean isSucc, ApiRequest request) {
		WashETAEntity eta = null;
		// Only a successful PreorderResponse yields an entity; any other outcome broadcasts
		// without one.
		if (isSucc && request != null && request instanceof PreorderResponse) {
			PreorderResponse response = (PreorderResponse) request;
			eta = response.getResultEntity();
		}
		broadcastEta(eta);
	}

	private void onOrderPreviewResult(boolean isSucc, ApiRequest request, String resultMessage) {
		Intent intent = new Intent();
		intent.setAction(ACTION_ORDER_PREVIEW);
		// order_preview is attached only for a successful PreOrderRequest; otherwise the broadcast
		// carries no extra.
		if (isSucc && request != null && request instanceof PreOrderRequest) {
			PreOrderRequest response = (PreOrderRequest) request;
			intent.putExtra("order_preview", response.getResultEntity());
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
		lbm.sendBroadcast(intent);
	}

	private Map<String, String> buildOrderPreviewParams(final float lat, final float lng,
			final String coupon, String carwashId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", lat + "");
		params.put("lon", lng + "");
		params.put("coupon", coupon);
		if (!TextUtils.isEmpty(carwashId)) {
			params.put("profile", carwashId);
		}
		return params;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		if (etaRequest != null) {
			etaRequest.cancel();
		}
		if (orderRequest != null) {
			orderRequest.cancel();
		}
		if (requester != null) {
			requester.cancelAll();
		}
		etaRequest = null;
		requester = null;
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(int requestCode, boolean what, ApiRequest request,
			String resultMessage) {
		switch (requestCode) {
		case 3:
			// Clearing the in-flight request first lets the next requestEtaVerify call start a new
			// one.
			etaRequest = null;
			onEtaResult(what, request);
			break;
		case 4:
			orderRequest = null;
			onOrderPreviewResult(what, request, resultMessage);
			break;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 条件恒不成立，启动命令不做处理
		if (intent == null && intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equalsIgnoreCase(ACTION_ETA_VERIFY)) {
					lastEtaRequestTime = 0;
					requestEtaVerify((LatLng) intent.getParcelableExtra(FLAG_CHECK_POINT));
				} else if (action.equalsIgnoreCase(ACTION_ORDER_PREVIEW)) {
					startOrderPreview(intent.getFloatExtra("lat", 0),
							intent.getFloatExtra("lon", 0), intent.getStringExtra("coupon"),
							intent.getStringExtra("profile"));
				}
			}
		}
		// START_STICKY asks Android to recreate the service after it is killed, possibly passing a
		// null intent.
		return START_STICKY;
	}
}
