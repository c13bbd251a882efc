/*
 * Parses the reply to a value-added prepay call into a pay type, a description string and seven
 * WeChat pay parameters, all kept on the instance and read back through getters. onResponse runs
 * parseResponse before notifyFinish, so the getters return the new values by the time the finish
 * call is made. A null or non-JSON body goes to handleFailure, and the fields keep their earlier
 * values.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPrepayResponse extends ApiRequest {

    public WeixinPrepayResponse(int requestCode, RequestListener l) {
        super(requestCode, l);
    }

    /**
     * Read from platformid, -1 when absent.
     */
    private int payType;

    /**
     * Filled from the reply's alipay key, not from the weixin object.
     */
    private String payDesc;

    // 以下字段是微信支付的字段
    private String appId;

    private String partnerId;

    private String prepayId;

    private String nonceStr;

    private String timeStamp;

    private String packageValue;

    private String sign;

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);
        if (result != null) {
            // optInt with no default gives 0 when code is absent.
            this.code = result.optInt("code");
            this.payType = result.optInt("platformid", -1);
            this.payDesc = AppUtils.jsonOptString(result, "alipay");
            JSONObject weixinObject = result.optJSONObject("weixin");
            // All seven values come from the weixin object and are stored as the strings returned.
            // jsonOptString receives null when the reply has no weixin object.
            this.appId = AppUtils.jsonOptString(weixinObject, "appid");
            this.partnerId = AppUtils.jsonOptString(weixinObject, "partnerid");
            this.prepayId = AppUtils.jsonOptString(weixinObject, "prepayid");
            this.nonceStr = AppUtils.jsonOptString(weixinObject, "noncestr");
            this.timeStamp = AppUtils.jsonOptString(weixinObject, "timestamp");
            this.packageValue = AppUtils.jsonOptString(weixinObject, "package");
            this.sign = AppUtils.jsonOptString(weixinObject, "sign");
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

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/pay/valueadd_prepay", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                notifyFinish();
                FileLogger.getInstance().writeLogSync(
                        "/slapi/pay/valueadd_prepay",
                        ":callback  result:" + response.toString());
            } catch (JSONException e) {

                handleFailure("/slapi/pay/valueadd_prepay",
                        "支付失败，无法解析结果为JSON result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/pay/valueadd_prepay", "支付失败，服务器无反馈对象");
        }
    }
}
