/*
 * Item click handler for the cancel-reason list. The tapped position becomes the adapter's
 * selected position, and CancelReasonConfirmListener later asks that same adapter for its reason.
 */
package com.galmelio.carwash.activity;

import android.view.View;
import android.widget.AdapterView;

class OrderDetailItemClickListener implements AdapterView.OnItemClickListener {
    final OrderDetailActivity activity;
    final OrderDetailActivity.CancelReasonAdapter reasonPicker;

    OrderDetailItemClickListener(OrderDetailActivity activity,
                                 OrderDetailActivity.CancelReasonAdapter reasonPicker) {
        this.activity = activity;
        this.reasonPicker = reasonPicker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        reasonPicker.setSelectPosition(position);
    }
}
