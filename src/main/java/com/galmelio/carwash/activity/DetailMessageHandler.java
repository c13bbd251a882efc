package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmelio.carwash.widget.CommonDialog;

import java.util.Locale;

/**
 * Counts the added services' pay time down on AddServiceDetailActivity, one tick a second, and
 * stops once the screen is finishing. At zero it says the payment timed out; its button closes
 * the screen.
 */
class DetailMessageHandler extends Handler {
	final AddServiceDetailActivity activity;

	DetailMessageHandler(AddServiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		int seconds = Math.max(activity.remainSeconds, 0);
		activity.restTimeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
		if (seconds == 0) {
			activity.commonDialog = new CommonDialog.Builder(activity)
					.setTitle("提示")
					.setContent("追加服务的支付已超时，请您联系技师重新追加服务")
					.setButtonMessage(null, "我知道了")
					.setRightButtonInterface(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.commonDialog.dismiss();
							activity.finish();
						}
					}).show();
		} else {
			activity.remainSeconds--;
			sendEmptyMessageDelayed(1, 1000L);
		}
	}
}
