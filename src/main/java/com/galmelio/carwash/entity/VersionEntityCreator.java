/*
 * Rebuilds a VersionEntity from a Parcel in the writer's field order. size stays a String, and the
 * force flag travels as an int where only 1 means true.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionEntityCreator implements Parcelable.Creator<VersionEntity>
{
    @Override
    public VersionEntity createFromParcel(Parcel source)
    {
        VersionEntity entity = new VersionEntity();
        entity.versionCode = source.readInt();
        entity.versionName = source.readString();
        entity.softUrl = source.readString();
        // The digest is carried as a plain string, read between the download address and the size.
        entity.md5Digest = source.readString();
        entity.size = source.readString();
        entity.force = (source.readInt() == 1) ? true : false;
        entity.features = source.readString();
        return entity;
    }

    @Override
    public VersionEntity[] newArray(int size)
    {
        return new VersionEntity[size];
    }

}
