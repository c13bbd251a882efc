/*
 * Serves as the bridge listener for the main screen, with every callback left empty. Titles, page
 * events, errors, bridge requests and activity-start requests are therefore ignored, and no
 * response handler is ever invoked.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;

import com.galmelio.carwash.guaguaweb.GuaWebBridge;

class MainWebListener implements GuaWebBridge.BridgeListener {

    final MainActivity activity;

    MainWebListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageFinish() {

    }

    @Override
    public void onReceivedError() {

    }

    @Override
    public void request(Object parameter, GuaWebBridge.ResponseHandler responseHandler) {

    }

    @Override
    public void startActivityForResult(GuaWebBridge.ActivityResultListener resultListener, Intent intent, int requestCode) {

    }

}
