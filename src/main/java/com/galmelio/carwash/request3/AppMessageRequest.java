/*
 * Turns the JSON reply of the app message endpoint into a list of InformationEntity banners.
 * onResponse parses the raw response text as a JSON object and hands it to parseResponse. Only
 * after that does it call notifyFinish, so banners is already filled when notifyFinish runs. A
 * null response, or text that is not a JSON object, goes to handleFailure with a message, and
 * Volley errors go to handleError with the endpoint path.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.InformationEntity;
import com.galmelio.carwash.listener.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMessageRequest extends ApiRequest {

    public AppMessageRequest(int reqId, RequestListener listener) {
        super(reqId, listener);
    }

    @Override
    protected void parseResponse(JSONObject jsonResult) {
        super.parseResponse(jsonResult);

        if (jsonResult != null) {
            JSONArray jsonBanners = jsonResult.optJSONArray("banner");
            // The list is cleared only for a non-null reply, so earlier banners are dropped even
            // when the "banner" array is missing, while a null reply leaves them as they were.
            banners.clear();
            if (jsonBanners == null) {
                return;
            }
            for (int i = 0; i < jsonBanners.length(); i++) {
                JSONObject jo = jsonBanners.optJSONObject(i);
                // Non-object elements are skipped, so an array of three entries where one is a
                // plain string yields two banners.
                if (jo == null) {
                    continue;
                }
                InformationEntity information = new InformationEntity();
                information.setImg_big(jo.optString("img_big"));
                information.setImg_desc(jo.optString("img_desc"));
                information.setImg_small(jo.optString("img_small"));
                information.setMessage_id(jo.optString("message_id"));
                information.setPub_date(jo.optString("pub_date"));
                information.setTitle(jo.optString("title"));
                information.setUrl(jo.optString("url"));
                information.setUid(jo.optInt("uid"));
                banners.add(information);
            }
        }
    }

    /**
     * Public and reused across replies: each non-null parse empties and refills this same list
     * rather than replacing it.
     */
    public ArrayList<InformationEntity> banners = new ArrayList<InformationEntity>();

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        handleError("/slapi/app/app_message", volleyError);
    }

    @Override
    public void onResponse(Object o) {
        if (o != null) {
            try {
                parseResponse(new JSONObject(o.toString()));
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/app/app_message", "无法解析结果为JSON result = " + o.toString());
            }
        } else {
            handleFailure("/slapi/app/app_message", "服务器无反馈对象");
        }
    }

}
