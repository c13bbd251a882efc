/*
 * Handles the reply to a profile edit and keeps the returned picture link. parseResponse stores
 * code and, only when code is 0 and pic is present, the picture link. Failures to read code are
 * logged rather than thrown. onResponse runs the parse, notifyFinish and the log in that order,
 * and sends null or non-JSON replies to handleFailure.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.FileLogger;
import com.galmelio.carwash.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditListener extends ApiRequest {
    /**
     * Starts empty, so getPicUrl returns an empty string when no picture was returned.
     */
    private String picUrl = "";

    public ProfileEditListener(int requestId, RequestListener listener) {
        super(requestId, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
	super.parseResponse(json);
	if (json != null) {

		try {
		    if (json.has("code")) {
			    // getInt throws when code is not a number, which skips both assignments and
			    // reaches the catch below; this.code then keeps its previous value.
			    int resultCode = json.getInt("code");
			    if (resultCode == 0 && json.has("pic")) {
				    picUrl = AppUtils.jsonOptString(json, "pic");
			    }
			    // code is stored for any value, e.g. a reply with code 5 sets code to 5 but leaves
			    // picUrl unchanged.
			    this.code = resultCode;
		    }else{
			    FileLogger.getInstance().writeLogSync("/user/profile/edit",
					    " : parserResult No Code : json = " + json.toString());
		    }
		} catch (JSONException e) {
		    FileLogger.getInstance().writeLogSync("/user/profile/edit",
				    " : parserResult JSONException = " + e.toString());
		}
	}
    }

    public String getPicUrl() {
	return picUrl;
    }

    /**
     * 系统回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/user/profile/edit",error);
    }

    @Override
    public void onResponse(Object response) {
            if (response != null) {
                try {
                    parseResponse(new JSONObject(response.toString()));
		            notifyFinish();
                    FileLogger.getInstance().writeLogSync("/user/profile/edit", " : Result = " + response.toString());
                } catch (JSONException e) {
                    handleFailure("/user/profile/edit","编辑用户用户信息失败，服务器返回对象不能转换成JSON "
                            + " result = " + response.toString());
                }
            } else {
                handleFailure("/user/profile/edit","编辑用户信息失败，服务器无反馈对象");
            }
    }
}
