/*
 * Models a list of car-wash orders: OrderListInfo pairs a total with OrderInfoEntity items, and
 * toOrderInfoEntity builds each item from one order JSON object. The entity keeps raw codes and
 * times as read, and its getters turn them into display text. Status codes choose the status
 * label, the time line and whether a rating may still be left, and names sent by the server win
 * over built-in labels. Picture paths that are not absolute get the server base prepended on every
 * call. writeToParcel flattens the fields in one fixed order so an entity can be passed between
 * Android components.
 */
package com.galmelio.carwash.entity;

import android.annotation.SuppressLint;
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

public class OrderListInfo {
    public int total;
    public List<OrderInfoEntity> orders;

    public static class OrderInfoEntity implements Parcelable {
        /**
         * Status codes rise in steps of 10 through an order's life, from commit (20) to end of
         * wash (70), and cancel is 10. The switches in getStatusDesc and getOrderCnTime branch on
         * these exact values.
         */
        public static final int ORDER_STATUS_CANCLE = 10;
        public static final int ORDER_STATUS_COMMIT = 20;
        public static final int ORDER_STATUS_ENDWASH = 70;
        public static final int ORDER_STATUS_FINDWORKER = 40;
        public static final int ORDER_STATUS_PAYOK = 30;
        public static final int ORDER_STATUS_SENDWORKER = 50;
        public static final int ORDER_STATUS_STARTWASH = 60;

        public static final int RATING_GOOD = 30;
        public static final int RATING_LAST = 10;
        public static final int RATING_MID = 20;

        public static final Creator<OrderInfoEntity> CREATOR = new OrderListInfoEntityCreator();

        String brand;
        String cancelReasonName;
        String color;
        String comment;
        String commentLabel;
        String commentText;
        /**
         * Start and end of the wash in epoch seconds. toOrderInfoEntity does not set them, so for
         * entities built only by it they stay 0 and getOrderCnTime falls back to the order time.
         */
        int endTime;
        /**
         * Estimated completion in epoch seconds; getEtaCnString multiplies it by 1000 to build a
         * Date.
         */
        int eta;
        /**
         * Remaining time in seconds; getEtaLeft shows negative values as zero minutes.
         */
        int etaLeft;
        // 1 = inner clean requested, 2 = not requested
        int innerClean;
        String location;
        String model;
        String orderNum;
        int orderStatus;
        /**
         * Creation time, which getOrderCnTime reads as epoch seconds.
         */
        int orderTime;
        int orderId;
        String picAfter;
        String picBefore;
        String plate;
        String ratingName;
        String remark;
        /**
         * Never null: the constructor starts it empty and writeToParcel calls size() on it.
         * toOrderInfoEntity adds nothing to it.
         */
        List<String> scenePics;
        String serverItemsDesc;
        String shareBtn;
        String shareMsg;
        String shareUri;
        String statusName;
        int startTime;
        String userMobile;
        String workerPhone;
        /**
         * -1 means no comment rating was read.
         */
        int rating;

        double originAmount;
        /**
         * -1 means not rated; canComment relies on this sentinel.
         */
        int ratingLevel;

        /**
         * Sets the -1 sentinels so an order with no comment or rating object stays unrated, and
         * makes scenePics non-null before any parcel write.
         */
        public OrderInfoEntity() {
            rating = -1;
            scenePics = new ArrayList<String>();
            ratingLevel = -1;
        }

        /**
         * Returns b whenever a is null or empty, so b may itself be null or empty. getStatusDesc
         * nests calls to build a chain of fallbacks.
         */
        private String firstNonEmpty(String a, String b) {
            return TextUtils.isEmpty(a) ? b : a;
        }

        /**
         * Returns null for null input. A missing or null "car" object reads as an empty one, so
         * the plate, color, model and brand are then "".
         */
        public static com.galmelio.carwash.entity.OrderListInfo.OrderInfoEntity toOrderInfoEntity(
                JSONObject jsonOrder) {
            if (jsonOrder == null) {
                return null;
            }

            OrderInfoEntity ret = new OrderInfoEntity();

            // A missing id becomes -1 rather than optInt's usual 0.
            ret.orderId = jsonOrder.optInt("id", -1);
            ret.orderNum = AppUtils.jsonOptString(jsonOrder, "ordernum");
            JSONObject car = jsonOrder.optJSONObject("car") != null ? jsonOrder.optJSONObject("car") : new JSONObject();
            ret.plate = car.optString("plate");
            ret.location = AppUtils.jsonOptString(jsonOrder, "location");
            ret.eta = jsonOrder.optInt("eta");
            ret.orderStatus = jsonOrder.optInt("order_status");
            ret.picBefore = AppUtils.jsonOptString(jsonOrder, "pic_before");
            ret.picAfter = AppUtils.jsonOptString(jsonOrder, "pic_after");
            // The "created" string goes through AppUtils.ecma262ToDate, and getOrderCnTime later
            // treats the int result as epoch seconds.
            ret.orderTime = AppUtils.ecma262ToDate(AppUtils.jsonOptString(jsonOrder,
                    "created"));
            // org.json's optDouble returns NaN when the key is missing or not numeric.
            ret.originAmount = jsonOrder.optDouble("origin_amount");
            ret.etaLeft = jsonOrder.optInt("eta_left");
            ret.workerPhone = AppUtils.jsonOptString(jsonOrder,
                    "worker_mobile");
            ret.remark = AppUtils.jsonOptString(jsonOrder, "remark");
            ret.userMobile = AppUtils.jsonOptString(jsonOrder, "mobile");

            ret.color = car.optString("color");
            ret.model = car.optString("model");
            ret.brand = car.optString("brand");
            ret.serverItemsDesc = AppUtils.jsonOptString(jsonOrder,
                    "server_items_desc");
            // These three pass an explicit "" fallback for a missing key.
            ret.shareUri = AppUtils.jsonOptString(jsonOrder, "shareuri", "");
            ret.shareMsg = AppUtils.jsonOptString(jsonOrder, "sharemsg", "");
            ret.shareBtn = AppUtils.jsonOptString(jsonOrder, "sharebtn", "");
            // A missing or false clean_inside gives 2; only true gives 1, which is what
            // isInnerClean tests.
            ret.innerClean = jsonOrder.optBoolean("clean_inside") ? 1 : 2;
            ret.statusName = AppUtils.jsonOptString(jsonOrder, "order_status_name");
            ret.cancelReasonName = AppUtils.jsonOptString(jsonOrder,
                    "cancel_reason_name");

            // Without a comment object, rating keeps the constructor's -1 and comment and
            // ratingName stay null.
            JSONObject jsonComment = jsonOrder.optJSONObject("comment");
            if (jsonComment != null) {
                ret.rating = jsonComment.optInt("rating", -1);
                ret.comment = AppUtils.jsonOptString(jsonComment, "comment");
                ret.ratingName = AppUtils.jsonOptString(jsonComment, "rating_name");
            }

            // A missing rating object or level leaves ratingLevel at -1, so a finished wash still
            // counts as open for rating in canComment.
            JSONObject jsonRating = jsonOrder.optJSONObject("rating");
            if (jsonRating != null) {
                ret.ratingLevel = jsonRating.optInt("level", -1);
                ret.commentText = AppUtils.jsonOptString(jsonRating, "comment_text");
                ret.commentLabel = AppUtils.jsonOptString(jsonRating, "comment_label");
            }

            return ret;
        }

        public boolean canComment() {
            // True only for a finished wash (status 70) whose ratingLevel is still -1. The rating
            // from the comment object plays no part.
            return this.orderStatus == OrderInfoEntity.ORDER_STATUS_ENDWASH && ratingLevel == -1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getBrand() {
            return brand;
        }

        public String getColor() {
            return color;
        }

        public String getComment() {
            return comment;
        }

        public int getEta() {
            return eta;
        }

        /**
         * Formats as yyyy-MM-dd HH:mm in the device's default time zone. The cast to long comes
         * before the multiply, so large second counts do not overflow int.
         */
        public String getEtaCnString() {
            Date date = new Date();
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date.setTime((long) eta * 1000);
            return format.format(date);
        }

        /**
         * Adds one minute to the truncated count: 0 to 59 seconds show 1, 60 shows 2, and 125
         * gives 185 / 60 = 3. From 60 minutes on, it shows truncated hours: 3600 seconds gives 61
         * minutes, shown as 1 hour, and 7199 gives 120, shown as 2.
         */
        public String getEtaLeft() {
            if (etaLeft < 0) {
                return "0分钟";
            }
            int x = (etaLeft + 60) / 60;
            if (x < 60) {
                return x + "分钟";
            } else {
                return x / 60 + "小时";
            }
        }

        public String getLocation() {
            return location;
        }

        public String getModel() {
            return model;
        }

        /**
         * A finished wash with both times set shows yyyy-MM-dd(HH:mm~HH:mm). A finished wash
         * without them, and a cancelled order, show the order time. Every other status shows
         * getEtaCnString inside a fixed prefix and suffix.
         */
        public String getOrderCnTime() {
            String orderCnTime;
            Date date = new Date();
            switch (orderStatus) {
                case ORDER_STATUS_ENDWASH:
                    if (startTime > 0 && endTime > 0) {
                        orderCnTime = "";
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat headFormat = new SimpleDateFormat("yyyy-MM-dd(HH:mm~");
                        // One Date is reused, and the start text is formatted before setTime
                        // replaces it with the end time.
                        date.setTime((long) startTime * 1000);
                        orderCnTime += headFormat.format(date);

                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat tailFormat = new SimpleDateFormat("HH:mm)");
                        date.setTime((long) endTime * 1000);
                        orderCnTime += tailFormat.format(date);
                        break;
                    }
                    // without wash times, fall back to the order time
                case ORDER_STATUS_CANCLE:
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    date.setTime((long) orderTime * 1000);
                    orderCnTime = format.format(date);
                    break;
                default:
                    orderCnTime = "预计 " + getEtaCnString() + "完成";
                    break;
            }
            return orderCnTime;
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

        public double getOriginAmount() {
            return originAmount;
        }

        public String getPicAfter() {
            // Returns null for a null or empty path, and the path as is when it starts with
            // "http", which also covers https. Otherwise it returns the server base from
            // AppUtils.getCorrectServer plus the path, looked up again on each call.
            return TextUtils.isEmpty(picAfter) ? null : picAfter.startsWith("http")
                    ? picAfter : AppUtils.getCorrectServer(BaseApplication.getAppContext()) + picAfter;
        }

        /**
         * Resolves the path by the same rules as getPicAfter.
         */
        public String getPicBefore() {
            return TextUtils.isEmpty(picBefore) ? null : picBefore.startsWith("http")
                    ? picBefore
                    : AppUtils.getCorrectServer(BaseApplication.getAppContext()) + picBefore;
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

        public String getRemark() {
            return remark;
        }

        /**
         * Returns the live list, so a caller's changes alter this entity and what writeToParcel
         * writes.
         */
        public List<String> getScenePic() {
            return scenePics;
        }

        public String getServerItemsDesc() {
            return serverItemsDesc;
        }

        public String getShareBtn() {
            return shareBtn;
        }

        public String getShareMsg() {
            return shareMsg;
        }

        public String getShareUri() {
            return shareUri;
        }

        /**
         * For a cancelled order the cancel reason wins over the status name, which wins over the
         * built-in label. Other known codes use the status name or their own label. An unknown
         * code always gets the fixed unknown-status text, even when statusName is set.
         */
        public String getStatusDesc() {
            String statusDesc;
            switch (orderStatus) {
                case ORDER_STATUS_CANCLE:
                    statusDesc = firstNonEmpty(cancelReasonName,
                            firstNonEmpty(statusName, "订单取消"));
                    break;
                case ORDER_STATUS_COMMIT:
                    statusDesc = firstNonEmpty(statusName, "下单成功");
                    break;
                case ORDER_STATUS_ENDWASH:
                    statusDesc = firstNonEmpty(statusName, "洗车完成");
                    break;
                case ORDER_STATUS_FINDWORKER:
                    statusDesc = firstNonEmpty(statusName, "正在派单");
                    break;
                case ORDER_STATUS_PAYOK:
                    statusDesc = firstNonEmpty(statusName, "支付成功");
                    break;
                case ORDER_STATUS_SENDWORKER:
                    statusDesc = firstNonEmpty(statusName, "派单完成");
                    break;
                case ORDER_STATUS_STARTWASH:
                    statusDesc = firstNonEmpty(statusName, "开始洗车");
                    break;
                default:
                    statusDesc = "未知状态";
                    break;
            }
            return statusDesc;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public String getWorkerPhone() {
            return workerPhone;
        }

        public boolean isInnerClean() {
            return innerClean == 1;
        }

        /**
         * Changes only the local status. cancelReasonName and statusName keep their old values, so
         * getStatusDesc may show an old server name.
         */
        public void setCancle() {
            orderStatus = OrderInfoEntity.ORDER_STATUS_CANCLE;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel keeps no field names, so the reader must take the same types in exactly
            // this order. A new field has to go in at the same position on both sides.
            dest.writeInt(orderId);
            dest.writeString(orderNum);
            dest.writeString(plate);
            dest.writeString(location);
            dest.writeInt(eta);
            dest.writeInt(orderStatus);
            dest.writeString(picBefore);
            dest.writeString(picAfter);
            dest.writeInt(orderTime);
            dest.writeInt(startTime);
            dest.writeInt(endTime);

            dest.writeString(statusName);
            dest.writeString(cancelReasonName);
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

            dest.writeInt(ratingLevel);
            dest.writeString(commentText);
            dest.writeString(commentLabel);

            // scenePics goes last, as a count followed by that many strings.
            dest.writeInt(scenePics.size());
            for (int i = 0; i < scenePics.size(); ++i) {
                dest.writeString(scenePics.get(i));
            }
        }
    }
}
