package com.galmelio.carwash.entity;

/**
 * Service coupons as the discount list (request 51) gives them and the order screen uses them.
 */
public class CouponData {

	public static class Coupon {
		public int id;
		/** Service the coupon applies to (WaxServiceEntity.sortIndex). */
		public int valueAddedTypeId;
		public String valueAddedTypeName;
		public String type;
		/** Amount for typeId 1, tenths of the price for typeId 2. */
		public String value;
		/** Seconds since the epoch. */
		public long expiration;
		public String cityName;
		public String useDesc;
		/** 1 takes value off the price, 2 charges value tenths of it. */
		public int typeId;
	}
}
