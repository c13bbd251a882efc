/*
 * Reprices the order whenever the watched check box changes, passing its new state together with
 * the clean-inside box's current state, then recomputes the total.
 */
package com.galmelio.carwash.activity;

import android.widget.CompoundButton;

/**
 * 给选中标志添加状态变化事件
 */
class OrderSubmit2CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OrderSubmit2Activity activity;

    OrderSubmit2CheckedListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.refreshPrices(isChecked, activity.cleanInsideCheck.isChecked());
        activity.recalculateTotal();
    }
}
