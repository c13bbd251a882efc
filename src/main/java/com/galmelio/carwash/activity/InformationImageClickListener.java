package com.galmelio.carwash.activity;

import android.view.View;

import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.utils.AppSettings;
import com.galmelio.carwash.widget.ImageCycleView;

import java.util.Set;

/**
 * On an image tap, opens that item's URL in a web page through BaseWebViewActivity and records its
 * message id in the click set stored by AppSettings.
 */
class InformationImageClickListener implements ImageCycleView.ImageCycleViewListener {
    private final InformationEjectActivity activity;

    InformationImageClickListener(InformationEjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(int position, View imageView) {
        BaseWebViewActivity.startWebActivity(activity, activity.infoList.get(position).getUrl());
        //	将已经点击的信息放入本地
        Set<String> clickSet = AppSettings.getClickSet();
        clickSet.add("" + activity.infoList.get(position).getMessage_id());
        AppSettings.setClickSet(clickSet);
    }
}
