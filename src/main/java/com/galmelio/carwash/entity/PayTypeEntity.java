/*
 * Describes one payment option, with a description, original price, amount to pay and wallet
 * limit, and renders it as display text. getSpanned and getSpanned2 pad the description with tabs
 * based on its GBK byte width so the amounts line up, and getSpanned also greys and strikes
 * through the original price. The default constructor marks the prices and typeId as unset with
 * -1. writeToParcel stores the five values in a fixed order.
 */
package com.galmelio.carwash.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;

import java.io.UnsupportedEncodingException;

public class PayTypeEntity implements Parcelable {

    public static final Creator<PayTypeEntity> CREATOR = new PayTypeEntityCreator();

    String desc;
    double originalPrice;
    double needPayAmount;
    double limitWallet;
    int typeId;

    public PayTypeEntity() {
        typeId = -1;
        desc = null;
        originalPrice = -1;
        needPayAmount = -1;
        limitWallet = 0;
    }

    public PayTypeEntity(int typeId, String desc, double originalPrice,
                         double needPayAmount, double limitWallet) {
        this.typeId = typeId;
        this.desc = desc;
        this.originalPrice = originalPrice;
        this.needPayAmount = needPayAmount;
        this.limitWallet = limitWallet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLimitWallet() {
        return limitWallet;
    }

    /**
     * Replaces a null desc with "", and toString and getmDesc then see "" too.
     */
    public SpannableString getSpanned() {
        if (desc == null) {
            desc = "";
        }

        String valueToShow = "" + desc;
        // pad the description with tabs according to its GBK byte width
        int zhTabCount = desc.getBytes().length;
        try {
            // GBK counts a CJK character as 2 bytes and ASCII as 1. If GBK is unsupported, the
            // platform default byte count from the line above stays.
            zhTabCount = desc.getBytes("gbk").length;
        } catch (UnsupportedEncodingException ignore) {
        }

        // Pads to 11 bytes: a 4-byte description gets one tab for each count from 4 to 10, seven
        // in all, plus the fixed tab below. A description of 11 or more bytes gets just one tab
        // before that.
        if (zhTabCount < 11) {
            while (zhTabCount++ < 11) {
                valueToShow += "\t";
            }
        } else {
            valueToShow += "\t";
        }
        valueToShow += "\t";
        // The casts truncate, so 19.9 shows as 19, and the -1 defaults show as -1.
        valueToShow += String.format("%d元(", (int) needPayAmount);

        // start and end bracket only the original-price text. The strike and grey colour leave the
        // amount to pay and the parentheses untouched.
        int start = valueToShow.length();
        valueToShow += String.format("原价%d元", (int) originalPrice);
        int end = valueToShow.length();

        valueToShow += ")";

        SpannableString ss = new SpannableString(valueToShow);
        ss.setSpan(new StrikethroughSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.GRAY);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public SpannableString getSpanned2() {
        if (desc == null) {
            desc = "";
        }
        String descToShow = "" + desc;
        int zhTabCount = desc.getBytes().length;
        try {
            zhTabCount = desc.getBytes("gbk").length;
        } catch (UnsupportedEncodingException ignore) {
        }
        // Uses the same padding as getSpanned but to 18 bytes, and shows only the amount to pay,
        // with no span.
        if (zhTabCount < 18) {
            while (zhTabCount++ < 18) {
                descToShow += "\t";
            }
        } else {
            descToShow += "\t";
        }
        String valueToShow = descToShow;

        valueToShow += "\t";
        valueToShow += String.format("%d元", (int) needPayAmount);

        SpannableString ss = new SpannableString(valueToShow);
        return ss;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getmDesc() {
        return desc;
    }

    public double getmNeedpayAmount() {
        return needPayAmount;
    }

    @Override
    public String toString() {
        String ret = "";
        if (desc != null) {
            ret += desc;
        }

        // Prints the raw doubles, so 30 appears as 30.0.
        ret += "  " + needPayAmount + "元 (原价" + originalPrice + "元)";
        return ret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(desc);
        dest.writeDouble(originalPrice);
        dest.writeDouble(needPayAmount);
        dest.writeDouble(limitWallet);
    }

}
