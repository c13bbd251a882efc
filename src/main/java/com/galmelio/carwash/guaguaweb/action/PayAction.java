/*
 * Handles a page's pay request by choosing Alipay or WeChat Pay from its "type" field and starting
 * that payment. Alipay runs on a new thread through PayRunnable, which parses the SDK reply with
 * PayResult and posts the status text back as a toast. WeChat Pay goes through
 * BaseApplication.mShare, with a WeixinPayListener for the outcome. The page is answered at once,
 * before either payment finishes.
 */
package com.galmelio.carwash.guaguaweb.action;

import android.text.TextUtils;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.ToastUtils;

import org.json.JSONObject;

public class PayAction extends BaseAction {

	@Override
	public void doAction(JSONObject jsonObject) {
		// A null request gets no reply at all.
		if (jsonObject != null) {
			String type = jsonObject.optString("type");
			// optString returns "" for a missing key, so an absent or unknown type skips both
			// branches and still gets the reply below.
			if(type.equals("alipay")) {
				aliPay(jsonObject.optString("data"));
			} else if(type.equals("weixin")) {
				JSONObject json = jsonObject.optJSONObject("data");
				if(json != null) {
					weixinPay(
							  json.optString("appid"),
							  json.optString("partnerid"),
							  json.optString("prepayid"),
							  json.optString("noncestr"),
							  json.optString("timestamp"), 
							  json.optString("package"), 
							  json.optString("sign"));
					
				}
			}
			
			// Code 0 only means the request was taken; the payment outcome reaches the user as a
			// toast, not through this reply.
			respond(0, "ok", null);
		}
	}
	
	private void aliPay(String orderInfo) {
		if(TextUtils.isEmpty(orderInfo)) {
			ToastUtils.show(getActivity(), "支付失败");
		} else {
			final Runnable payRunnable = new PayRunnable(this, orderInfo);

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
	
	private void weixinPay(String appid, String partnerid, String prepayid, String 
			noncestr, String timestamp, String packval, String sign) {
	    if(!BaseApplication.mShare.isWeixinPayOk()) {
	    	ToastUtils.show(getActivity(), "您的微信版本过低或未安装微信，无法使用微信支付");
	    } else {
	    	BaseApplication.mShare.weixinPay(appid, partnerid, prepayid, noncestr, timestamp, packval, sign, new WeixinPayListener(this));
	    }
	}

	/**
	 * 解析支付宝返回的 resultStatus={...};memo={...};result={...}
	 */
	static class PayResult {
		
		String resultStatus;
		String result;
		String memo;
		
		/**
		 * Splits on ";" and matches each segment by prefix; any exception leaves the fields not
		 * yet set as null, which getStatusMessage reports as failure.
		 */
		PayResult(String rawResult) {
			try {
				String[] strs = rawResult.split(";");
				for (String str : strs) {
					if(str.startsWith("resultStatus")) {
						resultStatus = parseField(str, "resultStatus");
					}
					if(str.startsWith("result")) {
						result = parseField(str, "result");
					}
					if(str.startsWith("memo")) {
						memo = parseField(str, "memo");
					}
				}
			} catch(Exception e) {
				
			}
		}
		
		final String getStatusMessage() {
			// "9000" gives the success text, "8000" the result-pending text, and anything else,
			// null included, the failure text.
			return TextUtils.equals(resultStatus, "9000")? "支付成功" : (TextUtils.equals(resultStatus, "8000") ? "支付结果确认中" : "支付失败");
		}

		// 取出 field={...} 中花括号内的值
		private String parseField(String str, String field) {
			String core = field + "={";
			int nIndex = str.indexOf(core);
			// Returns the text between the first "field={" and the last "}", so "memo={abc}" with
			// "memo" yields "abc"; a segment with no "}" throws, which the constructor catches.
			str = str.substring(nIndex + core.length(), str.lastIndexOf("}"));
			return str;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("resultStatus={").append(resultStatus).append("};");
			sb.append("memo={").append(memo).append("};");
			sb.append("result={").append(result).append("}");
			return sb.toString();
		}

	}

}
