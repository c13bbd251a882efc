/*
 * Parses an order list reply into an OrderListInfo that pairs the parsed orders with a total,
 * which callers read from the public orderList field after notifyFinish. onResponse builds the
 * JSON object, runs parseResponse, notifies, then logs. Null or non-JSON replies go to
 * handleFailure and transport errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderListInfo;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends ApiRequest {

    public OrderListInfo orderList;
    /**
     * This list backs orderList.orders and is filled in place, so each parse on this instance
     * appends to the same list.
     */
    private List<OrderListInfo.OrderInfoEntity> orders = new ArrayList<OrderListInfo.OrderInfoEntity>();

    public OrderListRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            code = object.optInt("code", -1);
            // total comes from "page_len" and is 0 when that key is absent.
            int total = object.optInt("page_len");
            Object ordersValue = object.opt("orders");
            // When "orders" is missing, orderList stays null. A JSON null or a non-array value
            // still produces an orderList with the total and an empty list; for example,
            // {"code":0,"page_len":3,"orders":null} gives total 3 with no orders.
            if (ordersValue != null) {
                if (ordersValue instanceof JSONArray) {
                    JSONArray order_array = (JSONArray) ordersValue;
                    for (int i = 0; i < order_array.length(); i++) {
                        // Non-object elements yield null, and null results from the converter are
                        // not added.
                        JSONObject one = order_array.optJSONObject(i);
                        OrderListInfo.OrderInfoEntity orderInfoEntity = OrderListInfo.OrderInfoEntity.toOrderInfoEntity(one);
                        if (orderInfoEntity != null) {
                            orders.add(orderInfoEntity);
                        }
                    }
                }
                orderList = new OrderListInfo();
                orderList.total = total;
                orderList.orders = orders;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/list", error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject jobj = new JSONObject(response.toString());
                parseResponse(jobj);
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/order/list", " : mResult = " + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/order/list", "获取订单列表失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/list", "获取订单列表失败，服务器无反馈对象");
        }
    }
}
