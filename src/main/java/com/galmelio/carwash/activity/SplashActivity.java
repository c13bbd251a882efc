/*
 * Shows a splash screen with the app version, starts an update check, and after 2000 ms picks the
 * next screen and finishes. The guide screen comes first until its flag is set. After that, the ad
 * screen is chosen when a cached ad picture exists, and a request 55 is also fired; otherwise
 * MainActivity or CityListActivity is chosen depending on the city cache. A separate activation
 * path sends a code as request 12. On success it writes a signature file and enters after 3000 ms,
 * and all delayed steps run through SplashHandler.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.AppBannerEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ActivateCodeRequest;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.FirstJumpStatisRequest;
import com.galmelio.carwash.utils.AppUpdater;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.AsJni;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class SplashActivity extends BaseActivity implements RequestListener {

	/**
	 * Message codes for SplashHandler; each is dispatched by value in handleMessage.
	 */
	private static final int ACTIVE_SUCCESS_NOTIFY = 3;
	private static final int MSG_ENTER_TO_APP = 1;
	private static final int MSG_NOTIFY = 2;
	SplashHandler handler = null;
	View splashBg = null;
	View splashActive = null;
	/**
	 * Resolved under getFilesDir() by writeCodeToLocation.
	 */
	private String activeFileName = "active.dat";
	EditText activeCodeEdit = null;
	private Button activeButton = null;
	private CommonDialog dialog=null;
	private View.OnClickListener clickListener = new ActiveCodeSubmitListener(this);

	/**
	 * Gives text such as "2.3.1(231)", combining the version name with the version code.
	 */
	private String getVersionWithCode() throws PackageManager.NameNotFoundException {
		PackageInfo pinfo = getPackageManager().getPackageInfo(
				getPackageName(), 0);
		return pinfo.versionName + "(" + pinfo.versionCode + ")";
	}

	/**
	 * The delayed message lets the splash stay visible for 2000 ms before enterNextScreen runs.
	 */
	private void showSplashThenEnter() {
		splashBg.setVisibility(View.VISIBLE);
		splashActive.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(MSG_ENTER_TO_APP, 2000);
	}

	/**
	 * 进入到下一个界面
	 */
	private void enterNextScreen() {
		// If the version lookup throws, version stays null and the picture key below ends in
		// "null".
		String version = null;
		try {
			version = AppUpdater.getInstance().getVersionName(
					BaseApplication.getAppContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isFirst = SharedPrefs.readBoolean(
				BaseApplication.getAppContext(), "guide_2015_12_30", false);
		String picUrl = SharedPrefs.readString(
				BaseApplication.getAppContext(), "pic_url" + version, "");
		// A non-null bitmap is taken as proof that the ad picture is on hand; a null one skips the
		// ad screen.
		Bitmap bmp = AppUtils.ExistPic(picUrl);
		// 跳到广告页
		if (isFirst) {
			if (bmp != null) {
				requestAdvertisement();
				Intent intent = new Intent(getApplicationContext(), AdavertisementActivity.class);
				intent.putExtra(AdavertisementActivity.PIC_URL, picUrl);
				startActivity(intent);
			} else {
				if (CityCache.getInstance().isCityCached()){
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
				}else{
					startActivity(new Intent(getApplicationContext(),
							CityListActivity.class));
				}
			}
		} else {
			startActivity(new Intent(getApplicationContext(),
					GuideViewActivity.class));
		}


		// Finishing removes the splash from the back stack, whichever screen was started.
		finish();
	}

	/**
	 * Sends the saved jump id, -1 if none, as request 55. onRequestFinish ignores a successful
	 * FirstJumpStatisRequest reply to it.
	 */
	private void requestAdvertisement(){
		int jumpId = SharedPrefs.readInt(
				BaseApplication.getAppContext(), "jump_id", -1);
		Map<String, String> params = new HashMap<>();
		params.put("id", jumpId + "");
		params.put("num_display", "1");

		if (requestHelper == null) {
			requestHelper = new RequestManager();
		}
		requestHelper.startRequest(this,
				55,
				0, params, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		handler = new SplashHandler(this);
		splashBg = findViewById(R.id.splash_bg);
		splashActive = findViewById(R.id.splash_active);
		findViewById(R.id.splash_call).setOnClickListener(
				new CompanyCallClickListener(this));
		TextView versionTextView = (TextView) findViewById(R.id.version);
		try {
			versionTextView.setText(getVersionWithCode());
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		splashBg.setVisibility(View.VISIBLE);
		splashActive.setVisibility(View.GONE);
		// The completion listener registered here is cleared in onPause once the activity is
		// finishing.
		AppUpdater.getInstance().setDownCompletedHandler(new SplashCompletionListener(this));
		AppUpdater.getInstance().checkMyAppVersion(this, null);
		showSplashThenEnter();
	}

	@Override
	protected void onPause() {
		AppUpdater.getInstance().onPause(this);
		// Only when finishing: the pending MSG_ENTER_TO_APP is removed, so enterNextScreen cannot
		// start a second screen after the activity is gone.
		if (isFinishing()) {
			AppUpdater.getInstance().setDownCompletedHandler(null);
			handler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	@Override
	public void onRequestFinish(int requestId, boolean success, ApiRequest data,
			String error) {
		dismissProgress();
		// For request 12, a failed check posts the failure text and a passed check with code 0
		// posts ACTIVE_SUCCESS_NOTIFY. A passed check with a nonzero code does nothing. Other
		// failures show their error text, if any.
		if(success&&data!=null&&data instanceof ActivateCodeRequest){
			ActivateCodeRequest model=(ActivateCodeRequest)data;
			boolean isSucessd=model.getActiveCodeCheckResult();
			int code=data.getCode();
			if(requestId==12){
				if(!isSucessd){
					handler.obtainMessage(MSG_NOTIFY, getString(R.string.splash_active_fail_alert)).sendToTarget();
				}else if(isSucessd&&code==0){
					handler.obtainMessage(ACTIVE_SUCCESS_NOTIFY).sendToTarget();
				}
				
			}
			
		}else {
			if (success&&data!=null&&data instanceof FirstJumpStatisRequest){
				return;
			}else if(error != null && !error.equalsIgnoreCase("")){
				ToastUtils.show(BaseApplication.getAppContext(), error);
			}
		}
	}

	@Override
	protected void onResume() {
		AppUpdater.getInstance().onResume(this);
		super.onResume();
	}
	/**
	 * 读取文件
	 * 
	 * @param fileName
	 *            文件路径
	 * @return 读取到的文件内容
	 * @throws IOException
	 */
	public String readFile(String fileName) throws IOException {
		// Sizes the buffer from available() and decodes it as UTF-8; a read error is printed and
		// the empty string is returned, and only close() can throw.
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null)
				fin.close();
		}
		return res;
	}

	/**
	 * Replaces any open progress dialog before sending the code as request 12.
	 */
	public void startSendActiveCode(String activeCode) {
		dismissProgress();
		progressDialog = new CommonProgressDialog.Builder(this).setMessage1(
				"正在验证激活码...").show();
		Map<String, String> params = new HashMap<>();
		params.put("code", activeCode);

		if (requestHelper == null) {
			requestHelper = new RequestManager();
		}
		requestHelper.startRequest(this,
				12,
				0, params, this);
	}

	/**
	 * 将激活码(内容为device_id加密字串)写入指定文件
	 * 
	 * @param context
	 *            上下文环境
	 * @return 是否成功
	 */
	public boolean writeCodeToLocation(Context context) {
		// Stores the signature that AsJni derives from the device id plus a fixed suffix. On an
		// IOException it shows the message and returns false, which stops the handler from
		// entering the app.
		boolean success = true;
		String fname = getFilesDir() + "/" + activeFileName;
		try {
			String deviceId = AppUtils.getDeviceID(context);
			String dstr = deviceId + "@acme";
			String text = AsJni.TServerGetSigniture(dstr);
			writeFile(fname, text);
		} catch (IOException e) {
			success = false;
			ToastUtils.show(this, e.getMessage());
		}
		return success;
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            文件路径
	 * @param content
	 *            写入内容
	 * @throws IOException
	 *             抛错
	 */
	public void writeFile(String fileName, String content) throws IOException {
		// A null content writes an empty file instead of failing.
		String str = content;
		if (str == null) {
			str = "";
		}
		FileOutputStream fout = null;
		try {
			// The false flag truncates any existing file, so each write replaces the old
			// signature.
			fout = new FileOutputStream(fileName, false);
			byte[] bytes = str.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			// Any failure, not only an I/O one, reaches the caller as an IOException carrying the
			// original message.
			throw new IOException(e.getMessage());
		} finally {
			if (fout != null)
				fout.close();
		}
	}

	/**
	 * Static, with only a weak reference to the activity, so delayed messages in the queue do not
	 * keep a finished activity in memory.
	 */
	static class SplashHandler extends Handler {

		private WeakReference<SplashActivity> activityRef = null;
		public SplashHandler(SplashActivity act) {
			activityRef = new WeakReference<SplashActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the activity has been collected is dropped.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			SplashActivity act = activityRef.get();
			switch (msg.what) {
			case MSG_ENTER_TO_APP:
				act.enterNextScreen();
				break;
			case MSG_NOTIFY:
				String str = (String) msg.obj;
				if(str != null && !str.equalsIgnoreCase("")){
					ToastUtils.show(act, str);
				}
				break;
			case ACTIVE_SUCCESS_NOTIFY:
				// 写入激活信息并显示splashBg
				if (act.writeCodeToLocation(act)) {
					InputMethodManager input = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
					input.hideSoftInputFromWindow(act.activeCodeEdit.getWindowToken(), 0); // 强制隐藏键盘
					act.splashBg.setVisibility(View.VISIBLE);
					act.splashActive.setVisibility(View.GONE);
					// Waits 3000 ms after activation before entering, instead of the 2000 ms used
					// on a normal start.
					this.sendEmptyMessageDelayed(MSG_ENTER_TO_APP, 3000);
				}
				break;
			}
		}
	}
	
	public static ArrayList<AppBannerEntity> bannerList = new ArrayList<>();
	private RequestManager requestHelper;
	private CommonProgressDialog progressDialog;

	private void dismissProgress() {
		// Skipped while finishing, so progressDialog keeps its reference then.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
