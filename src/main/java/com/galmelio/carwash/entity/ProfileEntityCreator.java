/*
 * Rebuilds a ProfileEntity from a Parcel: eight scalar fields, then a count-prefixed list of cars.
 * Each car is decoded by CarInfoEntity.CREATOR straight from the same parcel, so the writer must
 * flatten every car inline right after the count, with no class name in front.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileEntityCreator implements Parcelable.Creator<ProfileEntity>
{
    @Override
    public ProfileEntity createFromParcel(Parcel source)
    {
        ProfileEntity entity = new ProfileEntity();
        entity.userId = source.readInt();
        entity.phoneNumber = source.readString();
        entity.customerName = source.readString();
        entity.gender = source.readString();
        entity.wallet = source.readString();
        entity.walletText = source.readString();
        entity.cash = source.readString();
        entity.ageGroup = source.readString();
        int size = source.readInt();
        for(int i = 0; i < size; i++){
            // carInfos must already be a non-null list on a new entity. A count of 0 leaves it
            // empty.
            entity.carInfos.add(CarInfoEntity.CREATOR.createFromParcel(source));
        }
        return entity;
    }

    @Override
    public ProfileEntity[] newArray(int size)
    {
        return new ProfileEntity[size];
    }
}
