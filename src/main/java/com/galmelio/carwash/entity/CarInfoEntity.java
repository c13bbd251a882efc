/*
 * Holds one car's id, plate, brand, type, colour, model id, avatar path and two extra strings as
 * mutable fields, and moves them between Android components through a Parcel. Callers fill it
 * through the constructor or the setters and read it back through the getters. getmAvatarUrl turns
 * a relative avatar path into a full URL by prefixing the server base from AppUtils. writeToParcel
 * writes fields in a fixed order, and CREATOR has to read them back in that same order.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

public class CarInfoEntity implements Parcelable {

    /**
     * -1 marks an id that has not been set by the full constructor or setmId; the same convention
     * applies to carModelId.
     */
    int id = -1;
    String plateNumber = "";
    String carBrand = "";
    String carType = "";
    String carColor = "";
    int carModelId = -1;
    private String carModel;

    public CarInfoEntity() {}

    /**
     * The fifth and sixth strings are stored as they stand in man and woman; avatarUrl and
     * carModelId keep their defaults.
     */
    public CarInfoEntity(int id, String plate_number, String carBrand,
                         String carType, String carColor, String carModel, String manufactureYear, String model) {
        super();
        this.id = id;
        this.plateNumber = plate_number;
        this.carBrand = carBrand;
        this.carType = carType;
        this.carColor = carColor;
        this.carModel = carModel;
        this.man = manufactureYear;
        this.woman = model;
    }



    /**
     * Defaults to "", so getmAvatarUrl returns null until setmAvatarUrl stores a non-empty path.
     */
    String avatarUrl = "";

    public int getCarModelId() {
        return carModelId;
    }

    public int getId() {
        return id;
    }


    /**
     * Returns null for a null or empty path. A value starting with "http" (which also covers
     * "https") is returned unchanged. Anything else gets the server base prepended, so "img/a.png"
     * becomes getCorrectServer(...) + "img/a.png".
     */
    public String getmAvatarUrl() {
        if(TextUtils.isEmpty(avatarUrl)){
            return null;
        }
        String url = avatarUrl;
        if (!avatarUrl.startsWith("http")) {
            url = AppUtils.getCorrectServer(BaseApplication.getAppContext()) + avatarUrl;
        }

        return url;

    }

    public String getmCarBrand() {
        return carBrand;
    }

    public String getmCarColor() {
        return carColor;
    }

    public String getmCarType() {
        return carType;
    }

    public String getmPlateNumber() {
        return plateNumber;
    }

    public void setCarModelId(int mCarModelId) {
        this.carModelId = mCarModelId;
    }

    public void setmAvatarUrl(String mAvatarUrl) {
        this.avatarUrl = mAvatarUrl;
    }

    public void setmCarBrand(String mCarBrand) {
        this.carBrand = mCarBrand;
    }

    public void setmCarColor(String mCarColor) {
        this.carColor = mCarColor;
    }

    public void setmCarType(String mCarType) {
        this.carType = mCarType;
    }

    public void setmId(int mId) {
        this.id = mId;
    }

    public void setmPlateNumber(String mPlateNumber) {
        this.plateNumber = mPlateNumber;
    }


    public static final Parcelable.Creator<CarInfoEntity> CREATOR = new CarInfoEntityCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    String man;
    String woman;

    public String getMan() {
        return man;
    }

    public String getWoman() {
        return woman;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public void setWoman(String woman) {
        this.woman = woman;
    }


    /**
     * Parcel fields are positional, so any reader must take id, avatarUrl, plateNumber, carBrand,
     * carType, carColor, carModelId, man and woman in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(avatarUrl);
        dest.writeString(plateNumber);
        dest.writeString(carBrand);
        dest.writeString(carType);
        dest.writeString(carColor);
        dest.writeInt(carModelId);
        dest.writeString(man);
        dest.writeString(woman);
    }

}
