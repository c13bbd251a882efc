/*
 * Handles the outcome of the IM connection that CallCenterManager starts for a customer-service
 * group, working through that manager's static fields. Each outcome first dismisses the shared
 * progress dialog, then opens the group chat on success or reports failure. A rejected token gets
 * exactly one retry: the reconnected flag is set and the start request is sent again, which leads
 * back through CallCenterManager.onRequestFinish to a new connection. A second rejection shows the
 * failure on the UI thread.
 */
package com.eldanex.god.im;

import android.text.TextUtils;
import android.util.Log;

import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

class CallCenterConnectCallback extends RongIMClient.ConnectCallback {

	final CallCenterManager manager;
	final String groupId;

	CallCenterConnectCallback(CallCenterManager manager, String groupId) {
		this.manager = manager;
		this.groupId = groupId;
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		Log.e("-------", "connect--onError," + errorCode);
		if (CallCenterManager.progressDialog != null && CallCenterManager.progressDialog.isShowing()) {
			CallCenterManager.progressDialog.dismiss();
		}
		ToastUtils.show(CallCenterManager.mActivity, "连接失败");
	}

	@Override
	public void onSuccess(String userId) {
		Log.e("-------", "connect--onSuccess");
		if (CallCenterManager.progressDialog != null && CallCenterManager.progressDialog.isShowing()) {
			CallCenterManager.progressDialog.dismiss();
		}
		RongIM.getInstance().startGroupChat(CallCenterManager.mActivity, groupId, "客服");
		// Only a newly created conversation (status 0) has its old group messages cleared; other
		// statuses keep the history.
		if (CallCenterManager.conv_status == 0) {
			manager.clearGroupMessages();
		}
	}

	@Override
	public void onTokenIncorrect() {
		Log.e("-------", "connect--onTokenIncorrect");
		if (CallCenterManager.reconnected) {
			CallCenterManager.mActivity.runOnUiThread(new ConnectFailedRunnable(this));
		} else {
			CallCenterManager.reconnected = true;
			CallCenterManager.controller = new RequestManager();
			HashMap<String, String> data = new HashMap<String, String>();
			if (!TextUtils.isEmpty(CallCenterManager.mCallcenter_source)) {
				data.put("callcenter_source", CallCenterManager.mCallcenter_source);
				data.put("reset_token", "1");
			}
			CallCenterManager.controller.startRequest(CallCenterManager.mActivity, 42, 0, data, new CallCenterManager());
		}
	}
}
