/*
 * Applies mode changes posted by CommandMessageListener: what=1 sets the bot title, what=2 sets
 * the human-agent title, and any other code is ignored.
 */
package com.eldanex.god.im;

import android.os.Handler;
import android.os.Message;

class ConversationTitleHandler extends Handler {
    final ConversationActivity activity;

    ConversationTitleHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        	this.activity.titleView.setText("小呱客服");
        	break;
        case 2:
        	this.activity.titleView.setText("人工客服");
        	break;
        }
    }
}
