package com.eldanex.god.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeixinApiWrapper {

	/**
	 * Fallback listener key for payment responses whose transaction is not found.
	 */
	private static final String PAY_KEY = "PAY_KEY";

	/**
	 * Minimum getWXAppSupportAPI value accepted for Timeline sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Minimum getWXAppSupportAPI value accepted for payment.
	 */
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	/**
	 * Create the wrapper
	 * 
	 * @param context
	 *            The context
	 * @param appId
	 *            The registered application id
	 */
	public WeixinApiWrapper(Context context, String appId) {
		this.appId = appId;
		this.context = context;
		// The application context is used, so the API does not keep the caller's context.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId,
				true);
		api.registerApp(appId);
	}

	/**
	 * Indicating whether share messages to WeChat is supported
	 * 
	 * @return True if it is supported
	 */
	public boolean isWeixinOk() {
		// Any positive support level counts as able to share.
		return api.getWXAppSupportAPI() > 0;
	}

	/**
	 * Indicating whether share messages to WeChat Timeline is supported
	 * 
	 * @return True if it is supported
	 */
	public boolean isTimeLineOK() {
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	/**
	 * Indicating whether WeChat pay is supported
	 * 
	 * @return True if it is supported
	 */
	public boolean isPayOk() {
		return api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
	}

	/**
	 * Register the app to WeChat
	 */
	public boolean register() {
		return api.registerApp(appId);
	}

	/**
	 * Send text message to WeChat, or an image if one is given
	 * 
	 * @param desc
	 *            Message to send
	 * @param image
	 *            Optional image to send instead of the text
	 * @param isTimeLine
	 *            True if you want to send to Timeline, false for normal Weixin
	 *            message
	 * @param shareListener
	 *            Called when operation is finished
	 * @return True if the state is OK, false if there is an error
	 */
	public boolean sendMsg(String desc, Bitmap image, boolean isTimeLine,
			ShareListener shareListener) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = desc;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// An image replaces the text object. The full image is capped at 1024 per side and its
		// thumbnail at 256.
		if (image != null) {
			msg.mediaObject = new WXImageObject(WeixinShareUtil.bmpToByteArray(
					image, image.getWidth(), image.getHeight()));
			msg.thumbData = WeixinShareUtil.bmpToByteArray(image, THUMB_SIZE,
					THUMB_SIZE);
		}
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A random transaction id lets onResp find the listener for this request.
		req.transaction = UUID.randomUUID().toString();
		req.message = msg;
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		gEventHandler.addShareListener(req.transaction, shareListener);
		return sendRequest(req);
	}

	/**
	 * Send web page.
	 * 
	 * @param desc
	 *            Message to send
	 * @param isTimeLine
	 *            True if you want to send to Timeline, false for normal Weixin
	 *            message
	 * @param title
	 *            The optional title.
	 * @param webpageUrl
	 *            The url of the web page.
	 * @param shareListener
	 *            Called when operation is finished
	 * @return True if the state is OK, false if there is an error
	 */
	public boolean sendMsg(String title, String desc, String webpageUrl,
			Bitmap image, boolean isTimeLine, ShareListener shareListener) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		webpage.extInfo = desc;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;

		if (image != null) {
			msg.thumbData = WeixinShareUtil.bmpToByteArray(image, THUMB_SIZE,
					THUMB_SIZE);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = UUID.randomUUID().toString();
		req.message = msg;
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		gEventHandler.addShareListener(req.transaction, shareListener);
		return sendRequest(req);
	}

	/**
	 * Call pay api
	 */
	public boolean pay(String appid, String partnerid, String prepayid,
			String noncestr, String timestamp, String packageValue,
			String sign, ShareListener shareListener) {
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packageValue;
		req.sign = sign;
		req.transaction = UUID.randomUUID().toString();
		gEventHandler.addShareListener(req.transaction, shareListener);
		// The latest pay listener is also stored under PAY_KEY, replacing the previous one, for
		// responses whose transaction does not match.
		gEventHandler.addShareListener(PAY_KEY, shareListener);
		return sendRequest(req);
	}

	public void setIntent(Intent intent) {
		// handleIntent reads a WeChat response out of the intent and passes it to gEventHandler.
		api.handleIntent(intent, gEventHandler);
	}

	private IWXAPI api;

	private Context context;

	private String appId;

	/**
	 * Any throwable from sendReq is reported as false.
	 */
	private boolean sendRequest(BaseReq req) {
		boolean ret = false;
		try {
			ret = api.sendReq(req);
		} catch (Throwable e) {
		}
		return ret;
	}

	private static final int THUMB_SIZE = 256;

	/**
	 * Static, so listeners registered through any wrapper instance are found when an entry
	 * activity forwards an intent.
	 */
	private static final WeixinEventHandler gEventHandler = new WeixinEventHandler();

	private static class WeixinEventHandler implements IWXAPIEventHandler {

		private final Map<String, ShareListener> listeners = new HashMap<String, ShareListener>();

		public void addShareListener(String transaction,
				ShareListener shareListener) {
			listeners.put(transaction, shareListener);
		}

		/**
		 * Requests coming from WeChat are ignored.
		 */
		@Override
		public void onReq(BaseReq arg0) {

		}

		@Override
		public void onResp(BaseResp resp) {
			ShareListener listener = listeners.remove(resp.transaction);
			if (listener == null) {
				// 5: 支付结果
				if (resp.getType() == 5)
					listener = listeners.remove(PAY_KEY);
			} else if (resp.getType() == 5 && listeners.get(PAY_KEY) == listener) {
				listeners.remove(PAY_KEY);
			}

			if (listener != null) {

				ShareListener.ShareResult shareResult = null;

				// Only ERR_OK reaches onSuccess, always with an empty string. Every other code
				// reaches onError.
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK: // 正确返回
					listener.onSuccess("");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
					shareResult = new ShareListener.ShareResult(ShareListener.ErrorCode.ERROR_CANCEL,
							resp.errStr, null);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权失败
					shareResult = new ShareListener.ShareResult(
							ShareListener.ErrorCode.ERROR_WEIXIN_AUTH_DENIED, resp.errStr,
							null);
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
					shareResult = new ShareListener.ShareResult(
							ShareListener.ErrorCode.ERROR_WEIXIN_SENT_FAILED, resp.errStr,
							null);
					break;
				case BaseResp.ErrCode.ERR_COMM: // 一般错误
					shareResult = new ShareListener.ShareResult(ShareListener.ErrorCode.ERROR_WEIXIN_COMM,
							resp.errStr, null);
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT: // 不支持
					shareResult = new ShareListener.ShareResult(
							ShareListener.ErrorCode.ERROR_WEIXIN_UNSUPPORT, resp.errStr, null);
					break;
				default: // 未知
					shareResult = new ShareListener.ShareResult(ShareListener.ErrorCode.ERROR_UNKOWN,
							resp.errStr, null);
					break;
				}

				if (shareResult != null) {
					listener.onError(shareResult);
				}
			}
		}
	}
}
