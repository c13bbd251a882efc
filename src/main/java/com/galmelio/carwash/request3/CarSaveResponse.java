/*
 * Handles the reply to saving a car. When the reply's code is 0, it parses the "car" object,
 * writes it into the shared ProfileEntity and keeps its avatar URL for getPicUrl. onResponse
 * parses the string as JSON and runs parseResponse before notifyFinish, so the listener sees
 * updated state. Null or unparseable replies go to handleFailure, and Volley errors go to
 * handleError.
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
 * 添加/编辑车辆信息
 */
public class CarSaveResponse extends ApiRequest {

    /**
     * Starts as an empty string and changes only when a code-0 reply carries a car that parses to
     * a non-null entity.
     */
    private String picUrl = "";

    public CarSaveResponse(int metod, RequestListener listener) {
        super(metod, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null){
            try {
                if (json.has("code")) {
                    int code = json.getInt("code");
                    // Only code 0 applies the car: {"code":0,"car":{...}} updates the profile,
                    // while {"code":2,"car":{...}} only stores code 2.
                    if(code == 0) {
                        if (json.has("car")) {
                            JSONObject carInfoJson = json.optJSONObject("car");
                            CarInfoEntity carInfo = ProfileResponse.parseCarInfo(carInfoJson);
                            if(carInfo != null) {
                                ProfileEntity.getInstance().editCar(carInfo);
                                picUrl = carInfo.getmAvatarUrl();
                            }
                        }
                    }
                    this.code = code;
                } else {
                    // json 语义错误
                    FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/save",
                            " : parserResult No Code : json = " + json.toString());
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; for example, with a non-integer code, neither
                // the car nor the code is applied.
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/save",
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
                FileLogger.getInstance().writeLogSync("/slapi/third_party/api/car/save",":callback  result:" + response.toString());
            } catch (JSONException e) {
                handleFailure("/slapi/third_party/api/car/save","添加车辆失败，无法解析结果为JSON result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/third_party/api/car/save","添加车辆失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/third_party/api/car/save", error);
    }



}
