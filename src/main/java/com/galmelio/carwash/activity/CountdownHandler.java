/*
 * Runs the once-per-second payment countdown on OnlinePaymentActivity. Each message decrements
 * remainSeconds and writes it as minutes and seconds into the title. It then either posts itself
 * again one second later or, at zero, shows a timeout dialog whose button closes the activity.
 */
package com.galmelio.carwash.activity;

import android.os.Handler;
import android.os.Message;

import com.galmelio.carwash.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

class CountdownHandler extends Handler{

    final OnlinePaymentActivity activity;

    CountdownHandler(OnlinePaymentActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.remainSeconds --;
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // Seconds become epoch milliseconds so the mm:ss pattern reads them as an elapsed time,
        // e.g. 125 seconds formats as 02:05.
        Date date = new Date((activity.remainSeconds * 1000l));
        String timestr = formatter.format(date);
        // Once the count reaches zero no further message is posted, so the countdown stops here,
        // and the finishing check keeps the dialog off an activity that is closing.
        if(activity.remainSeconds <= 0 && !activity.isFinishing()){
            // 支付超时，弹框提示
            activity.dialog = new CommonDialog.Builder(activity)
                    .setTitle("提示")
                    .setContent("追加服务的支付已超时，请您联系技师重新追加服务")
                    .setButtonMessage(null, "我知道了")
                    .setRightButtonInterface(new CountdownDialogListener(this)).show();
        }else{
            activity.handler.sendEmptyMessageDelayed(1, 1000l);
        }
        activity.titleView.setText("支付剩余时间 " + timestr);
    }
}
