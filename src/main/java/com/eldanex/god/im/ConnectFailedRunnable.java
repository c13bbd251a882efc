/*
 * Runs on the UI thread after a second token rejection: it dismisses CallCenterManager's progress
 * dialog if it is showing and shows a connection-failed toast.
 */
package com.eldanex.god.im;

import com.galmelio.carwash.utils.ToastUtils;

class ConnectFailedRunnable implements Runnable {
    final CallCenterConnectCallback callback;

    ConnectFailedRunnable(CallCenterConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if ((CallCenterManager.progressDialog != null) && (CallCenterManager.progressDialog.isShowing()))
            CallCenterManager.progressDialog.dismiss();
        ToastUtils.show(CallCenterManager.mActivity, "连接失败");
    }
}
