package com.galmelio.carwash.activity;

/**
 * Redraws the order report after a reply replaced its order.
 */
class OrderRefreshRunnable implements Runnable {
	final OrderReportActivity activity;

	OrderRefreshRunnable(OrderReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshOrderView();
	}
}
