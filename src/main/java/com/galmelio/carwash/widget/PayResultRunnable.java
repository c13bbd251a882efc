/*
 * Posted by AlipayRunnable so dispatchPayResult receives the status text on the UI thread.
 */
package com.galmelio.carwash.widget;

class PayResultRunnable implements Runnable {
	PayResultRunnable(AlipayRunnable arg1, String arg2) {
		parent = arg1;
		result = arg2;
	}

	@Override
	public void run() {
		parent.dialog.dispatchPayResult(result);
	}

	final String result;
	final AlipayRunnable parent;
}
