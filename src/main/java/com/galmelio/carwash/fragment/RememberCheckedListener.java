/*
 * Backs the "don't show again" checkbox for the city notice by persisting or clearing a hash of
 * cityNotice in shared preferences.
 */
package com.galmelio.carwash.fragment;

import android.widget.CompoundButton;

import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;

/**
 * 不再提示事件选中处理
 *
 */
class RememberCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WashMapFragment fragment;

    RememberCheckedListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    /**
     * Checking stores an MD5 of cityNotice under "oldmd52". Unchecking clears the stored hash.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The hash is also kept in pendingNotice; unchecking clears only the stored
            // preference, not this field.
            fragment.pendingNotice = AppUtils.stringToMD5(fragment.cityNotice);
            SharedPrefs.write(fragment.getActivity(), "oldmd52", fragment.pendingNotice);
        } else {
            SharedPrefs.write(fragment.getActivity(), "oldmd52", "");
        }
    }
}
