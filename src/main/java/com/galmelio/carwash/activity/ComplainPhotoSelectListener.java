/*
 * Toggles a complaint option when its view is tapped. The view's tag text is compared with each
 * option's text, and every match has its selected flag flipped and copied into the view's selected
 * state.
 */
package com.galmelio.carwash.activity;

import android.view.View;

class ComplainPhotoSelectListener implements View.OnClickListener {
    final OrderComplainActivity activity;

    ComplainPhotoSelectListener(OrderComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null == v.getTag()) return;
        String tag = v.getTag().toString();
        for (int i = 0; i < activity.options.size(); i++)
            if (tag.equals(activity.options.get(i).text)) {
                activity.options.get(i).selected = !activity.options.get(i).selected;
                v.setSelected(activity.options.get(i).selected);
            }
    }
}
