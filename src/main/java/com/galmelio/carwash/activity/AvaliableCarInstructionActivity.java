/*
 * Shows the service car model notes with their heading removed, a checkbox preset from the stored
 * "isSkipCarInstructionDailog" flag (false when unset), and a confirm button handled by
 * CarInstructionConfirmListener.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.utils.SharedPrefs;

public class AvaliableCarInstructionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avaliable_car_instruction_activity);

        CheckBox checkBox = (CheckBox) findViewById(R.id.notice_checkbox);
        boolean skip = SharedPrefs.readBoolean(this, "isSkipCarInstructionDailog", false);
        checkBox.setChecked(skip);

        String content = AppConstant.AVALIABLE_CAR_INSTRUCTION;
        // replaceAll treats the text as a regex; it has no special characters, so only the heading
        // followed by a CR LF line break is removed.
        content = content.replaceAll("服务车型说明：\r\n", "");
        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setText(content);

        findViewById(R.id.confirm_button).setOnClickListener(new CarInstructionConfirmListener(this));
    }

}
