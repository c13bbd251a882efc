/*
 * Rebuilds a PayTypeEntity from a Parcel: an int type id, a description, then three doubles
 * (original price, amount to pay and wallet limit), in the writer's exact order.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class PayTypeEntityCreator implements Parcelable.Creator<PayTypeEntity>
{
    @Override
    public PayTypeEntity createFromParcel(Parcel source)
    {
        PayTypeEntity entity = new PayTypeEntity();
        entity.typeId = source.readInt();
        entity.desc = source.readString();
        entity.originalPrice = source.readDouble();
        entity.needPayAmount = source.readDouble();
        entity.limitWallet = source.readDouble();
        return entity;
    }

    @Override
    public PayTypeEntity[] newArray(int size)
    {
        return new PayTypeEntity[size];
    }

}
