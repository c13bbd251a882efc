/*
 * Runnable that makes WashMapFragment's loadingLayer invisible; loadingLayer must be non-null when
 * it runs.
 */
package com.galmelio.carwash.fragment;

import android.view.View;

class HideViewTask implements Runnable {
    final WashMapFragment fragment;

    HideViewTask(WashMapFragment washMapFragment) {
        this.fragment = washMapFragment;
    }

    @Override
    public void run() {
        fragment.loadingLayer.setVisibility(View.INVISIBLE);
    }
}
