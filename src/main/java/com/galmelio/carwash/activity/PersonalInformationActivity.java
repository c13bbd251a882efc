/*
 * Lets the user edit a display name, a form of address and an age bracket, prefilled from intent
 * extras and from SharedPrefs keys key_user_gender and key_user_age. The gender and age rows share
 * one action-sheet builder. The gender field records which table is open, so onItemClick knows
 * which text view to fill and whether to update tag. onRequestFinish ends a save request: it
 * closes the progress dialog, then either shows the error or finishes with RESULT_OK.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.ArrayList;

public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, RequestListener, ActionSheetNew.ActionSheetListener {

	public static final String MOBILE_PHONE_ACCOUNT = "mobile_phone_account";
	public static final String USER_NAME = "user_name";
	private RelativeLayout callLayout, genderLayout, ageLayout;
	private TextView mobileTextView;
	private TextView genderTextView;
	EditText editText_personal_information_call;
	TextView age;
	private String userName;
	/**
	 * Index 0 maps to tag 1 and index 1 to tag 0. This matches the "1"/"0" encoding read from
	 * SharedPrefs in onCreate.
	 */
	private String[] genderTable = { "先生", "女士" };
	private String[] ageTable = { "90后", "80后", "70后", "60后", "50后" };
	private boolean gender = false;
	/**
	 * Stays -1 until a gender is known from prefs or chosen in the sheet. It is 1 for the first
	 * genderTable entry and 0 for the second.
	 */
	int tag = -1;
	private boolean canSave = true;
	RequestManager requestSender;
	CommonProgressDialog progressDialog;

	private void setupTitleBar() {
		TextView hTitleTV = (TextView) findViewById(R.id.base_title_name);
		hTitleTV.setText(getString(R.string.personal_information));
		findViewById(R.id.base_title_back).setOnClickListener(
				new PersonalInfoFinishClickListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(new PersonalInfoCloseClickListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
		findViewById(R.id.base_title_right_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.base_title_right_btn).setOnClickListener(
				new PersonalInfoSaveClickListener(this));
	}

	private void showOptionsSheet(String[] tables) {
		ActionSheetNew actionSheet = new ActionSheetNew(this);
		actionSheet.setCancelButtonTitle("取消");
		ArrayList<View> sheetViews = new ArrayList<>();
		for (int i = 0; i < tables.length; i++) {
			View sheetView = View.inflate(this, R.layout.action_sheet_layout,
					null);
			TextView shareTitle = (TextView) sheetView
					.findViewById(R.id.action_sheet_title);
			shareTitle.setText(tables[i]);
			sheetViews.add(sheetView);
		}
		actionSheet.setItems(sheetViews);
		actionSheet.setItemClickListener(this);
		actionSheet.setCancelableOnTouchMenuOutside(false);
		actionSheet.showMenu();
	}

	/**
	 * The reference is cleared even when the dialog was not showing, so the next request must
	 * build a new dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Checks name, then form of address, then age. The first empty one shows its own toast and
	 * returns false, so at most one message appears.
	 */
	final boolean validateInput() {
		if (TextUtils.isEmpty(editText_personal_information_call.getText()
				.toString())) {
			ToastUtils.show(this, "请填写您的称呼");
			return false;
		}
		if (TextUtils.isEmpty(genderTextView.getText().toString())) {
			ToastUtils.show(this, "请填写您的称谓");
			return false;
		}
		if (TextUtils.isEmpty(age.getText().toString())) {
			ToastUtils.show(this, "请填写您的年龄");
			return false;
		}

		return true;
	}

	@Override
	public void cancleButton() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_information_call_layout:
			editText_personal_information_call.requestFocus();
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard after focusing the name field: it opens the keyboard if
			// hidden, and HIDE_NOT_ALWAYS lets it close again unless it was forced open.
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.personal_information_sex_layout:
			showOptionsSheet(genderTable);
			// Setting the flag after the sheet is shown is fine, because the choice only arrives
			// later through onItemClick.
			gender = true;
			break;
		case R.id.personal_information_age_layout:
			showOptionsSheet(ageTable);
			gender = false;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		setupTitleBar();

		String mobilePhoneAccount = getIntent().getStringExtra(
				MOBILE_PHONE_ACCOUNT);
		userName = getIntent().getStringExtra(USER_NAME);
		mobileTextView = (TextView) findViewById(R.id.personal_information_mobile_phone_account);
		// 手机号码只显示前3位和后4位，中间用星号代替
		if (!TextUtils.isEmpty(mobilePhoneAccount)) {
			// Example: "12345678901" becomes "123****8901". The code assumes the number has at
			// least 7 characters.
			mobilePhoneAccount = mobilePhoneAccount.substring(0, 3) + "****"
					+ mobilePhoneAccount.substring(7, mobilePhoneAccount.length());
		}
		mobileTextView.setText(mobilePhoneAccount);

		genderTextView = (TextView) findViewById(R.id.tv_personal_information_sex);
		age = (TextView) findViewById(R.id.tv_personal_information_age);

		String local_usergender = SharedPrefs.readString(
				getApplicationContext(), "key_user_gender", "");
		String local_userage = SharedPrefs.readString(getApplicationContext(),
				"key_user_age", "");
		// Stored "1" maps to the first label and "0" to the second. Any other value leaves the
		// field empty and tag at -1.
		if ("1".equals(local_usergender)) {
			genderTextView.setText("先生");
			tag = 1;
		} else if ("0".equals(local_usergender)) {
			genderTextView.setText("女士");
			tag = 0;
		}
		age.setText(local_userage);
		callLayout = (RelativeLayout) findViewById(R.id.personal_information_call_layout);
		genderLayout = (RelativeLayout) findViewById(R.id.personal_information_sex_layout);
		ageLayout = (RelativeLayout) findViewById(R.id.personal_information_age_layout);

		editText_personal_information_call = (EditText) findViewById(R.id.editext_personal_information_call);
		editText_personal_information_call.setText(userName);
		callLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);

		// Set after the content view so that it styles the action sheets created later, not the
		// already inflated layout.
		setTheme(R.style.ActionSheetStyleiOS7);
		requestSender = new RequestManager();

	}

	@Override
	public void onItemClick(int position) {
		if (gender) {
			// position indexes into whichever table was last shown. Only positions 0 and 1 change
			// tag, which matches the two gender entries.
			genderTextView.setText(genderTable[position]);
			if (position == 0) {
				tag = 1;
			} else {
				if (position == 1) {
					tag = 0;
				}
			}
		} else {
			age.setText(ageTable[position]);
		}

	}

	@Override
	public void onRequestFinish(int requestType, boolean success,
			ApiRequest result, String erroInfo) {
		dismissProgress();
		// A null or empty error text gets a generic retry toast; otherwise the server's text is
		// shown using the application context. On success the caller gets RESULT_OK and this
		// screen closes.
		if (success == false) {
			if (erroInfo == null || erroInfo.equalsIgnoreCase("")) {
				ToastUtils.show(this, "请求失败，请重试！");
			} else {
				ToastUtils.show(BaseApplication.getAppContext(), erroInfo);
			}
		} else {
			ToastUtils.show(this, "保存成功！");
			setResult(RESULT_OK);
			finish();
		}
	}
}
