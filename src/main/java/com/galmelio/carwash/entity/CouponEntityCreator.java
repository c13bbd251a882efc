/*
 * Rebuilds a CouponEntity from a Parcel in the fixed order its writer used. Parcels carry no field
 * names, so mixed int and string reads must line up one for one with the writing side. Booleans
 * travel as ints.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Title: CouponEntityCreator.java
 * @Package com.galmelio.carwash.entity <br>
 * @Description: 从 Parcel 还原优惠券信息
 */
final class CouponEntityCreator implements Parcelable.Creator<CouponEntity>
{
    @Override
    public CouponEntity createFromParcel(Parcel source)
    {
        CouponEntity entity = new CouponEntity();
        entity.id = source.readInt();
        entity.type = source.readString();
        entity.expirationTime = source.readInt();
        entity.localStatus = source.readInt();
        entity.special = source.readInt();
        entity.typeName = source.readString();
        entity.expDays = source.readInt();
        // Only the int 1 gives true. Zero and any other value both read as false, for isExpire
        // here and for valid below.
        entity.isExpire = (source.readInt() == 1) ? true : false;
        entity.desc = source.readString();
        entity.valid = (source.readInt() == 1) ? true : false;
        return entity;
    }

    @Override
    public CouponEntity[] newArray(int size)
    {
        return new CouponEntity[size];
    }
}
