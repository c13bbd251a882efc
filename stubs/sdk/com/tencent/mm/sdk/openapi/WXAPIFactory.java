// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): makes the app's handle on WeChat, and plays WeChat.
// Test hooks (the other side, what WeChat was sent): getSentRequests(), getRegisteredApps().
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat counts as installed, at a version that supports sharing to chats and the timeline and
 * paying. Each app id registered is recorded (getRegisteredApps). Each request sent is recorded
 * (getSentRequests) and answered the way WeChat answers: by starting the app's callback activity,
 * &lt;package&gt;.wxapi.WXEntryActivity, or .wxapi.WXPayEntryActivity for a payment, whose
 * handleIntent call hands the response to the app's handler. A shared message is answered as
 * sent; a payment as not made (user cancelled).
 */
public final class WXAPIFactory {

	private static final int SUPPORTED_API = 0x22000001;
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_ERR_STR = "wxapi_resp_errstr";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

	private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
	private static final List<String> registeredApps = new ArrayList<String>();

	/** Every request sent to WeChat in this process, oldest first. */
	public static List<BaseReq> getSentRequests() {
		return sentRequests;
	}

	/** Every app id registered with WeChat in this process, oldest first. */
	public static List<String> getRegisteredApps() {
		return registeredApps;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredApps.add(id);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return SUPPORTED_API;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentRequests.add(req);
				boolean pay = req instanceof PayReq;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName()
						+ (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, pay ? 5 : 2);
				intent.putExtra(EXTRA_ERR_CODE, pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_ERR_STR, pay ? "用户取消" : "");
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
