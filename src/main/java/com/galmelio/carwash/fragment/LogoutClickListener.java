/*
 * Confirm-button handler for logout. It clears the shown account text and the stored session keys
 * and login flags, and resets the profile singleton. It then notifies MainActivity (message 8),
 * closes the dialog and the drawer, and posts message 20.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;

class LogoutClickListener implements View.OnClickListener {
    final LeftMenuFragment fragment;

    LogoutClickListener(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.phoneNumberText != null) {
            this.fragment.phoneNumberText.setText("");
        }
        if (this.fragment.callNameText != null) {
            this.fragment.callNameText.setText("");
        }
        // Removes the stored id, session, account and full profile, then writes the login flag and
        // the IsPoint flag as false.
        SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_id");
        SharedPrefs.delete(BaseApplication.getAppContext(), "session");
        SharedPrefs.delete(BaseApplication.getAppContext(), "user_account");
        SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_profile_full");
        SharedPrefs.write(BaseApplication.getAppContext(), "IsPoint", false);
        SharedPrefs.write(this.fragment.getActivity(), "key_user_Login", false);
        ProfileEntity.getInstance().setProfileEntityNull();
        // The handler is stored on the fragment. It is null when the fragment has no MainActivity
        // host, and then message 8 is skipped.
        this.fragment.communicateHandler = this.fragment.getCommunicateHandler2();
        if (this.fragment.communicateHandler != null) {
            this.fragment.communicateHandler.obtainMessage(8).sendToTarget();
        }
        if (this.fragment.dialog != null && this.fragment.dialog.isShowing()) {
            this.fragment.dialog.dismiss();
        }
        this.fragment.dialog = null;
        ToastUtils.show(BaseApplication.getAppContext(), "退出登录成功！");
        // Throws if setDrawerLayout was never called, and in that case message 20 is not sent.
        this.fragment.drawerLayout.closeDrawers();
        MainHandler handler = this.fragment.getCommunicateHandler2();
        if (handler != null) {
            handler.obtainMessage(20).sendToTarget();
        }
    }
}
