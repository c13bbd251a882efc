/*
 * Turns the car-detail reply into a CarInfoEntity, pushes it into the shared ProfileEntity and
 * keeps its avatar URL for getPicUrl. onResponse parses the reply string as JSON and runs
 * parseResponse before notifyFinish, so the fields are filled before completion is signalled. Null
 * or unparseable replies go to handleFailure, and Volley errors go to handleError.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车辆详细信息
 */
public class CarDetailResponse extends ApiRequest {

    /**
     * Stays null unless a reply carrying a "car" entry has been parsed into a non-null entity.
     */
    public CarInfoEntity carInfo;
    /**
     * Starts as an empty string and changes only when a parsed car is applied.
     */
    private String picUrl = "";

    public CarDetailResponse(int metod, RequestListener listener) {
        super(metod, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null){
            try {
                // If "code" is not an integer, getInt throws before any car handling, so neither
                // the car nor the code is applied and the exception is logged. Otherwise the car
                // is applied whatever the code value is, and the code is stored afterwards.
                if (json.has("code")) {
                    int code = json.getInt("code");
                    if (json.has("car")) {
                        JSONObject carInfoJson = json.optJSONObject("car");
                        carInfo = ProfileResponse.parseCarInfo(carInfoJson);
                        if(carInfo != null) {
                            ProfileEntity.getInstance().editCar(carInfo);
                            picUrl = carInfo.getmAvatarUrl();
                        }
                    }
                    this.code = code;
                } else {
                    // json 语义错误
                    FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/detail",
                            " : parserResult No Code : json = " + json.toString());
                }
            } catch (Exception e) {
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/detail",
                        " : parserResult JSONException = " + e.toString());
            }
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public void onResponse(Object response) {
        if(response != null){
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();
                // The log is written after notifyFinish, so listeners run before this line.
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/detail",":callback  result:" + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/car/detail","获取车辆信息失败，无法解析结果为JSON result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/car/detail","获取车辆信息失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/car/detail", error);
    }



}
