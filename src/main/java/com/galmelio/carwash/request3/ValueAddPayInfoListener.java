/*
 * Turns the reply for an add-on payment into one OrderResultEntity held in orderInfo.
 * parseResponse reads the balance, add-on name, price and id, the order number and car, the
 * remaining seconds and an agreement object, then builds the entity and copies each value into it.
 * Any exception on the way is logged rather than thrown, so orderInfo may stay unset or be left
 * partly filled. onResponse parses, calls notifyFinish, then logs, and sends null or non-JSON
 * replies to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.OrderResultEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueAddPayInfoListener extends ApiRequest
{
    /**
     * Null until a parse reaches the entity creation, so callers need to check it after finish.
     */
    public OrderResultEntity orderInfo;

    public ValueAddPayInfoListener(int requestId, RequestListener listener)
    {
        super(requestId, listener);
    }

    @Override
    protected void parseResponse(JSONObject json)
    {
        super.parseResponse(json);
        if(json != null)
        {
            try
            {
                // Every field is read before orderInfo is built. A missing or non-object
                // buy_agrement leaves the agreement url and desc empty.
                this.code = json.optInt("code");
                // cash_balance_total is read as a string, so a numeric value arrives as its text,
                // e.g. 12.5 becomes "12.5".
                String m_pay_type_str = json.optString("cash_balance_total");
                // value_adds_name is read twice, into left_prices and serviceName, so
                // both land in valueAddsName with the same value.
                String left_prices = json.optString("value_adds_name");
                String totalPrices = json.optString("value_adds_price");
                // orderid defaults to 0 when missing and is stored in statusCode below.
                int orderId = json.optInt("orderid");
                String orderNum = json.optString("ordernum");


                // remain_seconds defaults to 0 when absent.
                long remainSeconds = json.optLong("remain_seconds");
                String serviceName = json.optString("value_adds_name");
                String car = json.optString("ordercar");
                String value_adds_id = json.optString("value_adds_id");

                JSONObject agrementObj = json.optJSONObject("buy_agrement");
                if (agrementObj == null)
                {
                    // An empty object stands in so that the two optString reads below need no null
                    // check and give empty strings.
                    agrementObj = new JSONObject();
                }
                String agreementUrl = agrementObj.optString("url");
                String agreementTitle = agrementObj.optString("desc");


                this.orderInfo = new OrderResultEntity();
                // detail is not created here, so it must already exist once OrderResultEntity is
                // constructed.
                this.orderInfo.detail.url = agreementUrl;
                this.orderInfo.detail.desc = agreementTitle;
                this.orderInfo.cashBalanceTotal = m_pay_type_str;
                this.orderInfo.valueAddsName = left_prices;
                this.orderInfo.valueAddsPrice = totalPrices;
                this.orderInfo.ordernum = orderNum;
                this.orderInfo.statusCode = orderId;
                this.orderInfo.remainSeconds = remainSeconds;
                this.orderInfo.valueAddsName = serviceName;
                this.orderInfo.ordercar = car;
                this.orderInfo.valueAddsId = value_adds_id;
            } catch (Exception e)
            {
                /* 第一个参数是请求接口名称,第二个参数是日志信息，最好含有Exception=等字眼*/
                FileLogger.getInstance().writeLogSync("/slapi/order/order_valueadd_pay_info",
                        " : parserResult   Exception= " + e.toString());
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/order_valueadd_pay_info" , error);
    }

    @Override
    public void onResponse(Object response)
    {
        if (response != null)
        {
            try
            {
                // A JSONException here comes only from the constructor, since parseResponse
                // catches its own exceptions; notifyFinish therefore runs whether or not orderInfo
                // was built.
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/order/order_valueadd_pay_info", " : Result = " + response.toString());
            } catch (JSONException e)
            {
                handleFailure("/slapi/order/order_valueadd_pay_info",
                        "追加支付失败，服务器返回对象不能转换成JSON " + " result = " + response.toString());
            }
        } else
        {
            handleFailure("/slapi/order/order_valueadd_pay_info", "追加支付失败，服务器无反馈对象");

        }
    }
}
