/*
 * Opens TimeOutWebviewActivity from WashMapFragment's activity when any banner image in the
 * ImageCycleView is clicked.
 */
package com.galmelio.carwash.fragment;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.activity.TimeOutWebviewActivity;
import com.galmelio.carwash.widget.ImageCycleView;

class BannerClickListener implements ImageCycleView.ImageCycleViewListener {
    final WashMapFragment fragment;

    BannerClickListener(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void onImageClick(int position, View view) {
        // The position and view are ignored, so every banner opens the same screen with no extras.
        Intent intent = new Intent(fragment.getActivity(), TimeOutWebviewActivity.class);
        fragment.startActivity(intent);
    }
}
