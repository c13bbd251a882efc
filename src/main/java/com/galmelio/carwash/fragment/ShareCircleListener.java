/*
 * Share callback for the WeChat moments share started in LeftMenuFragment. Success and error are
 * both ignored.
 */
package com.galmelio.carwash.fragment;

import com.eldanex.god.wxapi.ShareListener;

class ShareCircleListener implements ShareListener {
    final LeftMenuFragment fragment;

    ShareCircleListener(LeftMenuFragment leftMenuFragment) {
        this.fragment = leftMenuFragment;
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onError(ShareListener.ShareResult shareResult) {
    }
}
