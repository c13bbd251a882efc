/*
 * Carries a single text field as a custom IM message. For transport it is serialized as a UTF-8
 * JSON object with a content key, and for Parcel transfer as that one string.
 */
package com.eldanex.god.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的消息类型
 * **/
@MessageTag(value = "GGC:TextMessage", flag = 3)
public class CustomizeMessage extends MessageContent {

	public static final Parcelable.Creator<CustomizeMessage> CREATOR = new CustomizeMessageCreator();

	private String content;

	public CustomizeMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A missing content key leaves content null rather than empty.
			if (jsonObj.has("content")) {
				this.content = jsonObj.optString("content");
			}
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		}
	}

	public CustomizeMessage(Parcel in) {
		this.content = com.renrelor.a.b.readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public byte[] encode() {
		// Produces, for example, {"content":"hi"} as UTF-8 bytes, which the byte[] constructor
		// reads back to the same content.
		JSONObject json = new JSONObject();
		try {
			json.put("content", this.content);

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return json.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getContent() {
		return this.content;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only content, the same single value the Parcel constructor reads back, so the two
		// must stay in step.
		com.renrelor.a.b.writeToParcel(dest, this.content);
	}
}
