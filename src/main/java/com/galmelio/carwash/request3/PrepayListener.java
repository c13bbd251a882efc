/*
 * Reads a prepay reply into the values a client needs to start a payment: a platform id, an alipay
 * string, and the weixin fields appid, partnerid, prepayid, noncestr, timestamp, package and sign.
 * onResponse parses the reply, then calls notifyFinish, then logs it, so the getters hold parsed
 * values by the time the listener is told the request finished. Before a successful parse, every
 * string getter returns null and getPayType returns 0.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayListener extends ApiRequest {
	private int payType;
	private String payDesc;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public PrepayListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }


	@Override
	protected void parseResponse(JSONObject json) {
		super.parseResponse(json);
		if(json != null) {
			this.code = json.optInt("code");
			
			// platformid defaults to -1 when absent, which keeps a missing platform apart from a
			// real id of 0.
			this.payType = json.optInt("platformid", -1);
			this.payDesc = AppUtils.jsonOptString(json, "alipay");
			// optJSONObject yields null when weixin is absent or not an object. The seven reads
			// below then give "", as AppUtils.jsonOptString does for a null object.
			JSONObject weixinObj = json.optJSONObject("weixin");
			this.appId = AppUtils.jsonOptString(weixinObj, "appid");
			this.partnerId = AppUtils.jsonOptString(weixinObj, "partnerid");
			this.prepayId = AppUtils.jsonOptString(weixinObj, "prepayid");
			this.nonceStr = AppUtils.jsonOptString(weixinObj, "noncestr");
			this.timeStamp = AppUtils.jsonOptString(weixinObj, "timestamp");
			this.packageValue = AppUtils.jsonOptString(weixinObj, "package");
			this.sign = AppUtils.jsonOptString(weixinObj, "sign");
		}
	}
	
	public String getAppId() {
		return appId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public int getPayType() {
		return payType;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getSign() {
		return sign;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/pay/prepay",error);
    }

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			try {
                // Parsing runs before notifyFinish so the listener sees filled getters; a
                // JSONException here comes only from the constructor and skips both notifyFinish
                // and the log.
                parseResponse(new JSONObject(response.toString()));
		        notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/pay/prepay", ":callback  result:" + response.toString());
			} catch (JSONException e) {
                handleFailure("/slapi/pay/prepay","支付失败，无法解析结果为JSON result = "
                        + response.toString());
            }
            
        } else {
            handleFailure("/slapi/pay/prepay","支付失败，服务器无反馈对象");
        }
    }
}
