/*
 * Logs a user in with a phone number and a verification code requested from the server. Tapping
 * the get-code text validates the number and sends command 20; a successful reply is kept in
 * codeResponse and starts a one-second countdown timer sized by its time length. The login text
 * sends command 21 with the phone, code, platform, version and device id, storing phone and code
 * in SharedPrefs first so that onRequestFinish can confirm or delete them. If no code arrives, the
 * unreceive button offers an SMS fallback with a polling timer or a voice-code dialog whose result
 * is command 36. Failures post message 1 with arg1 -1 to handler.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.SendVcodeRequest;
import com.galmelio.carwash.request3.SendYyVcodeRequest;
import com.galmelio.carwash.request3.VcodeValidateResponse;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheet;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener, 
        RequestListener, ActionSheet.ActionSheetListener {
    TextView getCodeText, loginText;
    Button unreceiveButton;
    EditText phoneEdit, codeEdit;
    static int COUNT_DOWN_NUMBER = 90;
    int countDown, elapsedSeconds = 0;
    private Timer countDownTimer;
    RequestManager request;
    Handler handler;
    private ImageView backImage;
    SendVcodeRequest codeResponse;
    private String verifyCode, phoneNumber;
    private CommonProgressDialog progressDialog, loadingDialog;
    private Timer voiceTimer;// 通过短信获取验证码后的定时器
    int voiceCounter = 0;
    CommonDialog confirmDialog = null;

    /**
	 * 获取验证码
	 */
    private void requestCode(String phonestr) {
        dismissProgress();
        progressDialog = new CommonProgressDialog.Builder(this)
                .setMessage1(getString(R.string.login_button_get_code)).show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phonestr);// 手机号码
        if (request == null) {
            request = new RequestManager();
        }
        request.startRequest(this, 20, 0,
                params, this);
        canRequestCode = false;
        codeEdit.requestFocus();
        Editable edit = codeEdit.getText();
        String str = null;
        if (edit != null) {
            str = edit.toString();
        }
        if (str != null) {
            codeEdit.setSelection(str.length());
        }
    }

    /**
	 * 登录
	 */
    final void login(String phonestr, String codestr) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phonestr);// 手机号码
            params.put("vc", codestr);// 验证码
            params.put("platform", getString(R.string.platform));// 平台
            params.put("version", AppUtils.getVersionName(this));// 版本名称
            params.put("deviceid", AppUtils.getDeviceID(getApplicationContext()));// 设备id
            if (request == null) {
                request = new RequestManager();
            }
            request.startRequest(this, 21,
                    0, params, this);
            SharedPrefs.write(this, "galmelio_id", phonestr);
            SharedPrefs.write(this, "session", codestr);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, "登录失败，请重试");
            handler.obtainMessage(1, -1, 0).sendToTarget();
            cancelCountDown();
        }
    }

    final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1: "10000000000" matches, while the 10-digit
     * "1000000000", or anything with a + or spaces, does not. Null returns false.
     */
    private boolean isValidPhone(String content) {
        if (content == null)
            return false;
        Pattern p = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p.matcher(content);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    final void cancelVoiceTimer() {
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    /**
	 * 倒计时
	 */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new Timer();
        elapsedSeconds = 0;
        countDownTimer.schedule(new LoginCountdownTask(this), 1000, 1000);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forcing the soft input open and then requesting it for phoneEdit shows the keyboard as
        // the screen resumes.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(phoneEdit, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    /**
     * Chooses the fallback from the last successful command-20 reply. With both long_code and
     * exCode non-empty, it offers an action sheet (SMS at index 0, phone at index 1). With only
     * long_code, it starts the SMS fallback; with only exCode, it shows the voice dialog; with
     * neither, it does nothing.
     */
    private void showUnreceiveOptions() {
        if (!codeResponse.getLong_code().equals("")
                && !codeResponse.getExCode().equals("")) {
            ActionSheet.createBuilder(this, getFragmentManager()).setCancelButtonTitle("取消")
                    .setOtherButtonTitles("通过短信", "通过电话").setCancelableOnTouchOutside(true)
                    .setListener(this).show();
            return;
        } else if (!codeResponse.getLong_code().equals("")) {
            startSmsFallback();
        } else if (!codeResponse.getExCode().equals("")) {
            showVoiceCodeDialog();
        }
    }

    /**
     * Shows a loading dialog, opens the SMS composer prefilled from codeResponse, and restarts
     * voiceTimer to run LoginPollTask after 2 s and then every 5 s. While voiceTimer exists,
     * failed login replies neither dismiss this dialog nor show a toast.
     */
    private void startSmsFallback() {
        dismissLoading();
        loadingDialog = new CommonProgressDialog.Builder(LoginActivity.this)
                .setMessage1(getString(R.string.login_dialog_loading)).show();
        sendSmsIntent();
        cancelVoiceTimer();
        voiceTimer = new Timer();
        voiceTimer.schedule(new LoginPollTask(this), 2000, 5000);
    }

    private void showVoiceCodeDialog() {
        dismissConfirmDialog();
        // Any earlier dialog is dismissed first; the right button (确定) goes to SendCodeListener
        // and the left button (取消) to LoginButtonListener.
        confirmDialog = new CommonDialog.Builder(LoginActivity.this)
                .setTitle("获取语音验证码")
                .setContent("验证码将以电话形式通知您，请注意接听")
                .setButtonMessage("取消", "确定")
                .setRightButtonInterface(new SendCodeListener(this))
                .setLeftButtonInterface(new LoginButtonListener(this)).show();
    }
    
    final void dismissConfirmDialog(){
        if(confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void sendSmsIntent() {
        // smsto: opens a composer addressed to sms_num, and the sms_body extra fills in
        // sms_content.
        Uri uri = Uri.parse("smsto:" + codeResponse.getSms_num());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", codeResponse.getSms_content());
        startActivity(it);
    }

    private void dismissProgress() {
        // Returns early when the activity is finishing, leaving the dialog and its reference as
        // they are.
        if (isFinishing()) {
            return;
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before finishing so the caller sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
    /**
     * Starts false, and while it is false, taps on the get-code text do nothing; requestCode and
     * onDestroy clear it.
     */
    boolean canRequestCode = false;// 是否可以获取验证码
    private final int defaultMode = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_text_back:// 返回
            case R.id.login_back_iv: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            // Checks run in order: an empty number shows the input-phone toast, a number failing
            // isValidPhone shows the invalid-number toast, and only then is the code requested.
            case R.id.login_get_caption_tv: {
                if (canRequestCode) {
                    phoneNumber = phoneEdit.getText().toString();
                    if ((phoneNumber == null) || phoneNumber.equals("")) {
                        ToastUtils
                                .show(getApplicationContext(), R.string.toast_show_input_phonenum);
                        return;
                    }
                    if (!isValidPhone(phoneNumber)) {
                        ToastUtils.show(getApplicationContext(), R.string.toast_show_lose_phonenum);
                        return;
                    }
                    requestCode(phoneNumber);//请求验证码
                    hideKeyboard();
                }
                break;
            }
            case R.id.btn_unreceive: {
                // codeResponse is only set after a successful command 20, so before that this
                // button does nothing.
                if (codeResponse != null) {
                    showUnreceiveOptions();//未收到验证码时的处理
                }

                break;
            }
            case R.id.login_yes_tv: {// 登录
                verifyCode = codeEdit.getText().toString();
                phoneNumber = phoneEdit.getText().toString();
                // If either field is empty, the click ends without a message.
                if ((verifyCode == null) || verifyCode.equals("") || (phoneNumber == null)
                        || phoneNumber.equals("")) {
                    return;
                }

                if (verifyCode == null || verifyCode.equals("")) {
                    ToastUtils.show(getApplicationContext(), R.string.toast_show_input_code);
                    return;
                }
                if ((phoneNumber == null) || phoneNumber.equals("")) {
                    ToastUtils.show(getApplicationContext(), R.string.toast_show_input_phonenum);
                    return;
                }
                if (!isValidPhone(phoneNumber)) {
                    ToastUtils.show(getApplicationContext(), R.string.toast_show_lose_phonenum);
                    return;
                }
                // Codes shorter than 4 characters are rejected; for example, "123" fails and
                // "1234" passes.
                if (verifyCode.length() < 4) {
                    ToastUtils.show(getApplicationContext(), R.string.toast_show_lose_code);
                    return;
                }
                // This loading dialog is dismissed at the start of onRequestFinish when the reply
                // arrives.
                dismissProgress();
                progressDialog = new CommonProgressDialog.Builder(this).setMessage1(
                        getString(R.string.login_dialog_loading)).show();// 显示登陆加载
                login(phoneNumber, verifyCode);//登录
                hideKeyboard();
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.login_activity);
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        getCodeText = (TextView) findViewById(R.id.login_get_caption_tv);
        getCodeText.setOnClickListener(this);
        loginText = (TextView) findViewById(R.id.login_yes_tv);
        loginText.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.login_back_iv);
        backImage.setOnClickListener(this);
        findViewById(R.id.base_text_back).setOnClickListener(this);
        unreceiveButton = (Button) findViewById(R.id.btn_unreceive);
        unreceiveButton.setOnClickListener(this);
        findViewById(R.id.login_title).setOnClickListener(new LoginServerSettingClickListener(this));
        phoneEdit.addTextChangedListener(new LoginPhoneTextWatcher(this));// 电话
        codeEdit.addTextChangedListener(new LoginCodeTextWatcher(this));// 验证码
        // Receives the what-1, arg1 -1 message posted on the failure paths of login and
        // onRequestFinish.
        handler = new LoginCountdownHandler(this);
        request = new RequestManager();
        
        setTheme(R.style.ActionSheetStyleiOS7);
    }

    @Override
    protected void onDestroy() {
        // Releases the request manager and cancels both timers so their tasks stop firing once the
        // screen is gone.
        if (request != null) {
            request.destroy();
        }
        request = null;
        canRequestCode = false;
        cancelCountDown();
        cancelVoiceTimer();
        super.onDestroy();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the button order given in showUnreceiveOptions: 0 is the SMS option and 1
        // is the phone option.
        switch (index) {
            case 0:// 短信
                startSmsFallback();
                break;
            case 1:// 语音
                showVoiceCodeDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }
    /**
	 * 服務器請求結果返回處理
	 */
    @Override
    public void onRequestFinish(int cmdId, boolean ok, ApiRequest response, String errmsg) {
        // Every reply dismisses the progress dialog first. A failed request also deletes the
        // stored id and session, shows errmsg when it is non-empty, posts the failure message and
        // stops the countdown.
        dismissProgress();
        if (!ok) {
            SharedPrefs.delete(this, "galmelio_id");
            SharedPrefs.delete(this, "session");
            if (errmsg != null && !errmsg.equalsIgnoreCase("") && !isFinishing()) {
                ToastUtils.show(BaseApplication.getAppContext(), errmsg);// 提示信息
            }
            handler.obtainMessage(1, -1, 0).sendToTarget();
            cancelCountDown();
            return;
        }
        // A successful call with no parsed response posts the failure message and shows the
        // network toast, but leaves the countdown running.
        if (response == null) {
            handler.obtainMessage(1, -1, 0).sendToTarget();
            if (!isFinishing()) {
                ToastUtils.show(this, R.string.toast_internet_fail);
            }
            return;
        }
        int code = response.getCode();
        // For command 20, a non-zero code shows the server's message and stops the countdown; code
        // 0 keeps the reply for the unreceive options and counts down from its time length.
        if (cmdId == 20 && (response instanceof SendVcodeRequest)) {
            if (code != 0) {
                if (!isFinishing()) {
                    ToastUtils.show(this, response.getMessage());
                }
                handler.obtainMessage(1, -1, 0).sendToTarget();
                cancelCountDown();
                return;
            } else {
                codeResponse = (SendVcodeRequest) response;
                countDown = codeResponse.getTimeLen();
                startCountDown();//获取验证码，启动定时器
            }
        } else if (cmdId == 21
                && (response instanceof VcodeValidateResponse)) {
            // Reads back the values that login() wrote before sending.
            String session = SharedPrefs.readString(this, "session", null);
            String galmelio_id = SharedPrefs.readString(this, "galmelio_id", null);

            // Success needs code 0 plus a non-empty session, phone number and id; it then stores
            // the account and the logged-in flag, returns RESULT_OK and finishes.
            if (code == 0 && session != null && !session.equalsIgnoreCase("") && phoneNumber != null
                    && !phoneNumber.equalsIgnoreCase("") && galmelio_id != null
                    && !galmelio_id.equalsIgnoreCase("")) {// 登入成功
                dismissLoading();// 消除对话框
                cancelVoiceTimer();//数字验证成功，取消定时器
                SharedPrefs.write(getApplicationContext(), "user_account", phoneNumber);// 写入账号信息：手机号码
                SharedPrefs.write(getApplicationContext(), "key_user_Login", true);// 写入账号信息：登入状态
                if (!isFinishing()) {
                    ToastUtils.show(this, R.string.toast_login_ok);
                }
                setResult(RESULT_OK);
                finish();
            } else {// 短信验证码登入失败
                // While voiceTimer exists, a failed validation is silent and keeps the stored
                // values. Only without it is the loading dialog dismissed, the failure reported,
                // and the id, account and session deleted.
                if (voiceTimer == null) {
                    dismissLoading();
                    handler.obtainMessage(1, -1, 0).sendToTarget();// 发送handle
                    if (!isFinishing()) {
                        ToastUtils.show(this, R.string.toast_login_fail);
                    }
                    SharedPrefs.delete(this, "galmelio_id");
                    SharedPrefs.delete(this, "user_account");
                    SharedPrefs.delete(this, "session");
                }

            }
        } else if (cmdId == 36
                && (response instanceof SendYyVcodeRequest)) {
            if (code == 0) {
                if (!isFinishing()) {
                    ToastUtils.show(getBaseContext(), "稍等接听电话获取验证码！");
                }
            } else {
                if (!isFinishing()) {
                    ToastUtils.show(getBaseContext(), "请重新发送请求！");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        showKeyboard();
        super.onResume();
    }
}
