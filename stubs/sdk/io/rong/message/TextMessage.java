// Stand-in for the RongCloud IM SDK (io.rong.message): a plain text message.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encoded as JSON {"content": text}.
 */
@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel in) {
			return obtain(in.readString());
		}

		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};

	private String content;

	private TextMessage() {
	}

	/**
	 * Only the "content" key is read here, and encode writes only that key; RongCloud's
	 * TextMessage also carries an "extra" field.
	 */
	public TextMessage(byte[] data) {
		try {
			content = new JSONObject(new String(data, UTF8)).optString("content", null);
		} catch (JSONException e) {
			content = null;
		}
	}

	public static TextMessage obtain(String text) {
		TextMessage message = new TextMessage();
		message.content = text;
		return message;
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
		} catch (JSONException e) {
			// A string value always fits.
		}
		return json.toString().getBytes(UTF8);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
	}
}
