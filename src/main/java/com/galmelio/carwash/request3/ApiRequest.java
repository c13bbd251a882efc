/*
 * Base for the app's Volley callbacks. Each subclass receives the raw response in onResponse,
 * turns it into JSON, lets parseResponse fill code, message and prompt, and then calls
 * notifyFinish. Transport errors go through handleError and unusable bodies through handleFailure.
 * All three routes end in the same RequestListener.onRequestFinish call keyed by requestType;
 * handleError and handleFailure also write a FileLogger entry, while callers of notifyFinish log
 * for themselves.
 */
package com.galmelio.carwash.request3;

import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.ToastUtils;

import org.json.JSONObject;

public abstract class ApiRequest implements Response.ErrorListener, Response.Listener {

    private RequestListener listener = null;
    /**
     * Starts true and is set to false only by handleError and handleFailure; getResult reports it.
     */
    private boolean succeeded = true;
    protected int code = -1;

    private String errorMessage = "";
    private String prompt = "";
    private int requestType;

    public ApiRequest(int requestType, RequestListener listener) {
        this.requestType = requestType;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Always reports success as true, so a listener learns of a server-side failure only from
     * getCode and getMessage, not from the flag.
     */
    protected void notifyFinish() {
        if (listener != null) {
            listener.onRequestFinish(requestType, true, this, errorMessage);
        }
    }

    protected void handleError(String apiName, VolleyError error) {
        succeeded = false;
        code = -1;
        errorMessage = (error == null ? "" : error.getMessage());
        FileLogger.getInstance().outDebugWindows("Error:" + apiName + "," + errorMessage);
        if (listener != null) {
            listener.onRequestFinish(requestType, succeeded, this, errorMessage);
        }

        // Shows a toast only for timeout, server and no-connection errors; any other VolleyError
        // subtype is logged without a toast.
        if(error != null) {
            if (error instanceof TimeoutError) {
                ToastUtils.show(BaseApplication.getAppContext(), "网络连接超时!");
            } else if (error instanceof ServerError) {
                ToastUtils.show(BaseApplication.getAppContext(), "服务出错!");
            } else if (error instanceof NoConnectionError) {
                // For a no-connection error, AppUtils.isNetworkValid chooses between a
                // connect-failed message and a network-unavailable message.
                if (AppUtils.isNetworkValid(BaseApplication.getAppContext())) {
                    ToastUtils.show(BaseApplication.getAppContext(), "网络连接失败，请检查网络!");
                } else {
                    ToastUtils.show(BaseApplication.getAppContext(), "网络连接不可用，请检查网络!");
                }
            }
        }

        FileLogger logger = FileLogger.getInstance();
        String log;
        if (error == null) {
            log = "";
        } else {
            log = error.toString();
        }
        logger.writeLogSync(apiName, log);
    }

    /**
     * Unlike handleError, this shows no toast and writes no debug-window line; message becomes the
     * text the listener receives.
     */
    protected void handleFailure(String apiName, String message) {
        succeeded = false;
        code = -1;
        errorMessage = message;

        if (listener != null) {
            listener.onRequestFinish(requestType, succeeded, this, errorMessage);
        }

        FileLogger.getInstance().writeLogSync(apiName, message);
    }

    protected void parseResponse(JSONObject responseJson) {
        FileLogger.getInstance().outDebugWindows("Response_(RequestType:"+ requestType + "):" + responseJson);

        if (responseJson == null || responseJson.toString().equalsIgnoreCase("")) {
            return;
        }

        errorMessage = AppUtils.jsonOptString(responseJson, "message");
        prompt = AppUtils.jsonOptString(responseJson, "prompt");
        // optInt gives 0 when code is missing or not numeric, so such a body reads as code 0
        // unless a subclass re-reads it.
        code = responseJson.optInt("code");

        // Code 60001 clears the shared ProfileEntity before any subclass parsing runs.
        if (code == 60001) {
            ProfileEntity.getInstance().setProfileEntityNull();
        }
    }

    /**
     * 返回 结果码.
     *
     * @return 结果码
     */
    public int getCode() {
        return code;
    }

    /**
     * 取得 后台返回消息
     *
     * @return 消息
     */
    public String getMessage() {
        // Prefers prompt when it is non-empty: prompt "y" yields "y", while an empty prompt with
        // message "x" yields "x".
        return TextUtils.isEmpty(prompt) ? errorMessage : prompt;
    }


    /**
     * 返回信息.
     *
     * @return 信息
     */
    public String getPrompt() {
        return prompt;
    }

    /**
     * 返回 接口请求状态.
     *
     * @return 接口请求状态
     */
    public boolean getResult() {
        return succeeded;
    }

}
