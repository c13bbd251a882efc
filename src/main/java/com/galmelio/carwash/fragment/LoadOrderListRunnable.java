/*
 * Runnable that calls OrderListFragment.loadOrderList(true) when it is run or posted.
 */
package com.galmelio.carwash.fragment;

class LoadOrderListRunnable implements Runnable {
    final OrderListFragment fragment;

    LoadOrderListRunnable(OrderListFragment orderListFragment) {
        this.fragment = orderListFragment;
    }

    @Override
    public void run() {
        this.fragment.loadOrderList(true);
    }
}
