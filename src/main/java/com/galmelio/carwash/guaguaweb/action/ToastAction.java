/*
 * Shows the page's "text" as a toast when it is non-empty, and always replies with code 0 and an
 * empty object.
 */
package com.galmelio.carwash.guaguaweb.action;

import android.text.TextUtils;

import org.json.JSONObject;

public class ToastAction extends BaseAction {

	@Override
	public void doAction(final JSONObject json) {
		final String text = json.optString("text");
		if(!TextUtils.isEmpty(text)) {
			getActivity().runOnUiThread(new ToastRunnable(this, text));
		}
		
		respond(0, "", new JSONObject());
	}

}
