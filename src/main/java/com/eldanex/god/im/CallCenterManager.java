/*
 * Starts a customer-service session from a given activity and keeps its state in static fields
 * that the connect and failure callbacks read. connectCenter either opens a web page, dials a
 * phone number within service hours, or sends request 42 while a progress dialog shows. When that
 * request succeeds, onRequestFinish stores the token, group id and status and connects to the IM
 * server, after which CallCenterConnectCallback takes over. Any other outcome dismisses the dialog
 * and shows a failure toast.
 */
package com.eldanex.god.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.ConversationStartRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

/**
 * 连接到融云 群聊 且发起与服务器连接
 * **/
public class CallCenterManager implements RequestListener {
	public static int conv_status; //聊天会话的状态：0 为新建会话，2 为人工客服
	public static String mCallcenter_source;
	public static Activity mActivity;
	static CommonProgressDialog progressDialog;
	public static String token;
	public static String groupId;
	/**
	 * Set once a token rejection has triggered a retry; connectCenter resets it so each new
	 * session gets one retry.
	 */
	public static boolean reconnected = false;
	static RequestManager controller;

	private void connectGroup(String token, String groupId) {
		// Connects only in the main process, whose name equals the package name; in any other
		// process the call does nothing.
		if (mActivity.getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(mActivity.getApplicationContext()))) {
			RongIM.connect(token, new CallCenterConnectCallback(this, groupId));
		}
	}

	final void clearGroupMessages() {
		RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, groupId, new ClearMessagesCallback(this));
	}

	public static void connectCenter(Activity mActivity, String mCallcenter_source) {
		CallCenterManager.mCallcenter_source = mCallcenter_source;
		CallCenterManager.mActivity = mActivity;
		reconnected = false;
		// A non-empty SERVICE_EXTEND bypasses the IM path: an http prefix opens it as a web page,
		// and anything else leads to dialing the company number.
		if (!TextUtils.isEmpty(AppConstant.SERVICE_EXTEND)) {
			if (AppConstant.SERVICE_EXTEND.startsWith("http")) {
				BaseWebViewActivity.startWebActivity(mActivity,	AppConstant.SERVICE_EXTEND);
			} else {
				try {
					Time t = new Time(); 
					t.setToNow(); 
					// Time is encoded as hour*100+minute, so 8:00 is 800 and 20:59 is 2059; both
					// ends are inclusive, meaning 21:00 (2100) still dials and 21:01 (2101) shows
					// the service-hours notice.
					int curTime = t.hour * 100 + t.minute;
					if ((curTime >= 800) && (curTime <= 2100)) {
						String deviceId = AppUtils.getDeviceID(mActivity);
						if (deviceId.equalsIgnoreCase("")) {
							ToastUtils.show(mActivity, "无法拨打电话");

						} else {
							Uri uri = Uri.parse("tel:"	+ AppConstant.COMPANY_TEL_NUMBER);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							mActivity.startActivity(intent);
						}
					} else {
						ToastUtils.show(mActivity, "客服服务时间(8:00到21:00)");
					}
				} catch (Exception e) {
					ToastUtils.show(mActivity, "无法拨打电话");
				}
			}
		} else {
			controller = new RequestManager();

			HashMap<String, String> data = new HashMap<String, String>();
			if (!TextUtils.isEmpty(mCallcenter_source)) {
				data.put("callcenter_source", mCallcenter_source);
			}
			progressDialog = new CommonProgressDialog.Builder(mActivity).setMessage1("正在连接").show();

			controller.startRequest(mActivity, 42, 0, data, new CallCenterManager());
		}
	}

	@Override
	public void onRequestFinish(int requestId, boolean success, ApiRequest request, String message) {
		if (request != null && success && (requestId == 42) && (request instanceof ConversationStartRequest) && request.getCode() == 0) {
			ConversationStartRequest response = (ConversationStartRequest) request;
			token = response.token;
			groupId = response.groupId;
			conv_status = response.convStatus;
			connectGroup(token, groupId);
		} else {
			if (CallCenterManager.progressDialog != null && CallCenterManager.progressDialog.isShowing()) {
				CallCenterManager.progressDialog.dismiss();
			}
			ToastUtils.show(CallCenterManager.mActivity, "连接失败");
		}
	}
}
