/*
 * Side drawer menu. It shows the account's masked phone number, name and id, and opens the
 * profile, car-type, help and about screens. It also shares to WeChat through a two-row action
 * sheet, checks for updates, opens customer service and asks for confirmation before logout. The
 * logout dialog is kept in the package-visible dialog field, which LogoutClickListener and
 * CancelDialogClickListener dismiss and null. Both of them reach the host through this fragment.
 */
package com.galmelio.carwash.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.eldanex.god.im.CallCenterManager;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.activity.PersonalInformationActivity;
import com.galmelio.carwash.activity.SlidingMenuCarInstructionActivity;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AppUpdater;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.utils.UpdateManager;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommonDialog;

import java.util.ArrayList;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, RequestListener,
		ActionSheetNew.ActionSheetListener {

	private RelativeLayout personalCenterLayout;
	private RelativeLayout questionLayout;
	private RelativeLayout availableCarLayout;
	private RelativeLayout weiChatLayout;
	private RelativeLayout aboutLayout;
	private TextView unloginText;
	private RelativeLayout updateLayout;
	private TextView idNumberText;
	/* 电话号码 */
	private String mobilePhone;

	/**
	 * Reused for each screen launched from onClick.
	 */
	private Intent intent;

	TextView phoneNumberText;
	TextView callNameText;

	private ActionSheetNew actionSheet;
	/**
	 * showActionSheet only appends to this list. The WeChat click assigns a new list first;
	 * reusing the old one would double the rows.
	 */
	private ArrayList<View> sheetItems;
	/**
	 * Must be set through setDrawerLayout before the logout confirm button is pressed, because
	 * LogoutClickListener calls closeDrawers on it.
	 */
	DrawerLayout drawerLayout;
	MainHandler communicateHandler;
	/**
	 * Shared with the two dialog listeners, which dismiss it and set it back to null.
	 */
	CommonDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_menu_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		personalCenterLayout = (RelativeLayout) view.findViewById(R.id.left_menu_personal_center_layout);
		questionLayout = (RelativeLayout) view.findViewById(R.id.left_menu_question);
		availableCarLayout = (RelativeLayout) view.findViewById(R.id.left_menu_avaliable_car);
		weiChatLayout = (RelativeLayout) view.findViewById(R.id.left_menu_weiChat);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.left_menu_about_guagua);
		unloginText = (TextView) view.findViewById(R.id.left_menu_unlogin_tv);
		phoneNumberText = (TextView) view.findViewById(R.id.left_menu_phone_number);
		callNameText = (TextView) view.findViewById(R.id.left_menu_call_name);
		TextView versionNumberText = (TextView) view.findViewById(R.id.profile_version_number);
		updateLayout = (RelativeLayout) view.findViewById(R.id.profile_update);
		idNumberText = (TextView) view.findViewById(R.id.left_menu_call_ID_number);
		personalCenterLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		availableCarLayout.setOnClickListener(this);
		weiChatLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		unloginText.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		view.findViewById(R.id.left_menu_online_customer_service).setOnClickListener(this);
		// A failure while reading the version name only leaves the version label unset.
		try {
			versionNumberText.setText("版本号:    " + AppUpdater.getInstance().getVersionName(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String groupId;
	public static String token;
	public static int conv_status;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_update: // 版本更新
			// Two update checks start one after the other. Only the first reports its messages, as
			// toasts through VersionCheckCallback.
			UpdateManager.getInstance().checkMyAppVersion(true, getActivity(), new VersionCheckCallback(this));
			AppUpdater.getInstance().checkMyAppVersion(getActivity(), null);
			break;
		case R.id.left_menu_avaliable_car: // 可洗车车型
			intent = new Intent(getActivity(), SlidingMenuCarInstructionActivity.class);
			intent.putExtra("is_full", true);
			startActivity(intent);
			break;
		case R.id.left_menu_about_guagua: // 关于
			BaseWebViewActivity.startWebActivity(getActivity(), "https://api.carwash.example/slapi/page/cms?id=25");
			break;
		case R.id.left_menu_question: // 常见问题
			BaseWebViewActivity.startWebActivity(getActivity(), AppUtils.getRequestUrl(BaseApplication.getAppContext(), 23));
			break;
		case R.id.left_menu_weiChat: // 微信好友
			// The share theme is applied to the activity before the sheet is built, so the sheet
			// uses that style.
			getActivity().setTheme(R.style.ActionSheetShare);
			sheetItems = new ArrayList<View>();
			showActionSheet();
			break;
		case R.id.left_menu_personal_center_layout: // 个人信息
			intent = new Intent(getActivity(), PersonalInformationActivity.class);
			intent.putExtra("mobile_phone_account", mobilePhone);
			String name_s = SharedPrefs.readString(getActivity(), "key_user_name", "");
			intent.putExtra("user_name", name_s);
			// Request code 0 is not checked in onActivityResult, which reacts to RESULT_OK only.
			startActivityForResult(intent, 0);
			break;
		case R.id.left_menu_unlogin_tv: // 退出登陆 弹出对话框
			dialog = new CommonDialog.Builder(getActivity()).setTitle("退出")
					.setContent("                   确认退出账户？")
					.setButtonMessage("取消", "确定")
					.setRightButtonInterface(new LogoutClickListener(this))
					.setLeftButtonInterface(new CancelDialogClickListener(this)).show();
			break;
		case R.id.left_menu_online_customer_service: // 在线客服
			CallCenterManager.connectCenter(getActivity(), "profile_center");
			break;
		}

	}
	
	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/**
	 * Masks the number by keeping indices 0 to 2 and index 7 onward. For example, 13812345678
	 * becomes 138****5678. A non-null number needs at least 7 characters, or substring throws. A
	 * null number is stored and shown as is. Each view is null-checked, so calls made before
	 * onViewCreated change nothing for that view.
	 */
	public void resfreshView(String phoneNumber, String callName, String idNumber) {

		if (phoneNumberText != null) {
			mobilePhone = phoneNumber;
			if (phoneNumber != null) {
				phoneNumber = phoneNumber.substring(0, 3) + "****"
						+ phoneNumber.substring(7, phoneNumber.length());
			}
			phoneNumberText.setText(phoneNumber);
		}
		if (callNameText != null) {
			if (TextUtils.isEmpty(callName)) {
				// An empty or null name falls back to a fixed default display name.
				callName = "蓝鲸用户";
			}
			callNameText.setText(callName);
		}
		if (idNumberText != null) {
			idNumberText.setText(idNumber);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity leftTheActivity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			// The field mobilePhone takes the stored account. The stored account
			// must be non-null and at least 7 characters long for the masking below.
			mobilePhone = SharedPrefs.readString(getActivity(), "user_account", null);
			// An empty string is used when no name is stored.
			String name = SharedPrefs.readString(getActivity(), "key_user_name", "");
			String phoneActu_s = mobilePhone.substring(0, 3) + "****"
					+ mobilePhone.substring(7, mobilePhone.length());
			phoneNumberText.setText(phoneActu_s);
			callNameText.setText(name);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds two rows: index 0 shares to a friend and index 1 to the WeChat moments feed. These
	 * indices match the positions handled in onItemClick. sheetItems must already hold a list.
	 */
	public void showActionSheet() {
		actionSheet = new ActionSheetNew(getActivity());
		actionSheet.setCancelButtonTitle("取消");
		actionSheet.setCancleButtonSize(20);
		
		for (int i = 0; i < 2; i++) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.share_actionsheet_layout, null);
			TextView tv = (TextView) view.findViewById(R.id.action_sheet_title);
			if(i==1){
				tv.setText("分享到朋友圈");
			}else{
				tv.setText("分享给好友");
			}
			sheetItems.add(view);
		}

		actionSheet.setItems(sheetItems);
		actionSheet.setItemClickListener(this);
		// A touch outside the sheet does not close it; only the cancel button does.
		actionSheet.setCancelableOnTouchMenuOutside(false);
		actionSheet.showMenu();
	}

	@Override
	public void cancleButton() {

	}

	@Override
	public void onItemClick(int position) {
		// Each branch first checks that the installed WeChat supports that kind of share, and
		// shows a toast if it does not. The share icon is decoded again on every share.
		if (position == 0) {
			if (BaseApplication.mShare.isWeixinMsgOk()) {
				BaseApplication.mShare.weixinShareUrlUser("上门洗车找蓝鲸", AppConstant.weixinShareMsg, AppConstant.weixinShareUrl, BitmapFactory
						.decodeResource(getActivity().getResources(),
								R.drawable.share_icon),new ShareFriendListener(this));
			} else {
				ToastUtils.show(this.getActivity(), "您的微信版本过低或未安装微信，无法分享到好友");
			}
		}
		if (position == 1) {
			if (BaseApplication.mShare.isWeixinGroupOk()) {
				BaseApplication.mShare
				.weixinShareUrlGroup("上门洗车找蓝鲸", AppConstant.weixinShareMsg, AppConstant.weixinShareUrl, BitmapFactory
						.decodeResource(getActivity().getResources(),
								R.drawable.share_icon),new ShareCircleListener(this));
			} else {
				ToastUtils.show(this.getActivity(), "您的微信版本过低或未安装微信，无法分享到朋友圈");
			}
		}
	}

	/**
	 * Request results are ignored here.
	 */
	@Override
	public void onRequestFinish(int requestId, boolean isSuccess,
			ApiRequest request, String obj) {
		
	}

}
