/*
 * Holds the user's coupon list in a process-wide singleton whose list methods lock on the
 * instance, and starts the coupon-list request. refresh stores the caller's callback and the
 * pending request in package fields that CouponRequestListener reads and clears when the response
 * arrives. That listener reports only success or failure; the list itself changes only through
 * setCoupons, addCoupon, removeByID and clear.
 */
package com.galmelio.carwash.model;

import android.content.Context;

import com.android.volley.Request;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponManager {
	public interface ResultCallback {
		void getResult(Boolean result);
	}
	
	private static volatile CouponManager mInstance = null;
	private List<CouponEntity> coupons = null;
	
	private CouponManager() {
		coupons = new ArrayList<CouponEntity>();		
	}
	
	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to threads
	 * that skip the lock.
	 */
	public static CouponManager getInstance() {
		if (mInstance == null) {
			synchronized (CouponManager.class) {
				if (mInstance == null) {
					mInstance = new CouponManager();
				}
			}			
		}
		return mInstance;
	}
	
	public synchronized void addCoupon(CouponEntity coupon) {
		coupons.add(coupon);
	}
	
	public synchronized void clear() {
		if(coupons != null) {
			coupons.clear();
		}
	}
	
	public synchronized int couponCount() {
		// A list holding exactly one coupon whose ID is -1 is reported as empty; for example a
		// single entry with ID -1 gives 0, while two entries give 2 whatever their IDs.
		if ((coupons != null) && coupons.size()==1 && coupons.get(0).getID() == -1) {
			return 0;
		}
		return coupons == null ? 0 : coupons.size();
	}
	
	public synchronized int couponValidCount() {
		if (coupons == null) {
			return 0;
		}
		int validCount = coupons.size();
		for (CouponEntity coupon : coupons) {
			// Null entries are not subtracted, so they count as valid.
			if (coupon != null && coupon.ismIsExpire()) {
				validCount--;
			}
		}
		return validCount;
	}
	
	public synchronized List<CouponEntity> getCoupons() {
		return coupons;
	}
		
	public synchronized boolean hasCoupon() {
		return (coupons != null) && !coupons.isEmpty();
	}
	
	private RequestManager couponRequester = null;
	public String label;
	ResultCallback cityCache = null;
	Request request = null;
	
	/**
	 * Each call overwrites the stored callback, so only the latest caller is notified.
	 */
	public synchronized void refresh(Context context, ResultCallback cityCache) {
		this.cityCache = cityCache;
		Map<String, String> params = new HashMap<String, String>();
		if (couponRequester == null) {
			couponRequester = new RequestManager(); 
		}
		request = couponRequester.startRequest(context.getApplicationContext(), 13, 0, params, requestListener);
	}
	
	public synchronized void removeByID(int userCouponID) {
		if (coupons == null) {
			return ;
		}
		for (int i = 0; i < coupons.size(); i++) {
			// Only the first coupon with a matching ID is removed.
			if (coupons.get(i).getID() == userCouponID) {
				coupons.remove(i);
				return;
			}
		}
	}
	
	public synchronized void setCoupons(List<CouponEntity> coupons) {
		if(this.coupons != null) {
			this.coupons.clear();
		}
		this.coupons.addAll(coupons);
	}

	RequestListener requestListener = new CouponRequestListener(this);
}
