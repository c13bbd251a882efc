/*
 * Handles the server's reply to an order add call: onResponse turns the raw reply text into a JSON
 * object, parseResponse fills the public result fields from it, and notifyFinish then signals the
 * listener before the reply is logged. Callers read code, orderInfo, payInfo and payDetailJson
 * after the finish notice. A transport error goes to handleError, and a null or non-JSON reply
 * goes to handleFailure; on those paths parseResponse is never called.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.entity.OrderResultEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateRequest extends ApiRequest {

    public OrderInfoEntity orderInfo;
    public OrderResultEntity payInfo;
    public JSONObject payDetailJson;
    public String message = "";

    public OrderCreateRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            try {
                // code defaults to 0 when the key is absent or not numeric. It and orderInfo are
                // set before the pay detail is read, so a failure further down keeps them.
                code = object.optInt("code", 0);
                JSONObject orderObject = object.optJSONObject("order");
                if (orderObject != null) {
                    orderInfo = OrderInfoEntity.toOrderInfoEntity(orderObject);
                }
                if (object.has("pay_detail")) {
                    payDetailJson = object.optJSONObject("pay_detail");
                    if (payDetailJson != null) {
                        String despoiteMoney = payDetailJson.optString("despoite_money");
                        String serverItemsDesc = payDetailJson.optString("server_items_desc");
                        String price = payDetailJson.optString("price");
                        int orderid = payDetailJson.optInt("orderid");
                        String ordernum = payDetailJson.optString("ordernum");
                        // getJSONObject throws when "buy_agrement" is missing or not an object.
                        // The catch below then logs it, payInfo stays null, and payDetailJson
                        // keeps the raw detail.
                        JSONObject buyAgrement = payDetailJson.getJSONObject("buy_agrement");
                        String url = buyAgrement.optString("url");
                        String desc = buyAgrement.optString("desc");
                        payInfo = new OrderResultEntity();
                        payInfo.detail.url = url;
                        payInfo.detail.desc = desc;
                        payInfo.despoiteMoney = despoiteMoney;
                        payInfo.serverItemsDesc = serverItemsDesc;
                        payInfo.price = price;
                        payInfo.ordernum = ordernum;
                        // The numeric "orderid" (0 when absent) is stored in statusCode, while
                        // ordernum holds the order number text.
                        payInfo.statusCode = orderid;
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged, so onResponse still calls notifyFinish with
                // whatever fields were set before the failure.
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/add", " : parserResult   Exception= " + e.toString());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/order/add", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                // Only this constructor can throw JSONException here, when the reply text is not a
                // JSON object; in that case notifyFinish is skipped and handleFailure runs
                // instead.
                JSONObject object = new JSONObject(response.toString());
                parseResponse(object);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/add", " : Result = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/order/add", "订单提交失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/order/add", "订单提交失败，服务器无反馈对象");
        }
    }
}
