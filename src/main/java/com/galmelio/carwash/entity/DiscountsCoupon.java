/*
 * Holds one coupon's data in public fields with getter and setter pairs, and moves it between
 * components as a Parcel. writeToParcel writes twelve values in a fixed order, and CouponCreator
 * reads them back in that same order through the setters. Adding, removing or reordering a field
 * must change both methods alike, or later values are read into the wrong fields. The available
 * and checked flags are not written, so an unparcelled coupon has both set to false.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡券
 */
public class DiscountsCoupon implements Parcelable {
    /**
     * The -1 and "" defaults stay in place until a setter or the parcel reader replaces them.
     */
    public int couponId = -1;//卡券id
    public int valueAddedTypeId = -1;//适用范围
    public String valueAddedTypeName = "";//适用范围名称
    public String nameDesc = "";
    public String type = "";//卡券类型
    public String value = "";//卡券面额
    /**
     * A long, so it is written with writeLong and read with readLong; mixing it with the int calls
     * would shift every later field.
     */
    public long expiration = -1;//有效期
    public String cityName = "";//使用城市
    public String useDesc = "";//使用介绍
    public int typeId = -1;//适用类型
    public int expDays = -1;//有效天数
    /**
     * A boxed Boolean; writeToParcel unboxes it, so it must be non-null when the coupon is
     * parcelled.
     */
    public Boolean isExpire = false;

    /**
     * Android looks up this static CREATOR field to rebuild coupons from a Parcel.
     */
    public static final Parcelable.Creator<DiscountsCoupon> CREATOR = new CouponCreator();

    public static class CouponCreator implements Parcelable.Creator<DiscountsCoupon> {
        @Override
        public DiscountsCoupon createFromParcel(Parcel source) {
            // Starts from a coupon with default values; each read below overwrites one field in
            // the order writeToParcel wrote them.
            DiscountsCoupon coupon = new DiscountsCoupon();
            coupon.setId(source.readInt());
            coupon.setValue_added_type_id(source.readInt());
            coupon.setValue_added_type_name(source.readString());
            coupon.setName_desc(source.readString());
            coupon.setType(source.readString());
            coupon.setValue(source.readString());
            coupon.setExpiration(source.readLong());
            coupon.setCityname(source.readString());
            coupon.setUse_desc(source.readString());
            coupon.setType_id(source.readInt());
            coupon.setExp_days(source.readInt());
            // isExpire is stored as an int; 1 reads back as true and any other value as false.
            coupon.setIsexpire(source.readInt() == 1);
            return coupon;
        }

        @Override
        public DiscountsCoupon[] newArray(int size) {
            return new DiscountsCoupon[size];
        }
    }

    /**
     * 卡券id
     */
    public int getId() {
        return couponId;
    }

    public void setId(int id) {
        this.couponId = id;
    }

    /**
     * 该卡券适用范围
     */
    public int getValue_added_type_id() {
        return valueAddedTypeId;
    }

    public void setValue_added_type_id(int valueAddedTypeId) {
        this.valueAddedTypeId = valueAddedTypeId;
    }

    /**
     * 适用范围名称
     */
    public String getValue_added_type_name() {
        return valueAddedTypeName;
    }

    public void setValue_added_type_name(String valueAddedTypeName) {
        this.valueAddedTypeName = valueAddedTypeName;
    }

    /**
     * 卡券名称
     */
    public String getName_desc() {
        return nameDesc;
    }

    public void setName_desc(String desc) {
        this.nameDesc = desc;
    }

    /**
     * 卡券类型
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 卡券面值
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 有效期
     */
    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * 使用城市
     */
    public String getCityname() {
        return cityName;
    }

    public void setCityname(String cityName) {
        this.cityName = cityName;
    }

    /**
     * 使用介绍
     */
    public String getUse_desc() {
        return useDesc;
    }

    public void setUse_desc(String desc) {
        this.useDesc = desc;
    }

    /**
     * 适用类型
     */
    public int getType_id() {
        return typeId;
    }

    public void setType_id(int type_id) {
        this.typeId = type_id;
    }

    /**
     * 有效天数
     */
    public int getExp_days() {
        return expDays;
    }

    public void setExp_days(int exp_days) {
        this.expDays = exp_days;
    }

    public Boolean getIsexpire() {
        return isExpire;
    }

    public void setIsexpire(Boolean isExpire) {
        this.isExpire = isExpire;
    }

    /**
     * Not part of the parcel, so it resets to false after a round trip; the same holds for
     * checked.
     */
    public boolean available = false;//是否有效

    public boolean checked = false;//该卡券是否已经选中

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couponId);
        dest.writeInt(valueAddedTypeId);
        dest.writeString(valueAddedTypeName);
        dest.writeString(nameDesc);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeLong(expiration);
        dest.writeString(cityName);
        dest.writeString(useDesc);
        dest.writeInt(typeId);
        dest.writeInt(expDays);
        // true is written as 1 and false as 0, matching the == 1 test in createFromParcel.
        dest.writeInt(isExpire ? 1 : 0);
    }

}
