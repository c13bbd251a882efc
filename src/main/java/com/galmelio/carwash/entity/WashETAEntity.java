/*
 * Holds the price breakdown and arrival estimate for a wash request and passes it between
 * components as a Parcelable. Numeric fields start at -1 so an unset value differs from a real 0.
 * canPlaceOrder, hasMessage and the ETA formatters derive display decisions from status, msg and
 * eta. WashETAEntityCreator, in the same package, assigns the package-private fields directly, and
 * its reads must stay in lockstep with writeToParcel: same fields, same order, same types.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Title: WashETAEntity.java
 * @Package com.galmelio.carwash.entity <br>
 * @Description: 初次结算后的详细结算信息
 */
public class WashETAEntity implements Parcelable
{
    /**
     * Android finds a Parcelable's creator through a public static field named CREATOR, so this
     * name and modifier must stay.
     */
    public static final Creator<WashETAEntity> CREATOR = new WashETAEntityCreator();

    /**
     * carInfo, valueaddList, serviceEntities and selectVa are not written by writeToParcel. A copy
     * rebuilt from a parcel has null lists and a selectVa of 0.
     */
    private ArrayList<CarInfoEntity> carInfo;
    boolean login = false;
    /**
     * A -1 status means not set yet. canPlaceOrder accepts only 0, so a default entity cannot
     * place an order.
     */
    int status = -1;
    int eta = -1;
    String regionCode = null;
    double amount = -1;
    double couponDeduct = -1;
    double shouldPay = -1;
    String msg = "";
    boolean reserve = false;
    String reserveMsg = null;
    List<LatLng> region = new ArrayList<LatLng>();
    private List<WaxServiceEntity> valueaddList;
    private List<WaxServiceEntity> serviceEntities;
    private int selectVa;
    CouponEntity coupon;
    double washcarPrice = -1;
    double insideNeedPrice = -1;
    double insideOriginalPrice = -1;
    double wheelNeedPrice = -1;
    double wheelOriginalPrice = -1;
    double realWashcarPrice = -1;
    /**
     * cleanInsideOn is the last value written to and read from the parcel.
     */
    int cleanInsideOn; //车内清洁按钮

    @Override
    public int describeContents()
    {
        return 0;
    }

    public boolean isLogin()
    {
        return login;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getEta()
    {
        return eta;
    }

    public void setEta(int eta)
    {
        this.eta = eta;
    }

    public String getRegionCode()
    {
        return regionCode;
    }

    public void setRegionCode(String regionCode)
    {
        this.regionCode = regionCode;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public double getCouponDeduct()
    {
        return couponDeduct;
    }

    public void setCouponDeduct(double couponDeduct)
    {
        this.couponDeduct = couponDeduct;
    }

    public double getShouldPay()
    {
        return shouldPay;
    }

    public void setShouldPay(double shouldPay)
    {
        this.shouldPay = shouldPay;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public boolean getReserve()
    {
        return reserve;
    }

    public void setReserve(boolean reserve)
    {
        this.reserve = reserve;
    }

    public String getReserveMsg()
    {
        return reserveMsg;
    }

    public void setReserveMsg(String reserveMsg)
    {
        this.reserveMsg = reserveMsg;
    }

    public List<LatLng> getRegion()
    {
        return region;
    }

    public void clearRegion()
    {
        this.region.clear();
    }

    public void addRegion(double latitude, double longitude)
    {
        // A point with either coordinate exactly 0 is skipped. For example, (31.2, 0) is dropped.
        // Accepted points keep their order of arrival.
        if (latitude != 0 && longitude != 0)
        {
            this.region.add(new LatLng(latitude, longitude));
        }
    }

    public void setUserType(String userType)
    {
        // login becomes true only for the exact, case-sensitive "CarOwner". null or any other text
        // gives false.
        login = TextUtils.equals("CarOwner", userType);
    }

    public boolean canPlaceOrder()
    {
        return (this.status == 0);
    }

    public boolean hasMessage()
    {
        // False for null or "". A message of only spaces still counts as present.
        return (msg != null && !msg.equalsIgnoreCase(""));
    }

    @Override
    public String toString()
    {
        // The wash, inside and wheel price fields and cleanInsideOn are not part of this text.
        return "WashETAEntity [mIsLogin=" + login + ", mStatus=" + status + ", mEta=" + eta
                + ", mRegionCode=" + regionCode + ", mAmount=" + amount + ", mCouponDeduct=" + couponDeduct + ", mShouldPay=" + shouldPay + ", mMsg=" + msg + ", mReserve="
                + reserve + ", mReserveMsg=" + reserveMsg + ", mRegion=" + region + ", mCouponEntity=" + coupon + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Booleans go out as 1 or 0. The creator's == 1 check turns them back.
        dest.writeInt(this.login ? 1 : 0);
        dest.writeInt(this.status);
        dest.writeInt(this.eta);
        dest.writeString(this.regionCode);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.couponDeduct);
        dest.writeDouble(this.shouldPay);
        dest.writeDouble(this.washcarPrice);
        dest.writeDouble(this.realWashcarPrice);
        dest.writeDouble(this.insideNeedPrice);
        dest.writeDouble(this.insideOriginalPrice);
        dest.writeDouble(this.wheelNeedPrice);
        dest.writeDouble(this.wheelOriginalPrice);
        dest.writeString(this.msg);
        dest.writeInt(this.reserve ? 1 : 0);
        dest.writeString(this.reserveMsg);
        // region is written as a count followed by each LatLng flattened inline, with no class
        // name. The creator therefore reads them with LatLng.CREATOR rather than readParcelable.
        dest.writeInt(this.region.size());
        for (int i = 0; i < this.region.size(); i++)
        {
            LatLng e = this.region.get(i);
            e.writeToParcel(dest, flags);
        }
        // writeParcelable records the coupon's class name before its data, or a null marker when
        // coupon is null. The creator resolves it with CouponEntity's class loader.
        dest.writeParcelable(this.coupon, flags);
        dest.writeInt(this.cleanInsideOn);
    }

    public String getEtaString(){
        String strEta = "";
        // eta holds seconds since the epoch. The (long) cast keeps the multiplication from
        // overflowing int: 1,700,000,000 × 1000 exceeds the int range. An eta of 0 or less yields
        // "".
        if (eta > 0)
        {
            Date d = new Date();
            d.setTime((long)eta * 1000);
            // HH:mm is a 24-hour format in the device's default time zone, so 15:05 prints as
            // "15:05".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strEta = sdf.format(d);
        }
        return strEta;
    }

    public String getEtaCnString(){
        String strEta = "";
        if (eta > 0)
        {
            Date d = new Date();
            d.setTime((long)eta * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strEta = sdf.format(d);
            // Prefixes "今天" when the estimate's day of month equals today's, and "明天" otherwise.
            // Only the day-of-month numbers are compared.
            if(d.getDate() ==  Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
                strEta = "今天" + strEta;
            }else{
                strEta = "明天" + strEta;
            }
        }
        return strEta;
    }

    public ArrayList<CarInfoEntity> getCarInfo()
    {
        return carInfo;
    }

    public void setCarInfo(ArrayList<CarInfoEntity> carInfo)
    {
        this.carInfo = carInfo;
    }

    public List<WaxServiceEntity> getValueaddList()
    {
        return valueaddList;
    }

    public void setValueaddList(List<WaxServiceEntity> valueaddList)
    {
        this.valueaddList = valueaddList;
    }

    public void setServiceEntities(List<WaxServiceEntity> serviceEntities)
    {
        this.serviceEntities = serviceEntities;
    }

    public List<WaxServiceEntity> getServiceEntities()
    {
        return serviceEntities;
    }

    public int getSelect_va()
    {
        return selectVa;
    }

    public void setSelect_va(int selectVa)
    {
        this.selectVa = selectVa;
    }

    public double getWashcarPrice()
    {
        return washcarPrice;
    }

    public void setWashcarPrice(double washcarPrice)
    {
        this.washcarPrice = washcarPrice;
    }

    public double getInsideNeedPrice()
    {
        return insideNeedPrice;
    }

    public void setInsideNeedPrice(double insideNeedPrice)
    {
        this.insideNeedPrice = insideNeedPrice;
    }

    public double getInsideOriginalPrice()
    {
        return insideOriginalPrice;
    }

    public void setInsideOriginalPrice(double insideOriginalPrice)
    {
        this.insideOriginalPrice = insideOriginalPrice;
    }

    public double getWheelNeedPrice()
    {
        return wheelNeedPrice;
    }

    public void setWheelNeedPrice(double wheelNeedPrice)
    {
        this.wheelNeedPrice = wheelNeedPrice;
    }

    public double getWheelOriginalPrice()
    {
        return wheelOriginalPrice;
    }

    public void setWheelOriginalPrice(double wheelOriginalPrice)
    {
        this.wheelOriginalPrice = wheelOriginalPrice;
    }

    public double getRealWashcarPrice()
    {
        return realWashcarPrice;
    }

    public void setRealWashcarPrice(double realWashcarPrice)
    {
        this.realWashcarPrice = realWashcarPrice;
    }

    public CouponEntity getCoupon()
    {
        return coupon;
    }

    public void setCoupon(CouponEntity coupon)
    {
        this.coupon = coupon;
    }

    public int getClean_inside_on()
    {
        return cleanInsideOn;
    }

    public void setClean_inside_on(int cleanInsidOn)
    {
        this.cleanInsideOn = cleanInsidOn;
    }
}
