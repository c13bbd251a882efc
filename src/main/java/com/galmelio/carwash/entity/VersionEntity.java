/*
 * Holds an app update description that toVersionEntity parses from JSON. It exposes the download
 * URL, the digest, the force flag and a message built from the version name and features.
 */
package com.galmelio.carwash.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

import org.json.JSONObject;

public class VersionEntity implements Parcelable {

    public static final Creator<VersionEntity> CREATOR = new VersionEntityCreator();

    String features;
    String md5Digest;
    String size;
    String softUrl;
    int versionCode;

    String versionName;

    boolean force;

    /**
     * Returns null for null input. A missing version_code reads as 0 and a missing force as false.
     */
    public static VersionEntity toVersionEntity(JSONObject jsonVer) {
        if (jsonVer == null) {
            return null;
        }

        VersionEntity ret = new VersionEntity();

        ret.versionCode = jsonVer.optInt("version_code");
        ret.versionName = AppUtils.jsonOptString(jsonVer, "version_name");
        ret.softUrl = AppUtils.jsonOptString(jsonVer, "soft_url");
        ret.md5Digest = AppUtils.jsonOptString(jsonVer, "md5_digest");
        ret.size = AppUtils.jsonOptString(jsonVer, "size");
        ret.force = jsonVer.optBoolean("force", false);
        ret.features = AppUtils.jsonOptString(jsonVer, "features");

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFeaturesMessage() {
        // Joins the two lines with CR-LF; a null field appears as the text "null".
        return "版本号：" + versionName + "\r\n" + "更新内容：" + features;
    }

    public String getMd5() {
        return md5Digest;
    }

    public String getUrl() {
        // Empty gives null, a URL starting with "http" is kept as is, and anything else is
        // appended to the server base.
        return TextUtils.isEmpty(softUrl) ? null : softUrl.startsWith("http")
                ? softUrl : AppUtils.getCorrectServer(BaseApplication.getAppContext()) + softUrl;
    }

    public boolean isForce() {
        return force;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(softUrl);
        dest.writeString(md5Digest);
        dest.writeString(size);

        // The boolean goes in as the int 1 or 0, so the reader must turn it back into a boolean.
        dest.writeInt(force ? 1 : 0);

        dest.writeString(features);
    }
}
