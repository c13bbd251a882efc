/*
 * Process-wide holder for the most recent wash ETA entity; getEta returns null until setEta stores
 * a value.
 */
package com.galmelio.carwash.model;

import com.galmelio.carwash.entity.WashETAEntity;

/**
 * 洗车ETA缓存
 * 
 */
public class WashEtaManager {

	private static volatile WashEtaManager mInstance = null;

	private WashETAEntity eta = null;

	private WashEtaManager() {}

	public static WashEtaManager getInstance() {
		if (mInstance == null) {
			synchronized (CouponManager.class) {
				if (mInstance == null) {
					mInstance = new WashEtaManager();
				}
			}
		}
		return mInstance;
	}

	public WashETAEntity getEta() {
		return eta;
	}

	public void setEta(WashETAEntity eta) {
		this.eta = eta;
	}
}
