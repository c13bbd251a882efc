/*
 * Saves a car through /slapi/user/car/save. When the server accepts it, the returned car is
 * written into the shared ProfileEntity and its picture URL is kept for getPicUrl. parseResponse
 * runs before notifyFinish, so the listener sees both the profile change and picUrl. Null or
 * non-JSON bodies go to handleFailure and network errors to handleError, leaving picUrl empty.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCarRequest extends ApiRequest {

    private String picUrl = "";

    public SaveCarRequest(int requestType,
            RequestListener listener) {
        super(requestType, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);

        if(json != null) {
            try {
                // Without a code key this logs the body and leaves code at the base parser's
                // optInt result, 0.
                if(json.has("code")) {
                    int result = json.getInt("code");
                    if(result == 0) {
                        if(json.has("car")) {
                            // The car is mapped by ProfileResponse.parseCarInfo and stored only
                            // when that returns non-null; picUrl then takes the car's avatar URL.
                            CarInfoEntity carInfo = ProfileResponse.parseCarInfo(json.optJSONObject("car"));

                            if(carInfo != null) {
                                ProfileEntity.getInstance().editCar(carInfo);
                                picUrl = carInfo.getmAvatarUrl();
                            }
                        }
                    }

                    // code is set after the car is stored; if getInt throws, the catch logs the
                    // exception and code stays as the base parser left it.
                    code =  result;
                } else {
                    FileLogger.getInstance().writeLogSync("/slapi/user/car/save", " : parserResult No Code : json = " + json.toString());
                }

            } catch (JSONException e) {
                FileLogger.getInstance().writeLogSync("/slapi/user/car/save", " : parserResult JSONException = " + e.toString());
            }

        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/user/car/save", error);
    }

    @Override
    public void onResponse(Object response) {
        if(response != null) {
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();

                FileLogger.getInstance().writeLogSync("/slapi/user/car/save", " : Result = " + response.toString());

            } catch (JSONException e) {
                handleFailure("/slapi/user/car/save", "编辑用户用户信息失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/user/car/save", "编辑用户信息失败，服务器无反馈对象");
        }
    }
}
