/*
 * Holds one coupon's type code, expiry and display fields, and carries them between screens
 * through a Parcel. expirationTime is a count of seconds since the epoch. getExpirationDateStr
 * renders it as a yyyy-MM-dd date and moves a midnight expiry back to the previous day. getTypeEx
 * maps the string type code onto COUPONTYPE.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CouponEntity implements Parcelable {

    int id = -1 ;
    String type = "";
    /**
     * Seconds since the epoch, not milliseconds; readers multiply by 1000 before building a Date
     * or Calendar. -1 means unset.
     */
    int expirationTime = -1;
    int localStatus = -1;
    int special = 0;

    String typeName = "";

    boolean isExpire = false;

    int expDays = 0;
    String desc;
    boolean valid;

    public CouponEntity(){

    }

    public CouponEntity(int id) {
        super();
        this.id = id;
    }

    public CouponEntity(int mId, String type, int expirationTime,
                        int special, String typeName, boolean isExpire, int expDays,
                        String desc,
                        boolean isInvalid
    ) {
        super();
        this.id = mId;
        this.type = type;
        this.expirationTime = expirationTime;
        this.special = special;
        this.typeName = typeName;
        this.isExpire = isExpire;
        this.expDays = expDays;
        this.desc = desc ;
        // Stored as the negation of the constructor's isInvalid flag, so passing true makes
        // ismValid return false.
        this.valid = !isInvalid ;
    }



    @Override
    public int describeContents() {
        return 0;
    }


    public int getExpirationTime() {
        return expirationTime;
    }

    /**
     * Breaks the instant into hour, minute and second in the default time zone. An expiry at
     * exactly 00:00:00 is formatted one second earlier, so a coupon that ends at the midnight
     * starting day D+1 shows day D, its last usable day. Any other instant shows its own date.
     */
    public String getExpirationDateStr(){
        Calendar c = Calendar.getInstance();

        // The cast to long comes before the multiplication so the millisecond value does not
        // overflow int; for example, 1,700,000,000 seconds times 1000 is far beyond
        // Integer.MAX_VALUE.
        c.setTimeInMillis((long) expirationTime*1000);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        String dateStr = "" ;
        // A new formatter is built on each call and uses the default locale and time zone,
        // matching the Calendar above.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        if(m == 0 && s==0
                && (h==0 || h==24)){

            if(h==0){
                // Subtracting one second before converting turns 00:00:00 into 23:59:59 of the
                // previous day.
                Date d = new Date((long)(expirationTime -1)*1000);
                dateStr = formatter.format(d);
            }else if (h==24) {
                Date d = new Date((long)(expirationTime) * 1000);
                dateStr = formatter.format(d);
            }

        }else{
            Date d = new Date((long)expirationTime*1000);
            dateStr = formatter.format(d);
        }

        return dateStr;

    }

    public int getID() {
        return id;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public int getSpecial() {
        return special;
    }

    public String getType() {
        return type;
    }

    public static enum COUPONTYPE {
        UNKNOWN ,
        ONETIMEWASH ,
        RMB5 ,
        RMB10 ,
        OFF95
    }


    /**
     * Compares the type code without regard to case. "10" and "33" both map to ONETIMEWASH, and
     * any other code, including "", gives UNKNOWN. A null type set through setType throws
     * NullPointerException here.
     */
    public COUPONTYPE getTypeEx() {
        if(type.equalsIgnoreCase("10")){
            return COUPONTYPE.ONETIMEWASH;
        }else if (type.equalsIgnoreCase("33")){
            return  COUPONTYPE.ONETIMEWASH;
        }else if (type.equalsIgnoreCase("65")){
            return COUPONTYPE.RMB5;
        }else if (type.equalsIgnoreCase("66")){
            return COUPONTYPE.RMB10;
        }else if (type.equalsIgnoreCase("97")){
            return COUPONTYPE.OFF95;
        }else{
            return COUPONTYPE.UNKNOWN;
        }
    }

    public String getmDesc() {
        return desc;
    }

    public int getmExp_days() {
        return expDays;
    }

    public String getmTypeName() {
        return typeName;
    }

    public boolean ismIsExpire() {
        return isExpire;
    }

    public boolean ismValid() {
        return valid;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmExp_days(int mExp_days) {
        this.expDays = mExp_days;
    }

    public void setmIsExpire(boolean mIsExpire) {
        this.isExpire = mIsExpire;
    }

    /**
     * Rebuilds instances from the Parcel written by writeToParcel, so both must agree on field
     * order.
     */
    public static final Parcelable.Creator<CouponEntity> CREATOR = new CouponEntityCreator();

    /**
     * The two booleans go out as 1 or 0 ints. The order is id, type, expirationTime, localStatus,
     * special, typeName, expDays, isExpire, desc, valid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeInt(expirationTime);
        dest.writeInt(localStatus);
        dest.writeInt(special);
        dest.writeString(typeName);
        dest.writeInt(expDays);
        dest.writeInt(isExpire ? 1 : 0);
        dest.writeString(desc);
        dest.writeInt(valid ? 1 : 0);
    }

}
