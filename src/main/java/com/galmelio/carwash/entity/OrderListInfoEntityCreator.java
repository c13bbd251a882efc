/*
 * Rebuilds the nested OrderListInfo.OrderInfoEntity from a Parcel in the same field-by-field way.
 * Unlike OrderInfoEntityCreator, it fills startTime, endTime and cancelReasonName. It also reads
 * three more fields after innerClean, then appends to scenePics. The two creators are not
 * interchangeable on the same parcel. The read order and types here must match the writer of this
 * nested type exactly.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderListInfoEntityCreator implements Parcelable.Creator<OrderListInfo.OrderInfoEntity>
{
    @Override
    public OrderListInfo.OrderInfoEntity createFromParcel(Parcel source)
    {
        OrderListInfo.OrderInfoEntity entity = new OrderListInfo.OrderInfoEntity();
        entity.orderId = source.readInt();
        entity.orderNum = source.readString();
        entity.plate = source.readString();
        entity.location = source.readString();
        entity.eta = source.readInt();
        entity.orderStatus = source.readInt();
        entity.picBefore = source.readString();
        entity.picAfter = source.readString();
        entity.orderTime = source.readInt();
        entity.startTime = source.readInt();
        entity.endTime = source.readInt();
        entity.statusName = source.readString();
        entity.cancelReasonName = source.readString();
        entity.rating = source.readInt();
        entity.ratingName = source.readString();
        entity.comment = source.readString();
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
        // ratingLevel, commentText and commentLabel come between innerClean and the picture count.
        // Inserting anything else here shifts the count read below.
        entity.ratingLevel = source.readInt();
        entity.commentText = source.readString();
        entity.commentLabel = source.readString();
        // Reads a count, then that many strings. A count of 0 leaves scenePics as created.
        int size = source.readInt();
        for(int i = 0; i < size; i++){
            entity.scenePics.add(source.readString());
        }
        return entity;
    }

    @Override
    public OrderListInfo.OrderInfoEntity[] newArray(int size)
    {
        return new OrderListInfo.OrderInfoEntity[size];
    }
}
