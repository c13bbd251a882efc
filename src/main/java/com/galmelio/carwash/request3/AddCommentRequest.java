/*
 * Submits an order comment to /slapi/order/comment/add and turns the reply into order objects for
 * the caller. onResponse converts the body to JSON and parseResponse fills the base fields and
 * then the two order views. Only after that is the listener told, so it can read commentInfo and
 * orderInfo directly. Errors and bad bodies take the base handleError and handleFailure paths,
 * which leave those fields unset.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderListInfo;
import com.galmelio.carwash.entity.ServiceDetailEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides code, message and prompt, reads the commented order back into commentInfo and orderInfo.
 */
public class AddCommentRequest extends ApiRequest {

    public ServiceDetailEntity commentInfo;
    public String content = "";
    public ArrayList<ServiceDetailEntity.FuncButton> tags = new ArrayList<>();
    public ArrayList<ServiceDetailEntity.PicItem> images = new ArrayList<>();

    public OrderListInfo.OrderInfoEntity orderInfo;

    public AddCommentRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    /**
     * Reads the commented order back: commentInfo in the detail_v2 form (with its comment), and
     * orderInfo in the order-list form when the order carries its car.
     */
    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if (json != null) {
            // Parses the same JSON a second time with OrderDetailV2Response, given request type 0
            // and no listener, and keeps only its order field; commentInfo is overwritten even
            // when that field is null.
            OrderDetailV2Response detail = new OrderDetailV2Response(0, null);
            detail.parseResponse(json);
            commentInfo = detail.order;
            JSONObject jsonOrder = json.optJSONObject("order");
            // orderInfo is built only when the order object has a car key; otherwise it keeps its
            // previous value, which is null on a fresh request.
            if (jsonOrder != null && jsonOrder.has("car")) {
                orderInfo = OrderListInfo.OrderInfoEntity.toOrderInfoEntity(jsonOrder);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/comment/add", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger.getInstance().writeLogSync("/slapi/order/comment/add", " : Result = " + response.toString());

            } catch (JSONException e) {
                handleFailure("/slapi/order/comment/add", "订单提交失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/comment/add", "订单提交失败，服务器无反馈对象");
        }
    }
}
