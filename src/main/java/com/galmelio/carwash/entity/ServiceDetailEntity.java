/*
 * Describes one service offering for display, with prices as strings, a count, a selection flag,
 * an optional info block, and lists of function buttons and pictures. getPicAfter turns a
 * picture's path into a full address, and showFuncButton picks out the last button in the list.
 */
package com.galmelio.carwash.entity;

import android.text.TextUtils;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

import java.util.ArrayList;

public class ServiceDetailEntity {

    public String title;

    public String subtitle;

    public String price;

    public String originalPrice;

    public String icon;

    public int count;

    public String color;

    public int sort;

    public String remark;

    public boolean selected;

    public ServiceInfo serviceInfo;

    public ArrayList<FuncButton> funcButtons = new ArrayList<FuncButton>();

    public ArrayList<PicItem> picItems = new ArrayList<PicItem>();

    public String getPicAfter(PicItem picItem) {
        String pic = null;
        // picItem must be non-null. An empty or null path returns null. A path starting with
        // "http" is returned as is, and any other path gets the server prefix from
        // AppUtils.getCorrectServer, so "/a.jpg" becomes that prefix plus "/a.jpg".
        if (!TextUtils.isEmpty(picItem.picPath)) {
            pic = picItem.picPath;
            if (!picItem.picPath.startsWith("http")) {
                pic = AppUtils.getCorrectServer(BaseApplication.getAppContext()) + picItem.picPath;
            }
        }
        return pic;
    }

    public boolean showFuncButton(FuncButton button) {
        // FuncButton does not override equals, so this is an identity check: it is true only for
        // the very object stored last. With a non-null button, funcButtons must be non-empty, or
        // get(-1) throws.
        return button != null && button.equals(funcButtons.get(funcButtons.size() - 1));
    }

    public static class PicItem {
        public String picTitle;

        public String picPath;
    }

    public static class FuncButton {
        public String label;

        public String action;
    }

    public static class ServiceInfo {
        public String name;

        public String iconUrl;

        public String link;

        public String content;
    }
}
