/*
 * Receives the coupon-list response for CouponManager, clearing its pending request and reporting
 * the outcome to its stored callback.
 */
package com.galmelio.carwash.model;

import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CouponListRequest;

class CouponRequestListener implements RequestListener {
	final CouponManager manager;

	CouponRequestListener(CouponManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRequestFinish(int requestCode, boolean isSucc,
			ApiRequest request, String resultMessage) {
		if (requestCode == 13) {
			this.manager.request = null;
			// Failure is reported unless the call succeeded, the result is a CouponListRequest and
			// its code is 0; with no stored callback nothing is reported.
			if (!isSucc
					|| request == null
					|| !(request instanceof CouponListRequest)
					|| request.getCode() != 0) {
				if (this.manager.cityCache != null)
					this.manager.cityCache.getResult(false);
			} else if (this.manager.cityCache != null)
				this.manager.cityCache.getResult(true);
		}
	}
}
