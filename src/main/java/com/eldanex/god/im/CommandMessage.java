package com.eldanex.god.im;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command by name with its data, encoded as JSON {"name": name, "data": data}. The service sends
 * data "1" to switch to the bot and other data for a human agent (CommandMessageListener); the
 * ucmd:// links send commands back (CustomizeMessageProvider). Flag 0: passed through, not
 * counted as unread.
 */
@MessageTag(value = "RC:CmdMsg", flag = 0)
public class CommandMessage extends MessageContent {

	public static final Parcelable.Creator<CommandMessage> CREATOR = new CommandMessageCreator();

	private String name;
	private String data;

	private CommandMessage() {
	}

	public CommandMessage(byte[] bytes) {
		try {
			JSONObject jsonObj = new JSONObject(new String(bytes, "UTF-8"));
			if (jsonObj.has("name")) {
				this.name = jsonObj.optString("name");
			}
			if (jsonObj.has("data")) {
				this.data = jsonObj.optString("data");
			}
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		} catch (UnsupportedEncodingException e) {
		}
	}

	public CommandMessage(Parcel in) {
		this.name = com.renrelor.a.b.readFromParcel(in);
		this.data = com.renrelor.a.b.readFromParcel(in);
	}

	public static CommandMessage obtain(String name, String data) {
		CommandMessage message = new CommandMessage();
		message.name = name;
		message.data = data;
		return message;
	}

	public String getData() {
		return this.data;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", this.name);
			json.put("data", this.data);
			return json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		com.renrelor.a.b.writeToParcel(dest, this.name);
		com.renrelor.a.b.writeToParcel(dest, this.data);
	}
}
