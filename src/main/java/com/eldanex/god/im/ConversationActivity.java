/*
 * Shows a customer-service chat in the IM kit's ConversationFragment, with a title that reflects
 * bot or human-agent mode. onCreate registers the extension providers and listeners and sets the
 * initial mode from CallCenterManager.conv_status. It then parses the launch URI for target and
 * type before deciding whether to reconnect or show the chat at once. Mode changes arrive from
 * CommandMessageListener through the handler. Leaving in bot mode simply finishes; in human mode a
 * dialog offers retain (request 43) or close (request 44), and the activity finishes when either
 * request succeeds.
 */
package com.eldanex.god.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.ConversationCloseRequest;
import com.galmelio.carwash.request3.ConversationLeaveRequest;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 会话界面，基于融云 IMKit
 * **/
public class ConversationActivity extends FragmentActivity implements View.OnClickListener, RequestListener {

	private String targetIds;
	/**
	 * Static so ReconnectCallback can show the same target after a reconnect.
	 */
	public static String mTargetId;

	TextView titleView; //标题
	private Dialog logoutDialog; //人工客服模式下，主动断开会话前的提示框
	boolean isBotMode; //当前会话是否处于与机器人会话模式中
	private RequestManager requestController;
	Conversation.ConversationType conversationType; //会话类型 群聊 点对点
	/**
	 * Bound to the thread that constructs the activity, so title updates posted by the message
	 * listener run there.
	 */
	Handler handler = new ConversationTitleHandler(this);

	/**
	 * 机器人模式下直接退出，人工客服模式下弹出退出提示框
	 */
	private void showLogoutDialog() {
		// A logout dialog is built only when none exists; the dialog buttons null the field so the
		// next back press can build it again.
		if (this.isBotMode) {
			this.finish();
		} else if (logoutDialog == null) {
			logoutDialog = new Dialog(this, R.style.common_dialog);
			logoutDialog.setCanceledOnTouchOutside(false);
			logoutDialog.setCancelable(false);

			View layout = getLayoutInflater().inflate(R.layout.dialog_im_logout, null);
			layout.findViewById(R.id.dialog_cancle).setOnClickListener(this);
			layout.findViewById(R.id.dialog_close).setOnClickListener(this);
			layout.findViewById(R.id.dialog_retain).setOnClickListener(this);

			logoutDialog.setContentView(layout);
			logoutDialog.show();
		}
	}

	/**
	 * <p>从 intent 中解析会话目标和类型，并展示会话界面</p>
	 */
	private void handleIntent(Intent intent) {
		mTargetId = intent.getData().getQueryParameter("targetId");
		targetIds = intent.getData().getQueryParameter("targetIds");

		// The last path segment names the conversation type and is uppercased to match the enum,
		// so a path ending in group yields GROUP; an unknown name makes valueOf throw.
		conversationType = Conversation.ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
		// 展示会话界面
		showConversation(conversationType,
				mTargetId);
	}

	/**
	 * <p>展示会话界面</p>
	 */
	@SuppressLint("NewApi")
	final void showConversation(Conversation.ConversationType type,	String targetId) {
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(type.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId).build();
		fragment.setUri(uri);
	}

	/**
	 * <p>在主进程中使用 token 连接融云服务器</p>
	 */
	@SuppressLint("NewApi")
	private void connectWithToken(String token) {

		if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
			/**
			 * 建立与服务器的连接
			 */
			RongIM.connect(token, new ReconnectCallback(this));
		}
	}

	/**
	 * <p>处理 rong 链接：需要时重新连接，否则直接展示会话界面</p>
	 */
	private void handleRongLink(Intent intent) {
		String token = null;

		// Falls back to the string "default" when no token is stored, or stays null when there is
		// no AppContext.
		if (AppContext.getInstance() != null) {
			token = AppContext.getInstance().getSharedPreferences().getString(
					"DEMO_TOKEN", "default");
		}

		if (intent != null && intent.getData() != null
				&& intent.getData().getScheme().equals("rong")) {

			/**
			 * 通过intent.getData().getQueryParameter("push") 为true，判断是否是push消息
			 */
			if (intent.getData().getQueryParameter("push") != null
					&& intent.getData().getQueryParameter("push")
							.equals("true")) {
				connectWithToken(token);

			} else {
				if (RongIM.getInstance() == null
						|| RongIM.getInstance().getRongIMClient() == null) {

					connectWithToken(token);
				} else {
					showConversation(conversationType, mTargetId);
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		showLogoutDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		InputProvider.ExtendProvider[] exProvders = new InputProvider.ExtendProvider[2];
		exProvders[0] = new ImageInputProvider(io.rong.imkit.RongContext.getInstance());
		exProvders[1] = new CameraInputProvider(io.rong.imkit.RongContext.getInstance());
		RongIM.getInstance();
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, exProvders);
		findViewById(R.id.tv_back).setOnClickListener(this);
		requestController = new RequestManager();

		titleView = (TextView) findViewById(R.id.tv_title);
		// Status 2 is a human agent; every other status, including new conversations (0), starts
		// in bot mode.
		if (CallCenterManager.conv_status == 2) {
			isBotMode = false;
			titleView.setText("人工客服");
		} else {
			isBotMode = true;
			titleView.setText("小呱客服");
		}

		io.rong.imkit.RongIM.getInstance().setConversationBehaviorListener(new ConversationBehaviorListener(this));

		Intent intent = getIntent();

		/** 监听后台透传的命令消息，切换机器人与人工客服模式 */
		RongIM.getInstance().setOnReceiveMessageListener(new CommandMessageListener(this));

		// Order matters: handleIntent sets mTargetId and conversationType, which handleRongLink
		// then reuses.
		handleIntent(intent);
		handleRongLink(intent);
	}

	@Override
	protected void onDestroy() {
		// Clearing both listeners stops them calling into this finished activity.
		RongIM.getInstance().setConversationBehaviorListener(null);
		RongIM.getInstance().setOnReceiveMessageListener(null);
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(int requestId, boolean success, ApiRequest request, String message) {
		// Any successful request with a response finishes the activity, whatever its id; failures
		// leave it open.
		if ((request != null) && success) {
			if ((requestId == 43) && (request instanceof ConversationLeaveRequest)) {

			}

			if ((requestId == 44) && (request instanceof ConversationCloseRequest)) {

			}

			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back: {
			showLogoutDialog();
		}
			break;

		case R.id.dialog_cancle: {
			if (logoutDialog != null && logoutDialog.isShowing()) {
				logoutDialog.dismiss();
			}
			logoutDialog = null;
		}
			break;
		case R.id.dialog_retain: {
			// 保留
			if (requestController != null) {
				requestController.startRequest(this,
						43, 0,
						new JSONObject(), this);
			}
			if (logoutDialog != null && logoutDialog.isShowing()) {
				logoutDialog.dismiss();
			}
			logoutDialog = null;
		}
			break;
		case R.id.dialog_close: {
			if (requestController != null) {
				requestController.startRequest(this,
						44, 0,
						new JSONObject(), this);
			}
			if (logoutDialog != null && logoutDialog.isShowing()) {
				logoutDialog.dismiss();
			}
			logoutDialog = null;
		}
			break;
		}
	}

}
