/*
 * Parses the verification code send reply into the result code, a time length and SMS fields
 * exposed through getters. onResponse parses the text and then calls notifyFinish, so the getters
 * already hold the new values, and it logs the raw reply afterwards. A null response or text that
 * is not a JSON object goes to handleFailure with a message.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVcodeRequest extends ApiRequest {

    public SendVcodeRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    /**
     * A value of -1 means no "ttl" was read: it stays -1 before any parse, after a null JSON
     * reply, and when the key is missing.
     */
    private int timeLen = -1;
    /**
     * These string fields are null until a non-null reply is parsed; after that, a missing key
     * gives an empty string.
     */
    private String smsNum;
    private String smsContent;
    private String longCode;
    private String exCode;

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);

        if (jsonResult != null) {
            // A missing "code" gives -1 here rather than the 0 that plain optInt would return.
            code = jsonResult.optInt("code", -1);
            timeLen = jsonResult.optInt("ttl", -1);
            smsNum = jsonResult.optString("sms_num");
            smsContent = jsonResult.optString("sms_content");
            longCode = jsonResult.optString("long_code");
            exCode = jsonResult.optString("excode");
        } else {
            FileLogger.getInstance().writeLogSync("/slapi/third_party/api/vcode/send", " : Result json is NULL");
        }
    }

    public String getExCode() {
        return exCode;
    }

    public String getLong_code() {
        return longCode;
    }

    public String getSms_content() {
        return smsContent;
    }

    public String getSms_num() {
        return smsNum;
    }

    public int getTimeLen() {
        return timeLen;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/third_party/api/vcode/send", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/vcode/send", " : Result = " + o.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/vcode/send", "登录失败，服务器返回对象不能转换成JSON  result = " + o.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/vcode/send", "获取验证码失败，服务器无反馈对象");
        }
    }

}
