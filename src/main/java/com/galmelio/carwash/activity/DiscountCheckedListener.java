/*
 * Reacts to a per-service discount checkbox on the order submit screen. Checking it opens the
 * coupon action sheet and shows a dark "please choose" prompt with the use-discount icon.
 * Unchecking removes the selection for the service id stored in the button's tag_first tag, greys
 * the row with an empty label, and recalculates the total.
 */
package com.galmelio.carwash.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.eldanex.god.R;

class DiscountCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OrderSubmit2Activity activity;

    DiscountCheckedListener(OrderSubmit2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        if (isChecked) {
            activity.showActionSheet(button);
            activity.updateServiceCouponView(button,
                    Color.parseColor("#3d4244"), "请选择",
                    R.drawable.icon_use_discount,
                    false);
        } else {
            Integer id = (Integer) button.getTag(R.id.tag_first);
            // 删除选择
            activity.removeServiceSelection(id);
            activity.updateServiceCouponView(button,
                    Color.parseColor("#c1c1c1"), "",
                    R.drawable.icon_no_discount,
                    false);
            activity.recalculateTotal();
        }
    }
}
