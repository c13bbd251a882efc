/*
 * Guards the place-order button: it needs network, an ETA held by WashEtaManager and an ETA that
 * allows ordering, showing a toast and stopping at the first failed check. If the fragment's ETA
 * carries a reservation message the order waits on a confirm dialog; otherwise it is submitted at
 * once.
 */
package com.galmelio.carwash.fragment;

import android.text.TextUtils;
import android.view.View;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.model.WashEtaManager;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;

/**
 * 处理下单按钮点击事件，有预约提示时弹框，取消或确定下单
 *
 */
class PlaceOrderClickListener implements View.OnClickListener {
    final WashMapFragment fragment;

    PlaceOrderClickListener(WashMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkValid(BaseApplication.getAppContext())) {
            ToastUtils.show(BaseApplication.getAppContext(), "网络错误，请重试");
            return;
        }

        WashETAEntity etaEntity = WashEtaManager.getInstance().getEta();
        if (etaEntity == null) {
            ToastUtils.show(BaseApplication.getAppContext(), "正在获取信息,请稍候");
            return;
        }

        if (!etaEntity.canPlaceOrder()) {
            ToastUtils.show(BaseApplication.getAppContext(), "当前不可以下单,请稍候再试");
            return;
        }

        // The reservation message is read from the fragment's etaEntity, not from the manager's
        // entity checked above.
        if (!TextUtils.isEmpty(fragment.etaEntity.getReserveMsg())) {
            // Left button "取消" only dismisses the dialog; right button "确定" dismisses it and calls
            // submitOrder. The dialog is kept in noticeDialog so both listeners can reach it.
            fragment.noticeDialog =
                    new CommonDialog.Builder(fragment.getActivity()).setTitle("提示").setContent(fragment.etaEntity.getReserveMsg()).setButtonMessage("取消", "确定")
                            .setRightButtonInterface(new ConfirmDialogClickListener(this)).setLeftButtonInterface(new CancelDialogClickListener2(this)).show();
        } else {
            fragment.submitOrder();
        }
    }
}
