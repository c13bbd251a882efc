/*
 * Closes the place search screen with finish() when the close button is clicked, returning no
 * result.
 */
package com.galmelio.carwash.activity;

import android.view.View;

/**
 * 关闭搜索界面回调接口实现
 */
class PoiSearchCloseClickListener implements View.OnClickListener {
    final PoiSearchActivity activity;

    PoiSearchCloseClickListener(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
