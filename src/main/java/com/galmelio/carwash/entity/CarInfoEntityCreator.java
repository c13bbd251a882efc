/*
 * Rebuilds a CarInfoEntity from a Parcel by reading its fields one at a time. A Parcel stores no
 * field names, so the read order and types here must match exactly what the writer put in.
 * Changing either side shifts every later read.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CarInfoEntityCreator implements Parcelable.Creator<CarInfoEntity>
{
    @Override
    public CarInfoEntity createFromParcel(Parcel source)
    {
        CarInfoEntity entity = new CarInfoEntity();
        entity.id = source.readInt();
        entity.avatarUrl = source.readString();
        entity.plateNumber = source.readString();
        entity.carBrand = source.readString();
        entity.carType = source.readString();
        entity.carColor = source.readString();
        // carModelId is the only int after id. It sits between strings, so reading it as a string,
        // or moving it, corrupts man and woman.
        entity.carModelId = source.readInt();
        entity.man = source.readString();
        entity.woman = source.readString();
        return entity;
    }

    @Override
    public CarInfoEntity[] newArray(int size)
    {
        return new CarInfoEntity[size];
    }
}
