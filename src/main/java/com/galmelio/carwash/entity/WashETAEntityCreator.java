/*
 * Reverses WashETAEntity.writeToParcel. It reads the login flag, status and eta, the region code,
 * nine doubles, the message, the reservation flag and text, a counted list of region points, the
 * coupon and cleanInsideOn, in exactly that order. Every read must match the writer's type and
 * position, or all later fields shift. Fields the writer leaves out (carInfo, valueaddList,
 * serviceEntities, selectVa) stay at their defaults on the rebuilt entity.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

final class WashETAEntityCreator implements Parcelable.Creator<WashETAEntity>
{
    @Override
    public WashETAEntity createFromParcel(Parcel in)
    {
        WashETAEntity entity = new WashETAEntity();
        entity.login = (in.readInt() == 1) ? true : false;
        entity.status = in.readInt();
        entity.eta = in.readInt();
        entity.regionCode = in.readString();
        entity.amount = in.readDouble();
        entity.couponDeduct = in.readDouble();
        entity.shouldPay = in.readDouble();
        // realWashcarPrice is read right after washcarPrice, not last, because that is where the
        // writer puts it.
        entity.washcarPrice = in.readDouble();
        entity.realWashcarPrice = in.readDouble();
        entity.insideNeedPrice = in.readDouble();
        entity.insideOriginalPrice = in.readDouble();
        entity.wheelNeedPrice = in.readDouble();
        entity.wheelOriginalPrice = in.readDouble();
        entity.msg = in.readString();
        entity.reserve = (in.readInt() == 1) ? true : false;
        entity.reserveMsg = in.readString();
        // region already holds an empty list from its field initializer, so points are appended to
        // it. A count of 0 leaves it empty.
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            entity.region.add(LatLng.CREATOR.createFromParcel(in));
        }
        // The class loader lets readParcelable find CouponEntity's CREATOR from the stored class
        // name. A null marker gives a null coupon.
        entity.coupon = in.readParcelable(CouponEntity.class.getClassLoader());
        entity.cleanInsideOn = in.readInt();
        return entity;
    }

    @Override
    public WashETAEntity[] newArray(int size)
    {
        return new WashETAEntity[size];
    }

}
