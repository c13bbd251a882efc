/*
 * Turns the reply to an order submission into an OrderResultEntity holding the price, deposit,
 * service description, order number, car, value-add ids and agreement link. onResponse builds a
 * JSON object from the reply text, parseResponse fills payInfo, then notifyFinish tells the
 * listener and the reply is logged. payInfo stays null unless the reply carries a "pay_detail"
 * object. Null or non-JSON replies go to handleFailure and transport errors go to handleError, and
 * this parse sets no code of its own.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderResultEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitRequest extends ApiRequest {
    public OrderResultEntity payInfo;
    public String message = "";

    public OrderSubmitRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            try {
                // A "pay_detail" key that is null or not an object leaves payInfo null.
                if (object.has("pay_detail")) {
                    JSONObject pay_detail = object.optJSONObject("pay_detail");
                    if (pay_detail != null) {
                        // optString gives an empty string for a missing key, so absent fields
                        // become "" rather than null.
                        String despoiteMoney = pay_detail.optString("despoite_money");
                        String serverItemsDesc = pay_detail.optString("server_items_desc");
                        String price = pay_detail.optString("price");
                        // A missing or non-numeric "orderid" becomes 0 and is stored in statusCode
                        // below.
                        int orderid = pay_detail.optInt("orderid");
                        String ordernum = pay_detail.optString("ordernum");
                        String ordercar = pay_detail.optString("ordercar");
                        String valueAddsId = pay_detail.optString("value_adds_id");
                        // A missing or non-object "buy_agrement" leaves the agreement url and desc
                        // empty.
                        JSONObject buyAgrement = pay_detail.optJSONObject("buy_agrement");
                        if (buyAgrement == null) {
                            buyAgrement = new JSONObject();
                        }
                        String url = buyAgrement.optString("url");
                        String desc = buyAgrement.optString("desc");
                        payInfo = new OrderResultEntity();
                        payInfo.detail.url = url;
                        payInfo.detail.desc = desc;
                        payInfo.despoiteMoney = despoiteMoney;
                        payInfo.serverItemsDesc = serverItemsDesc;
                        payInfo.price = price;
                        payInfo.ordernum = ordernum;
                        payInfo.ordercar = ordercar;
                        payInfo.valueAddsId = valueAddsId;
                        payInfo.statusCode = orderid;
                    }
                }
            } catch (Exception e) {
                // Errors are only logged, so onResponse still calls notifyFinish afterwards.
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
                // Only this constructor throws JSONException, when the text is not a JSON object;
                // in that case handleFailure replaces notifyFinish.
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
