/*
 * Rebuilds an OrderInfoEntity from a Parcel by reading about thirty scalar fields in a fixed
 * order, then a counted list of scene-picture strings. Parcels keep no field names, so each read's
 * type (int, String or double) and position must mirror the writer exactly. One mismatch shifts
 * every field after it.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoEntityCreator implements Parcelable.Creator<OrderInfoEntity>
{
    @Override
    public OrderInfoEntity createFromParcel(Parcel source)
    {
        OrderInfoEntity entity = new OrderInfoEntity();
        entity.orderId = source.readInt();
        entity.orderNum = source.readString();
        entity.plate = source.readString();
        entity.location = source.readString();
        entity.eta = source.readInt();
        entity.orderStatus = source.readInt();
        entity.picBefore = source.readString();
        entity.picAfter = source.readString();
        entity.orderTime = source.readInt();
        entity.startWashTime = source.readInt();
        entity.endWashTime = source.readInt();
        entity.statusName = source.readString();
        entity.cancelReason = source.readString();
        entity.rating = source.readInt();
        entity.ratingName = source.readString();
        entity.comment = source.readString();
        // originAmount is the only double. Reading it as an int would consume the wrong number of
        // bytes and misalign the rest.
        entity.originAmount = source.readDouble();
        entity.workerPhone = source.readString();
        entity.etaLeft = source.readInt();
        entity.remark = source.readString();
        entity.userMobile = source.readString();
        entity.color = source.readString();
        entity.model = source.readString();
        entity.brand = source.readString();
        entity.serverItemsDesc = source.readString();
        entity.shareUri = source.readString();
        entity.shareMsg = source.readString();
        entity.shareBtn = source.readString();
        entity.innerClean = source.readInt();
        // The list is length-prefixed. A count of 2, for example, is followed by two readString
        // calls. scenePic must already be a non-null list on a new entity, because strings are
        // appended to it.
        int size = source.readInt();
        for(int i = 0; i < size; i++){
            entity.scenePic.add(source.readString());
        }
        return entity;
    }

    @Override
    public OrderInfoEntity[] newArray(int size)
    {
        return new OrderInfoEntity[size];
    }
}
