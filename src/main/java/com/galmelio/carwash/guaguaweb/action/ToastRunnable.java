/*
 * Shows the given text as a toast for ToastAction's activity; ToastAction queues it with
 * runOnUiThread.
 */
package com.galmelio.carwash.guaguaweb.action;

import com.galmelio.carwash.utils.ToastUtils;

final class ToastRunnable implements Runnable {
	final ToastAction toastAction;
	final String text;

	ToastRunnable(final ToastAction toastAction, String text) {
		this.toastAction = toastAction;
		this.text = text;
	}

	@Override
	public void run() {
		ToastUtils.show(toastAction.getActivity(), text);
	}
}
