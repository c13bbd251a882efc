/*
 * Parses the order-detail reply into an OrderInfoEntity held in the public orderInfo field. It
 * follows the same flow of JSON parse, parseResponse, notifyFinish and logging, and sends null or
 * unparseable replies to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详情
 */
public class OrderDetailResponse extends ApiRequest {

    public OrderInfoEntity orderInfo;

    public OrderDetailResponse(int metod, RequestListener listener) {
        super(metod, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null) {
            // A missing code reads as 0, unlike the -1 default used by the verification handlers.
            code = json.optInt("code", 0);
            JSONObject orderDetail = json.optJSONObject("order");
            // orderInfo is replaced only when "order" is a JSON object; otherwise it keeps its
            // earlier value, which is null on a fresh instance.
            if (orderDetail != null && json.has("order")) {
                orderInfo = OrderInfoEntity.toOrderInfoEntity(orderDetail);
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        if(response != null){
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();
                // 订单详情
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/order/detail",
                        " : Result = " + response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                handleFailure("/slapi/third_party/api/order/detail","下单失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/order/detail","下单失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/order/detail", error);
    }



}
