/*
 * Requests a verification code. It sends the phone number from the input field and the exCode from
 * the earlier code response as request 36, with LoginActivity receiving the result, then closes
 * the confirmation dialog.
 */
package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.request.RequestManager;

import java.util.HashMap;
import java.util.Map;

class SendCodeListener implements View.OnClickListener {

    final LoginActivity activity;

    SendCodeListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String phone = activity.phoneEdit.getText().toString();
        String exCode = activity.codeResponse.getExCode();

        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("excode", exCode);

        // The request manager is created on first use and then kept on the activity for later
        // requests.
        if(activity.request == null){
            activity.request = new RequestManager();
        }
        activity.request.startRequest(activity, 36, 0, map, activity);

        activity.dismissConfirmDialog();
    }
}
