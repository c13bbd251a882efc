/*
 * Wraps the banner list call. onResponse parses the body to JSON and hands it to parseResponse,
 * which here only defers to the base class, then calls notifyFinish. A body that is not JSON goes
 * to handleFailure instead. The public banners list starts empty, and nothing in this class fills
 * it.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.AppBannerEntity;
import com.galmelio.carwash.listener.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerListResponse extends ApiRequest {


    public BannerListResponse(int requestCode, RequestListener l) {
        super(requestCode, l);
    }

    public ArrayList<AppBannerEntity> banners = new ArrayList<AppBannerEntity>();

    @Override
    protected void parseResponse(JSONObject result) {
        super.parseResponse(result);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        // A null response ends here without notifying the listener.
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response.toString());
                parseResponse(jsonResult);
                notifyFinish();
            } catch (JSONException e) {
                handleFailure("/slapi/app/app_banner", "无法解析结果为JSON result = " + response.toString());
            }
        }
    }
}
