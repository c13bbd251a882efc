/*
 * Collects the payment types offered for a payment, plus an annotation title, an annotation link
 * and a wallet switch, from a reply. onResponse builds a JSONObject and hands it to parseResponse,
 * which reads types either as an array or as a single object. Each entry becomes a PayTypeEntity
 * through parsePayType. onResponse then calls notifyFinish and logs the raw reply. Null or
 * non-JSON replies go to handleFailure, and network errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.PayTypeEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeListListener extends ApiRequest {
	public String annotationTitle; //注释标题
	public String annotationUrl; //注释链接
	public boolean walletEnabled = false; // 钱包支付开关
	/**
	 * Exposed only through getPayTypeEntitys, which returns this same list object.
	 */
	private List<PayTypeEntity> payTypeEntities = new ArrayList<PayTypeEntity>();

    public PayTypeListListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }


	/**
	 * Returns null when the object is null or typeid is missing or negative, so callers must skip
	 * null; e.g. typeid -1 or an absent key yields null. Missing amounts default to -1.0, while
	 * limit_wallet defaults to 0.0.
	 */
	private static PayTypeEntity parsePayType(JSONObject ptObj) {
		PayTypeEntity entity = null;
		if(ptObj != null) {
			int typeId = ptObj.optInt("typeid", -1);
			if(typeId >= 0) {
				String desc = AppUtils.jsonOptString(ptObj, "desc");

				double originalPrice = ptObj.optDouble("origin_amount", -1.0);

				double needPayAmount = ptObj.optDouble("needpay_amount", -1.0);

                double limitWallet = ptObj.optDouble("limit_wallet", 0.0);

                entity = new PayTypeEntity(typeId, desc, originalPrice, needPayAmount, limitWallet);

			}
		}
		return entity;
	}
	@Override
	protected void parseResponse(JSONObject json) {
		super.parseResponse(json);
		if(json != null) {
			this.code = json.optInt("code");
			// opt is used instead of a typed getter because types may be an array or a lone
			// object; any other type, or a missing key, adds nothing.
			Object obj = json.opt("types");
			if(obj != null) {
				if(obj instanceof JSONArray) {
					for(int i = 0; i < ((JSONArray) obj).length(); i++) {
						PayTypeEntity ptype = parsePayType(((JSONArray) obj).optJSONObject(i));
						if(ptype != null) {
							this.payTypeEntities.add(ptype);
						}
					}
				} else if(obj instanceof JSONObject) {
					PayTypeEntity ptype = parsePayType((JSONObject) obj);
					if(ptype != null) {
						this.payTypeEntities.add(ptype);
					}
				}
			}
			this.annotationTitle = json.optString("pay_annotation_title");
			this.annotationUrl = json.optString("pay_annotation_url");

			// has is checked so that a reply without wallet keeps whatever value the field held
			// before this parse.
			if (json.has("wallet")) {
                this.walletEnabled = json.optBoolean("wallet");
            }

		}
	}
	
	
	public List<PayTypeEntity> getPayTypeEntitys() {
		return this.payTypeEntities;
	}


    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/pay/type_list",error);
    }

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			try {
                parseResponse(new JSONObject(response.toString()));
                notifyFinish();
                FileLogger.getInstance().writeLogSync("/slapi/pay/type_list",":callback  result:" + response.toString());
			} catch (JSONException e) {
                handleFailure("/slapi/pay/type_list","获取洗车券列表失败，无法解析结果为JSON result = "
                        + response.toString());
			}
		} else {
            handleFailure("/slapi/pay/type_list","获取洗车券列表失败，服务器无反馈对象");
		}
	}
}
