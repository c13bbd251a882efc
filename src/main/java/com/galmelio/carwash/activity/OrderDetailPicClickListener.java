/*
 * Opens PicturePreviewActivity for an order service photo. The tapped ImageView's tag must be a
 * non-null Integer index within item.picItems, and the URL comes from item.getPicAfter for that
 * entry. Nothing opens when the list is empty or the URL is empty.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmelio.carwash.entity.ServiceDetailEntity;

class OrderDetailPicClickListener implements View.OnClickListener {
    final ServiceDetailEntity item;
    final OrderDetailActivity activity;

    OrderDetailPicClickListener(OrderDetailActivity activity, ServiceDetailEntity item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) ((ImageView) v).getTag();
        if (0 < item.picItems.size() && !TextUtils.isEmpty(item.getPicAfter(item.picItems.get(index)))) {
            Intent intent = new Intent(activity, PicturePreviewActivity.class);
            intent.putExtra("url", item.getPicAfter(item.picItems.get(index)));
            activity.startActivity(intent);
        }
    }
}
