/*
 * Represents one car-wash order. toOrderInfoEntity builds it from a server JSON object, display
 * getters turn its fields into text, and writeToParcel passes it between components. Times are
 * seconds since the epoch. The numeric orderStatus, with codes from 10 (cancelled) to 70 (wash
 * finished), selects the text in getOrderCnTime and getStatusDesc and gates canComment.
 * Before/after picture paths become full URLs by prefixing the server base from AppUtils.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderInfoEntity implements Parcelable {

    int orderId;
    String orderNum;
    String plate;
    String location;
    String remark;

    // 服务项描述
    String serverItemsDesc;

    // 内部清洁 1是 2否
    int innerClean;

    /**
     * True only when the wash has finished (70) and rating still holds its -1 "not rated" default.
     * toOrderInfoEntity never assigns rating, so every finished order built from JSON qualifies.
     */
    public boolean canComment() {

        return (orderStatus == ORDER_STATUS_ENDWASH && rating == -1);

    }

    /**
     * 服务项描述
     *
     * @return
     */
    public String getServerItemsDesc() {
        return serverItemsDesc;
    }

    public int getEta() {
        return eta;
    }

    /**
     * Multiplies eta by 1000 as a long to get milliseconds, then formats it as yyyy-MM-dd HH:mm in
     * the default time zone; an eta of 0 renders the epoch.
     */
    public String getEtaCnString() {
        Date dt = new Date();
        dt.setTime((long) eta * 1000);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateformat.format(dt);
    }

    public String getLocation() {
        return location;
    }

    /**
     * A finished order with both wash times above zero renders as "yyyy-MM-dd(HH:mm~HH:mm)", for
     * example a 09:00 start and 09:40 end give "...(09:00~09:40)". A finished order missing either
     * time has no return or break, so it falls into the cancelled branch and shows orderTime.
     * Every other status shows the estimated completion time.
     */
    public String getOrderCnTime() {
        Date dt = new Date();
        switch (orderStatus) {
            case ORDER_STATUS_ENDWASH:
                if (startWashTime > 0 && endWashTime > 0) {

                    dt.setTime((long) startWashTime * 1000);
                    SimpleDateFormat dateformatStart = new SimpleDateFormat(
                            "yyyy-MM-dd(HH:mm~");
                    String start = dateformatStart.format(dt);

                    dt.setTime((long) endWashTime * 1000);
                    SimpleDateFormat dateformatEnd = new SimpleDateFormat(
                            "HH:mm)");
                    String end = dateformatEnd.format(dt);

                    return start + end;
                }
            // Reached both for cancelled orders and by fall-through from finished orders that lack
            // wash times.
            case ORDER_STATUS_CANCLE:
                dt.setTime((long) orderTime * 1000);
                SimpleDateFormat dateformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                return dateformat.format(dt);

            default:
                return "预计 " + getEtaCnString() + "完成";
        }

    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public String getPicAfter() {

        // Same rule as getPicBefore: a null or empty path gives null, an "http" prefix is kept,
        // and anything else gets the server base prepended.
        String url = picAfter;
        if (TextUtils.isEmpty(picAfter)) {
            return null;
        }

        if (!picAfter.startsWith("http")) {
            url = AppUtils.getCorrectServer(BaseApplication.getAppContext()) + picAfter;
        }

        return url;
    }

    public String getPicBefore() {
        String url = picBefore;
        if (TextUtils.isEmpty(picBefore)) {
            return null;
        }
        if (!picBefore.startsWith("http")) {
            url = AppUtils.getCorrectServer(BaseApplication.getAppContext()) + picBefore;
        }

        return url;
    }

    public String getPlate() {
        return plate;
    }

    public int getRating() {
        return rating;
    }

    public String getRatingName() {
        return ratingName;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Starts empty and is never filled in this class. writeToParcel still sends its size and then
     * each entry, so a reader must loop over the count it reads.
     */
    List<String> scenePic = new ArrayList<String>();

    public List<String> getScenePic() {
        return scenePic;
    }

    public static final Parcelable.Creator<OrderInfoEntity> CREATOR = new OrderInfoEntityCreator();

    public String getStatusName() {
        return statusName;
    }

    /**
     * 获取订单状态描述
     *
     * @return
     */
    public String getStatusDesc() {
        // A cancelled order prefers cancelReason, then statusName, then a fixed default. Every
        // other known status prefers statusName over its fixed default. An unknown code always
        // gives "未知状态", even when statusName is set.
        switch (orderStatus) {
            case ORDER_STATUS_CANCLE:
                return firstNonEmpty(cancelReason, firstNonEmpty(statusName, "订单取消"));
            case ORDER_STATUS_COMMIT:
                return firstNonEmpty(statusName, "下单成功");
            case ORDER_STATUS_PAYOK:
                return firstNonEmpty(statusName, "支付成功");
            case ORDER_STATUS_STARTWASH:
                return firstNonEmpty(statusName, "开始洗车");
            case ORDER_STATUS_ENDWASH:
                return firstNonEmpty(statusName, "洗车完成");
            case ORDER_STATUS_FINDWORKER:
                return firstNonEmpty(statusName, "正在派单");
            case ORDER_STATUS_SENDWORKER:
                return firstNonEmpty(statusName, "派单完成");
            default:
                return "未知状态";
        }
    }

    private String firstNonEmpty(String primary, String fallback) {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back.
        return !TextUtils.isEmpty(primary) ? primary : fallback;
    }

    public double getOriginAmount() {
        return originAmount;
    }

    /**
     * Codes rise in steps of ten as an order progresses. They are compared with the "order_status"
     * value from the JSON.
     */
    public static final int ORDER_STATUS_CANCLE = 10;
    public static final int ORDER_STATUS_COMMIT = 20; // 提交订单
    public static final int ORDER_STATUS_PAYOK = 30;
    public static final int ORDER_STATUS_FINDWORKER = 40;
    public static final int ORDER_STATUS_SENDWORKER = 50;
    public static final int ORDER_STATUS_STARTWASH = 60;
    public static final int ORDER_STATUS_ENDWASH = 70;
    int orderStatus;
    String picBefore;
    String picAfter;
    int orderTime;
    int startWashTime;
    int endWashTime;
    String statusName;

    String cancelReason;
    /**
     * -1 means not yet rated; the RATING_* constants below are the rated values 10, 20 and 30.
     */
    int rating = -1;

    public static final int RATING_LAST = 10;
    public static final int RATING_MID = 20;
    public static final int RATING_GOOD = 30;

    String ratingName;
    String comment;

    double originAmount;

    String workerPhone;
    String color;
    String model;
    String brand;
    public String getBrand() {
        return brand;
    }

    int etaLeft;
    int eta;
    String userMobile;

    /**
     * innerClean uses 1 for yes and 2 for no. toOrderInfoEntity sets 2 when "clean_inside" is
     * false or missing.
     */
    public boolean isInnerClean() {

        return innerClean == 1;
    }

    public String getWorkerPhone() {
        return workerPhone;
    }

    public String getColor() {
        return color;
    }

    public String getModel() {
        return model;
    }

    /**
     * etaLeft is in seconds. A negative value shows "0分钟". Otherwise one minute is added before
     * integer division: 150 s gives (150+60)/60 = 3 minutes. From 60 minutes up the value is shown
     * in whole, truncated hours: 3600 s gives 61 minutes, which shows as "1小时".
     */
    public String getEtaLeft() {
        if (etaLeft < 0) {
            return "0分钟";
        }
        int nLeftMins = (etaLeft+60) / 60;
        return nLeftMins < 60 ? nLeftMins + "分钟" : nLeftMins/60+"小时";
    }

    public String getRemark() {
        return remark;
    }


    public String getUserMobile() {
        return userMobile;
    }

    public String getShareUri() {
        return shareUri;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public String getShareBtn() {
        return shareBtn;
    }

    /**
     * Changes only this local object's status; nothing here sends the cancellation anywhere.
     */
    public void setCancle() {
        this.orderStatus = ORDER_STATUS_CANCLE;
    }

    String shareUri;
    String shareMsg;
    String shareBtn;



    /**
     * Json转为实体
     *
     * @param object
     * @return
     */
    public static OrderInfoEntity toOrderInfoEntity(JSONObject object) {
        // A null object gives null. A missing "orderid" gives -1 and other missing ints give 0. A
        // missing "origin_amount" gives NaN, because optDouble defaults to NaN. rating,
        // startWashTime and endWashTime are not read here and keep their field defaults.
        if (object == null) {
            return null;
        }
        OrderInfoEntity about = new OrderInfoEntity();
        about.orderId = object.optInt("orderid", -1);
        about.orderNum = AppUtils.jsonOptString(object, "ordernum");
        about.plate = AppUtils.jsonOptString(object, "plate");
        about.location = AppUtils.jsonOptString(object, "location");
        about.eta = object.optInt("eta");
        about.orderStatus = object.optInt("order_status");
        about.picBefore = AppUtils.jsonOptString(object, "pic_before");
        about.picAfter = AppUtils.jsonOptString(object, "pic_after");
        about.orderTime = object.optInt("created");
        about.originAmount = object.optDouble("origin_amount");
        about.etaLeft = object.optInt("eta_left");
        about.workerPhone = AppUtils.jsonOptString(object, "worker_mobile");
        about.remark = AppUtils.jsonOptString(object, "remark");
        about.userMobile = AppUtils.jsonOptString(object, "mobile");
        // "car" and "share" are read as objects; if either is missing or null, an empty object is
        // used instead. Inside them, a missing key gives "".
        JSONObject car = object.optJSONObject("car") != null ? object.optJSONObject("car") : new JSONObject();
        JSONObject share = object.optJSONObject("share") != null ? object.optJSONObject("share") : new JSONObject();
        about.color = car.optString("color");
        about.model = car.optString("model");
        about.brand = car.optString("brand");
        about.serverItemsDesc = AppUtils.jsonOptString(object, "server_items_desc");
        about.shareUri = share.optString("url");
        about.shareMsg = share.optString("msg");
        about.shareBtn = share.optString("btn");
        // optBoolean reads false for a missing key, so innerClean becomes 2 unless "clean_inside"
        // is true.
        about.innerClean = object.optBoolean("clean_inside") ? 1 : 2;
        about.statusName = AppUtils.jsonOptString(object, "order_status_name");
        about.cancelReason = AppUtils.jsonOptString(object, "cancel_reason_name");

        return about;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel reads are positional, so CREATOR must read these fields in exactly this order.
     * scenePic comes last as a count followed by that many strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(orderNum);
        dest.writeString(plate);
        dest.writeString(location);
        dest.writeInt(eta);
        dest.writeInt(orderStatus);
        dest.writeString(picBefore);
        dest.writeString(picAfter);
        dest.writeInt(orderTime);
        dest.writeInt(startWashTime);
        dest.writeInt(endWashTime);
        dest.writeString(statusName);
        dest.writeString(cancelReason);

        dest.writeInt(rating);
        dest.writeString(ratingName);
        dest.writeString(comment);
        dest.writeDouble(originAmount);
        dest.writeString(workerPhone);
        dest.writeInt(etaLeft);
        dest.writeString(remark);
        dest.writeString(userMobile);
        dest.writeString(color);
        dest.writeString(model);
        dest.writeString(brand);

        dest.writeString(serverItemsDesc);
        dest.writeString(shareUri);
        dest.writeString(shareMsg);
        dest.writeString(shareBtn);
        dest.writeInt(innerClean);

        dest.writeInt(scenePic.size());
        for (int i = 0; i < scenePic.size(); i++) {
            dest.writeString(scenePic.get(i));
        }

    }

}
