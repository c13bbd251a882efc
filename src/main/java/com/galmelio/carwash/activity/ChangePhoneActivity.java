/*
 * Lets the user move the account to a new phone number in two steps. Tapping the code view checks
 * the new number and sends request 20. A successful reply starts a one-second Timer, and its ticks
 * reach the main thread through handler to drive the resend countdown on that view. Tapping commit
 * reads all three fields, checks them in validateAndSubmit and sends request 71 from
 * requestChangePhone. Both replies arrive in onRequestFinish, and a successful change stores the
 * new number and closes the screen.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.SendVcodeRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen that changes the account phone number with an SMS code. One request sends a code to the
 * new number, and a second submits the old number, the new number and the code (id 71, which has
 * no address in this version, so the change reports a failure). onRequestFinish tells them apart
 * only by the ids 20 and 71 passed to startRequest, so each id must stay in step with its branch
 * there.
 */
public class ChangePhoneActivity extends BaseActivity implements
		OnClickListener, RequestListener {
	EditText newPhoneEdit;
	EditText loginCodeEdit;
	TextView getCodeView;
	TextView commitView;

	private String oldPhone;
	private String newPhone;
	private String loginCode;

	private CommonProgressDialog progressDialog;
	private RequestManager request;

	boolean codeRequested = false;
	private String username;
	private EditText oldPhoneEdit;

	private Timer timer;
	static int COUNT_DOWN_NUMBER = 90;
	/**
	 * Seconds allowed before a resend, set from the server's time length when a code is sent. The
	 * timer counts its ticks in elapsed and hands the seconds left to the handler.
	 */
	int countDown;
	/**
	 * Written only on the timer's background thread; the handler gets the derived seconds in
	 * msg.arg1 instead of reading this field.
	 */
	int elapsed = 0;
	private final int requestType = 1;
	/**
	 * Holds the last reply to request 20 after onRequestFinish has handled it.
	 */
	SendVcodeRequest codeResponse = null;
	/**
	 * Created in onCreate on the main thread, so messages sent from the timer thread update
	 * getCodeView on the UI thread.
	 */
	Handler handler;
	
	/**
	 * 请求验证验证码
	 */
	private void requestVerificationCode(String oldPhone, String phone) {
		// Closes any dialog still showing, so the single progressDialog field never loses track of
		// an open one when a new dialog replaces it.
		dismissProgress();
		progressDialog = new CommonProgressDialog.Builder(
				ChangePhoneActivity.this).setMessage1(
				getString(R.string.login_button_get_code)).show();

		// The new number goes in as mobile and the current one as origin_mobile. The old number is
		// sent as typed, without the pattern check used for the new one, and may be empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("origin_mobile", oldPhone);
		map.put("type", "1");
		// The RequestManager is created lazily and shared with requestChangePhone.
		if (request == null) {
			request = new RequestManager();
		}
		// Id 20 routes the reply to the code branch of onRequestFinish.
		request.startRequest(ChangePhoneActivity.this, 20,
				0, map,
				ChangePhoneActivity.this);
		codeRequested = false;
		// Moves focus to the code field and puts the cursor after any text already there; a
		// 4-character entry gives selection 4.
		loginCodeEdit.requestFocus();
		Editable text = loginCodeEdit.getText();
		String content = null;
		if (text != null) {
			content = text.toString();
		}
		if (content != null) {
			loginCodeEdit.setSelection(content.length());
		}
	}

	/**
	 * Returns without any message when any of the three values is null or empty. With all three
	 * present, both numbers are checked against the pattern first, then the code length, and only
	 * then is the change request sent.
	 */
	private void validateAndSubmit(String oldPhone, String phone,
			String verificationCode) {

		// 检验input中的数据的合法性(非空)
		if (verificationCode != null && !verificationCode.equals("")
				&& oldPhone != null && !oldPhone.equals("") && phone != null
				&& !phone.equals("")) {

			// Both numbers must match isValidPhone: 13812345678 passes, while 12345 or 23812345678
			// fail.
			boolean isRightPhone = isValidPhone(oldPhone) && isValidPhone(phone);
			if (verificationCode == null || verificationCode.equals("")) {
				ToastUtils.show(getApplicationContext(),
						R.string.toast_show_input_code);

			} else if (oldPhone == null || oldPhone.equals("") || phone == null
					|| phone.equals("")) {
				ToastUtils.show(getApplicationContext(),
						R.string.toast_show_input_phonenum);
			}

			else if (!isRightPhone) {
				ToastUtils.show(getApplicationContext(),
						R.string.toast_show_lose_phonenum);

			}

			else if (verificationCode.length() < 4) {
				// A code shorter than 4 characters, such as 123, is rejected here. A code of 4 or
				// more characters goes on without further checks.
				ToastUtils.show(getApplicationContext(),
						R.string.toast_show_lose_code);
			} else {
				// The dialog shown here is dismissed by onRequestFinish, including on the
				// exception path in requestChangePhone.
				dismissProgress();
				progressDialog = new CommonProgressDialog.Builder(
						ChangePhoneActivity.this).setMessage1(
						getString(R.string.changing)).show();
				requestChangePhone(oldPhone, phone, verificationCode);
				hideKeyboard();
			}
		}
	}

	private boolean isValidPhone(String value) {
		if (value == null) {
			return false;
		}
		// Accepts exactly 11 digits with a leading 1. The ^ and $ anchor the whole value, so a
		// 12-digit value such as 138123456789, or a number with spaces, fails.
		Pattern pattern = Pattern.compile("^(1)\\d{10}$");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	// bind views
	private void bindViews() {
		oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone);
		newPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
		getCodeView = (TextView) findViewById(R.id.tv_verification_code);
		loginCodeEdit = (EditText) findViewById(R.id.et_login_code);
		commitView = (TextView) findViewById(R.id.tv_commit);
		getCodeView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		// Both watchers have empty bodies, so typing triggers no checks; validation happens only
		// on click.
		loginCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		newPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void requestChangePhone(String oldPhone, String phone,
			String verificationCode) {
		// Any exception while building the parameters or starting the request is passed to
		// onRequestFinish with a null response. That lands in its final branch, which shows the
		// given message.
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("origin_mobile", oldPhone);
			map.put("new_mobile", phone);
			map.put("vc", verificationCode);
			// Besides the three form values, the request carries the platform string, the app
			// version name and a device id.
			map.put("platform", getString(R.string.platform));
			map.put("version", AppUtils.getVersionName(this));
			map.put("deviceid", AppUtils.getDeviceID(this.getApplicationContext()));
			if (request == null) {
				request = new RequestManager();
			}
			request.startRequest(ChangePhoneActivity.this, 71,
					0, map,
					ChangePhoneActivity.this);
		} catch (Exception e) {
			onRequestFinish(71, false, null, "服务出错!");
		}
	}

	/**
	 * Called from the main thread and from the timer's own task. Nulling the field lets
	 * startCountDown see that no timer is running.
	 */
	final void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Both back controls close the screen in the same way, and the title bar's confirm button is
	 * hidden.
	 */
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.base_title_name);
		titleView.setText(getString(R.string.change_phone_title));
		findViewById(R.id.base_title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangePhoneActivity.this.finish();
					}
				});
		findViewById(R.id.base_text_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangePhoneActivity.this.finish();
					}
				});
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The two fields sit in one window, so the keyboard closes whichever field had focus.
		manager.hideSoftInputFromWindow(newPhoneEdit.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(oldPhoneEdit.getWindowToken(), 0);
	}

	/** 取消对话框 */
	private void dismissProgress() {
		// While the activity is finishing, the dialog is left alone and the field keeps its
		// reference.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 倒计时 */
	private void startCountDown() {
		// A running timer is cancelled first, so sending the code again restarts the count instead
		// of running two timers.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		elapsed = 0;
		// With a countdown of 0 or less the view stays enabled. The first tick then finds
		// countDown - elapsed negative, cancels the timer and sends nothing.
		if (countDown > 0) {
			getCodeView.setEnabled(false);
		}
		// The first tick comes after 1000 ms and then every 1000 ms. For countDown 60 the ticks
		// send 59, 58 and so on down to 0.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				elapsed++;

				// Reaching exactly zero stops the timer but still sends 0, because only a negative
				// value suppresses the message; the handler turns 0 into the resend state.
				if (countDown - elapsed == 0) {
					cancelTimer();
				}
				if (countDown - elapsed < 0) {
					cancelTimer();
				} else {
					handler.obtainMessage(1, countDown - elapsed, 0).sendToTarget();
				}
			}

		}, 1000, 1000);
	}

	/**
	 * 点击其他区域，隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a press outside the focused EditText the keyboard is hidden first. The event is then
		// dispatched normally, so the tapped view still receives it.
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(event);
		} else {
			// Other actions go to the window's views first and fall back to onTouchEvent when none
			// consumes them.
			ret = getWindow().superDispatchTouchEvent(event) ? true
					: onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Returns true only when focus is on an EditText and the touch lies outside its rectangle in
	 * window coordinates. For a field at left 20, top 100, sized 300x50, a touch at (150, 120)
	 * returns false and (150, 200) returns true. The comparisons are strict, so a touch exactly on
	 * an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_verification_code:
			oldPhone = oldPhoneEdit.getText().toString().trim();
			newPhone = newPhoneEdit.getText().toString().trim();
			// trim() on the field text never yields null, so in practice this only catches an
			// empty field.
			if (newPhone == null || newPhone.equals("")) {
				ToastUtils.show(getApplicationContext(),
						R.string.toast_show_input_phonenum);

			} else {
				boolean isRightPhone = isValidPhone(newPhone);
				if (isRightPhone) {
					requestVerificationCode(oldPhone, newPhone);
					hideKeyboard();
				} else {
					ToastUtils.show(getApplicationContext(),
							R.string.toast_show_lose_phonenum);

				}

			}
			break;
		// The trimmed values are kept in fields. On success, onRequestFinish stores newPhone and
		// loginCode from them, so they must hold the submitted values until the reply arrives.
		case R.id.tv_commit:

			oldPhone = oldPhoneEdit.getText().toString().trim();
			newPhone = newPhoneEdit.getText().toString().trim();
			loginCode = loginCodeEdit.getText().toString().trim();
			validateAndSubmit(oldPhone, newPhone, loginCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		username = getIntent().getStringExtra("username");
		initTitleBar();
		bindViews();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs once per timer tick with the seconds left. Values below 10 get a leading zero,
				// so 9 shows as "09 秒后重试". At 0 the view switches to the resend text and is
				// enabled again.
				int countDown = msg.arg1;
				getCodeView.setText(countDown >= 10 ? countDown + " 秒后重试"
			                : "0" + countDown + " 秒后重试");
		        
		        if (countDown < 5) {
		          if (countDown == 0) {
		        	  getCodeView.setText("点击重发");
		        	  getCodeView.setEnabled(true);
		          }
		        }
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued tick messages, so no countdown update reaches the views
		// of a destroyed screen.
		cancelTimer();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(int requestId, boolean success, ApiRequest response,
			String errorMessage) {
		// Closes whichever dialog is showing before acting on any reply.
		dismissProgress();

		// For id 20 with a SendVcodeRequest reply, code 0 takes the countdown length from
		// getTimeLen() and starts the timer, and any other code shows errorMessage. A reply of
		// another type, or null, falls through to the final branch.
		if (20 == requestId
				&& response instanceof SendVcodeRequest) {
			codeResponse = (SendVcodeRequest) response;
			if (codeResponse != null) {
				if (codeResponse.getCode() == 0) {
					countDown = codeResponse.getTimeLen();
					startCountDown();
				} else {
					ToastUtils.show(this, errorMessage);
				}
			} else {
				ToastUtils.show(this, "网 络 错 误 , 请 检 查 网 络");
			}
		} else if (71 == requestId
				&& response != null) {
			// For id 71 with a non-null reply, code 0 saves the new number under user_account and
			// the submitted code under session, then closes the screen. Any other code shows the
			// server's own message.
			ApiRequest changePhoneResponse = response;
			if (changePhoneResponse != null) {
				if (changePhoneResponse.getCode() == 0) {
					SharedPrefs.write(this,
							"user_account", newPhone);
					SharedPrefs.write(this, "session",
							loginCode);
					ToastUtils.show(this, "手 机 号 修 改 成 功");
					finish();
				} else {
					ToastUtils.show(this, changePhoneResponse.getMessage());
				}

			}
		} else {
			// Covers replies with no response object, including the exception path in
			// requestChangePhone, and any other id.
			ToastUtils.show(this, errorMessage);
		}
	}
}
