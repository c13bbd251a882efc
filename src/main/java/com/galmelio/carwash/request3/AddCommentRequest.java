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
 * The public fields are not read by any parsing here. The result is only the code, message and
 * prompt set by the base.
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
     * Adds nothing beyond the base parse.
     */
    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/comment/add", error);
    }

    /**
     * Any parseable response notifies the listener with success true, so callers must check
     * getCode.
     */
    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger.getInstance().writeLogSync("/slapi/order/comment/add", " : Result = " + response.toString());

            } catch (JSONException e) {
                // Text that is not JSON is reported as a failure, with the raw response in the
                // message.
                handleFailure("/slapi/order/comment/add", "订单提交失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/comment/add", "订单提交失败，服务器无反馈对象");
        }
    }
}
