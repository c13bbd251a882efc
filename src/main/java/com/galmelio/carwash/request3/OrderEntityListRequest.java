/*
 * Parses an order list reply into OrderInfoEntity objects that callers read through
 * getOrderInfoEntitys once the listener hears notifyFinish. onResponse parses the reply text,
 * hands it to parseResponse, then notifies and logs. Null or non-JSON replies go to handleFailure
 * and transport errors go to handleError, and in both cases the list is left untouched.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEntityListRequest extends ApiRequest {

    /**
     * Entries are only appended and nothing here clears them, so the list holds every order parsed
     * by this instance.
     */
    private List<OrderInfoEntity> orderInfoEntitys = new ArrayList<OrderInfoEntity>();

    public OrderEntityListRequest(int method, RequestListener listener) {
        super(method, listener);
    }

    @Override
    protected void parseResponse(JSONObject object) {
        super.parseResponse(object);
        if (object != null) {
            // code is -1 when the key is missing or not numeric.
            code = object.optInt("code", -1);
            Object ordersValue = object.opt("orders");
            if (ordersValue != null) {
                // A missing key gives null, and a JSON null or any non-array value fails this
                // check, so in each case the list stays as it was.
                if (ordersValue instanceof JSONArray) {
                    JSONArray order_array = (JSONArray) ordersValue;
                    for (int i = 0; i < order_array.length(); i++) {
                        // Non-object elements yield null here, and any null the converter returns
                        // is dropped, so the list holds no null entries.
                        JSONObject one = order_array.optJSONObject(i);
                        OrderInfoEntity orderInfoEntity = OrderInfoEntity.toOrderInfoEntity(one);
                        if (orderInfoEntity != null) {
                            orderInfoEntitys.add(orderInfoEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live list itself, which later parses on this instance would extend.
     */
    public List<OrderInfoEntity> getOrderInfoEntitys() {
        return orderInfoEntitys;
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
