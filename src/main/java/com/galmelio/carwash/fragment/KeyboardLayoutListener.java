/*
 * On every global layout pass of the order list content, asks the input method service whether it
 * is accepting text. Any exception, such as a null activity after the fragment detaches, is caught
 * and ignored.
 */
package com.galmelio.carwash.fragment;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OrderListFragment fragment;

    KeyboardLayoutListener(OrderListFragment orderListFragment) {
        this.fragment = orderListFragment;
    }

    @Override
    public void onGlobalLayout() {
        try {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.isAcceptingText();
        } catch (Exception e) {
        }
    }
}
