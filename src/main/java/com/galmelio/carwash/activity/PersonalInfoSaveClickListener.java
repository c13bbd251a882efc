/*
 * Saves the personal info form. After validateInput passes, it builds a map of name, gender and
 * age group, shows a progress dialog and starts request 47. The activity is passed as the callback
 * for the reply. Any exception along the way is only printed, and the form stays open.
 */
package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存按钮事件
 */
class PersonalInfoSaveClickListener implements View.OnClickListener {
    final PersonalInformationActivity activity;

    PersonalInfoSaveClickListener(PersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            try {
                Map<String, String> map = new HashMap<String, String>();
                // The name is sent only when it is non-empty. Gender and age group are always
                // sent, with gender as the text of the tag value.
                if (!TextUtils.isEmpty(activity.editText_personal_information_call.getText().toString())) {
                    map.put("name", activity.editText_personal_information_call.getText().toString());
                }
                map.put("gender", activity.tag + "");
                map.put("age_group", activity.age.getText().toString());
                // The previous progress dialog is cleared before progressDialog is replaced by the
                // new one.
                activity.dismissProgress();
                activity.progressDialog =
                        new CommonProgressDialog.Builder(activity).setMessage1(
                                "正在提交修改的信息").show();
                activity.requestSender.startRequest(activity.getApplicationContext(),
                        47, 0, map, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
