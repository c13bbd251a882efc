/*
 * Handles the reply to a cash prepay call for a value-added service. onResponse parses the body to
 * JSON, and parseResponse reads the code and turns an order object into an OrderInfoEntity kept in
 * the public orderInfo field. notifyFinish is then called and the body logged. A null or non-JSON
 * body goes to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayCashResponse extends ApiRequest {

    public PrepayCashResponse(int requestCode, RequestListener l) {
        super(requestCode, l);
    }

    /**
     * Assigned only when the reply holds an order object, so a reply without one leaves the
     * previous value in place, which is null on a new instance.
     */
    public OrderInfoEntity orderInfo;

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);

        if (result != null) {
            // optInt with no default gives 0 when code is absent, unlike the -1 used by the init
            // and preorder replies.
            code = result.optInt("code");
            if (result.has("order")) {
                JSONObject orderJsonObject = result.optJSONObject("order");
                if (orderJsonObject != null) {
                    orderInfo = OrderInfoEntity
                            .toOrderInfoEntity(orderJsonObject);
                }
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError(
                "/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash",
                error);
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                notifyFinish();
                FileLogger.getInstance().writeLogSync(
                        "/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash",
                        ":callback  result:" + response.toString());
            } catch (JSONException e) {

                handleFailure("/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash",
                        "支付失败，无法解析结果为JSON result = "
                                + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash", "支付失败，服务器无反馈对象");
        }
    }
}
