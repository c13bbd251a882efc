/*
 * Loads the city list from /slapi/user/city/list into the shared CityCache rather than into fields
 * of the request, so other code reads the result from the cache after the listener is notified.
 * Only a reply with code 0 touches the cache; failures and network errors leave earlier cache
 * contents in place.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.CityEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListRequest extends ApiRequest {

    public CityListRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);

        if(json != null) {
            // A missing code defaults to -1 here, so such a reply skips caching instead of passing
            // as 0.
            code = json.optInt("code", -1);
            if(code == 0) {
                // lastCityName is reset on every code-0 reply, to an empty string when city_msg is
                // absent.
                CityCache.getInstance().lastCityName = json.optString("city_msg", "");
                Object objList = json.opt("city_list");

                if(objList != null && objList instanceof JSONArray) {
                    JSONArray array = (JSONArray) objList;

                    // The list is replaced by a new one only when city_list is a JSONArray; an
                    // empty array clears it, while an absent or non-array value keeps the old
                    // list.
                    CityCache.getInstance().cities = new ArrayList<>();
                    for(int i = 0; i < array.length(); ++i) {
                        CityEntity c = new CityEntity();
                        c.initWithJson(array.optJSONObject(i));
                        CityCache.getInstance().cities.add(c);
                    }
                }

                JSONObject currentCityJson = json.optJSONObject("mycity");
                // currentCity changes only when mycity is an object, so a reply without it keeps
                // the previously cached city.
                if(currentCityJson != null) {
                    CityEntity c = new CityEntity();
                    c.initWithJson(currentCityJson);
                    CityCache.getInstance().currentCity = c;
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/user/city/list", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger logger = FileLogger.getInstance();
                logger.writeLogSync("/slapi/user/city/list", " : result = " + response.toString());

            } catch (JSONException e) {

                handleFailure("/slapi/user/city/list", "获取城市列表失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {

            handleFailure("/slapi/user/city/list", "获取城市列表失败，服务器无反馈对象");
        }
    }
}
