/*
 * Wraps the Umeng update agent behind a process-wide singleton that reports outcomes to one
 * UpdateCallback. checkMyAppVersion must run first: it stores the context and callback, registers
 * this object for both update and dialog events, and starts a normal or forced check.
 * onUpdateReturned keeps the response and either shows the update dialog or reports a message;
 * onClick then passes the response's download path to the callback.
 */
package com.galmelio.carwash.utils;

import android.content.Context;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateManager implements UmengUpdateListener, UmengDialogButtonListener {

	private static UpdateManager mInstance = null;
	/**
	 * Kept from the last check so onClick can read its download path; onClick passes an empty
	 * string while it is null.
	 */
	private UpdateResponse updateResponse = null;
	private UpdateCallback callback = null;
	private Context context = null;

	public static UpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateManager();
		}
		return mInstance;
	}

	/**
	 * 检测当前版本更新信息
	 * 
	 * @param context
	 * @param callback
	 */
	public synchronized void checkMyAppVersion(boolean isBlockForce,
			Context context, UpdateCallback callback) {
		// Each call replaces the stored context and callback, so only the latest caller receives
		// results.
		this.context = context;
		this.callback = callback;
		UmengUpdateAgent.setUpdateListener(this);
		UmengUpdateAgent.setDialogListener(this);
		if (isBlockForce) {
			UmengUpdateAgent.forceUpdate(context);
		} else {
			UmengUpdateAgent.update(context);
		}
	}

	@Override
	public void onClick(int status) {
		String url = "";
		if (this.updateResponse != null)
			url = updateResponse.path;
		switch (status) {
		case 5: // 立即更新
			if (callback != null) {
				callback.onStartDownLoad(url);
			}
			break;
		default:
			if (callback != null) {
				callback.onCancel(url);
			}
		}
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
		this.updateResponse = updateResponse;

		switch (updateStatus) {
		case 0: // 有更新
			// Shows the dialog with the context from the last checkMyAppVersion call; the user's
			// choice arrives later in onClick.
			UmengUpdateAgent.showUpdateDialog(context, updateResponse);
			break;
		case 1: // 无更新
			if (callback != null) {
				callback.onMessage("当前已是最新版本");
			}
			break;
		case 2: // 没有wifi连接， 只在wifi下更新
			if (callback != null) {
				callback.onMessage("请切换到WIFI环境更新");
			}
			break;
		case 3: // 超时
			if (callback != null) {
				callback.onMessage("网络超时，请重试");
			}
			break;
		default:
			if (callback != null) {
				callback.onMessage("当前已是最新版本");
			}
			break;
		}
	}

	public interface UpdateCallback {
		public void onMessage(String message);

		public void onCancel(String notNeedUpdateForThissVersion);

		public void onStartDownLoad(String notNeedUpdateForThissVersion);
	}
}
