package com.galmelio.carwash.activity;

import android.view.View;

/**
 * Applies the same back-or-close rule as WebBackClickListener: go back one page if there is
 * history and getNotSaveHistory is false, otherwise finish; a null webView does nothing.
 */
class WebBackOrExitListener implements View.OnClickListener {
    private final WebviewActivity activity;

    WebBackOrExitListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            if (activity.webView.canGoBack() && !activity.webView.getNotSaveHistory()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }
}
