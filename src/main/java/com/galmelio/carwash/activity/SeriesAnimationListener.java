package com.galmelio.carwash.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Restores the series screen's section header once its animation ends. It hides topSectionAnimText
 * and moves topSectionText back to zero translation on both axes; start, repeat and cancel do
 * nothing.
 */
class SeriesAnimationListener implements Animator.AnimatorListener {
    private final CarSeriesSelectActivity activity;

    SeriesAnimationListener(CarSeriesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so the header is restored even when the
     * animation is cut short.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.topSectionAnimText.setVisibility(View.INVISIBLE);
        activity.topSectionText.setTranslationX(0);
        activity.topSectionText.setTranslationY(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
