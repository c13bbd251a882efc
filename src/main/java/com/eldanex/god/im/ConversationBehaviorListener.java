package com.eldanex.god.im;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Leaves taps and long presses on a message to the message's own view (false: not handled here),
 * so the links of a CustomizeMessage keep working.
 */
class ConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

	ConversationBehaviorListener(ConversationActivity activity) {
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}
}
