package com.galmelio.carwash.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;

/**
 * Opens the dialer with AppConstant.COMPANY_TEL_NUMBER already filled in, using ACTION_DIAL, which
 * lets the user place the call rather than placing it directly.
 */
class CompanyCallClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    CompanyCallClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any failure, such as no app handling ACTION_DIAL, shows the same toast.
        try {
            // An empty device ID from AppUtils stops here with the same toast as the catch block,
            // and the dialer is not opened.
            if (AppUtils.getDeviceID(activity).equalsIgnoreCase("")) {
                ToastUtils.show(activity, "无法拨打电话");
                return;
            }

            Uri uri = Uri.parse("tel:" + AppConstant.COMPANY_TEL_NUMBER);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(it);
        } catch (Exception e) {
            ToastUtils.show(activity, "无法拨打电话");
        }
    }
}
