package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.ScrollView;

/**
 * Keeps the comment box in sight when the soft keyboard shrinks the order form's scroll view.
 */
class OrderSubmitLayoutChangeListener implements View.OnLayoutChangeListener {
    final OrderSubmit2Activity activity;

    OrderSubmitLayoutChangeListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a shrink while the comment is being typed scrolls, by the height that was lost.
        if (oldBottom != 0 && bottom < oldBottom && activity.commentInput != null
                && activity.commentInput.hasFocus()) {
            ((ScrollView) v).smoothScrollBy(0, oldBottom - bottom);
        }
    }
}
