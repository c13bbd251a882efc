/*
 * Shows a web page taken from the intent, appending platform, version and user id to the URL, and
 * copies matching cookies from the app's cookie store into the WebView before loading. Links with
 * the guagua scheme are handled as app commands rather than pages. A login link clears stored
 * session data and opens LoginActivity. A successful login reloads the page with platform and
 * version parameters, and any other result closes the screen. Share links open a share dialog,
 * back links finish, and buy and map links leave the web view.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.UrlOverrideListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CustomWebView;
import com.galmelio.carwash.widget.ShareDialog;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础webview页面.
 *
 */
public class WebviewActivity extends BaseActivity implements ShareListener,UrlOverrideListener,CustomWebView.PageListener{
	/**
	 * Intent extra keys: URL carries the page address and NOT_SAVE_HISTORY a boolean read in
	 * onCreate, false when absent.
	 */
	public static final String URL = "url";
	public static final String NOT_SAVE_HISTORY = "need_save_history";
	
	public static boolean USE_CASH_BALANCE = false;

	private ShareDialog shareDialog;
	protected String url = "";

	protected View backButton = null;

	protected TextView titleView = null;

	protected CustomWebView webView = null;
	private final int loginRequestCode = 1;

	/**
	 * Clears every WebView cookie, then sets name=value for each stored cookie whose domain string
	 * equals the URL's host exactly. A cookie that throws, e.g. from a malformed URL or a null
	 * domain, is skipped and the loop goes on.
	 */
	private void syncCookies(WebView view, String url){
		CookieSyncManager.createInstance(this);
		//为要访问的页面设置cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		List<HttpCookie> cookies = BaseApplication.mCookieStore.getCookies();
		String host = null;
		for (HttpCookie cookie : cookies){
			try {
				URL urlObject = new URL(url);
				host = urlObject.getHost();
				if(cookie.getDomain().equals(host)){
					cookieManager.setCookie(url,cookie.getName() + "=" + cookie.getValue());
					CookieSyncManager.getInstance().sync();
				}
			} catch (Exception e) {

			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the login started by a guagua login link are handled here; every
		// result is still passed to the superclass afterwards.
		if(requestCode == loginRequestCode){
			if(resultCode == RESULT_OK){

				HashMap<String,String> params = new HashMap<>();
				params.put("platform",this.getString(R.string.platform));
				params.put("version", AppUtils.getVersionName(this));

				String reloadUrl = "";
				String fragment = "";
				String baseUrl = "";
				if(url != null){
					// Splits at the first '?', e.g. a.html?x=1&y=2 gives base a.html and query
					// x=1&y=2; a trailing '?' leaves both empty, so the whole URL is reloaded as
					// is.
					int hashIndex = this.url.indexOf("?");
					if(hashIndex != -1 && hashIndex < this.url.length() -1){
						fragment = this.url.substring(hashIndex+1);
						baseUrl = this.url.substring(0,hashIndex);
					}

					if(fragment != null && !fragment.equalsIgnoreCase("") && baseUrl != null && !baseUrl.equalsIgnoreCase("")){
						/**
						 * 如果原地址带参数，则去掉地址里的参数，把这些参数和平台、版本参数一起传入重新加载。
						 */
						Map<String,String> newParams = new HashMap<>();
						String[] tempParamPairs = fragment.split("&");
						String[] tempSingleParams = null;
						reloadUrl = baseUrl;
						for(String singlePair : tempParamPairs){
							// Pairs without exactly one '=' are dropped, e.g. flag, a= or a=b=c.
							tempSingleParams = singlePair.split("=");
							if(tempSingleParams.length != 2){

							}else{
								newParams.put(tempSingleParams[0],tempSingleParams[1]);
							}
						}

						// Platform and version go in last, so they replace any same-named values
						// from the old query.
						newParams.putAll(params);

						syncCookies(webView, url);
						webView.loadUrl(reloadUrl,newParams);
						// History saving is switched off after the reload, so back handling that
						// reads getNotSaveHistory closes the screen instead of going back.
						webView.setNotSaveHistory(true);

					}else{
						/**
						 * 地址里没有参数，直接带平台、版本参数加载
						 */
						syncCookies(webView, url);
						webView.loadUrl(url,params);
						webView.setNotSaveHistory(true);
					}
				}
			}else{
				// Any login result other than RESULT_OK closes this screen.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);

		titleView = (TextView) findViewById(R.id.base_title_name);
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
		webView = (CustomWebView) findViewById(R.id.webview_in_activity);
		webView.setTitleReceivedListener(this);
		webView.setCallParentInterface(this);

		backButton = findViewById(R.id.base_title_back);

		findViewById(R.id.base_text_back).setOnClickListener(new WebBackClickListener(this));
		
		backButton.setOnClickListener(new WebBackOrExitListener(this));

		Intent intent = getIntent();

		if(intent != null){
			url = intent.getStringExtra(URL);
			if(!TextUtils.isEmpty(url)){
				// Picks & or ? so the extra parameters join any existing query, e.g. page?x=1
				// becomes page?x=1&platform=... while page becomes page?platform=....
				if (url.indexOf("?") >= 0){
					url = url + "&";
				}else{
					url = url + "?";
				}
				url = url + "platform=" + this.getString(R.string.platform) +
						"&version=" + AppUtils.getVersionName(this);
				url += "&userid="+ ProfileEntity.getInstance().getUserId();

			}

			syncCookies(webView, url);

			webView.loadUrl(url);
			webView.setNotSaveHistory(intent.getBooleanExtra(NOT_SAVE_HISTORY, false));

		}
	}

	@Override
	protected void onDestroy() {

		// The WebView is destroyed and its field nulled, so later callbacks that check webView for
		// null skip it.
		url = "";

		if(webView != null){
			webView.destroy();
		}

		webView = null;

		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onError(ShareListener.ShareResult result) {
		
	}

	@Override
	public void onPageFinished(boolean hasError) {
		
	}

	@Override
	public void onPageStarted(boolean hasError) {
		
	}

	@Override
	public void onSuccess(String result) {
		
	}

	@Override
	public void onTitleReceived(String title) {
		if(titleView != null){
			titleView.setText(title);
		}
	}

	public void share(String title,String url,String text){
		shareDialog = new ShareDialog.Builder(this)
		.setTitle(title)
		.setUrl(url)
		.setText(text)
		.show();
	}



	@Override
	public void shouldOverrideUrlLoading(WebView view, String urlString) {
		// Null or empty links are ignored.
		if(urlString == null || urlString.equalsIgnoreCase("")){
			return;
		}

		URL url = null;
		try {
			// The handler lets new URL accept the guagua scheme, which has no built-in handler; a
			// malformed link leaves url null and nothing further happens.
			NullUrlStreamHandler handler = new NullUrlStreamHandler(this);
			url = new URL(null,urlString,handler);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if(url != null && "guagua".equalsIgnoreCase(url.getProtocol())){
			String host = url.getHost();

			String content = url.getQuery();

			// Links such as guagua://back or guagua://login carry no query.
			String strs[] = content != null ? content.split("=",2) : new String[0];

			// content becomes the text after the first '=' of the query, e.g. query page=map gives
			// map, and is used by the buycoupon and map checks at the end.
			content = strs.length > 1 ? strs[1] : null;

			if("share".equalsIgnoreCase(host)){
				// Share parameters are read from the raw link and URL-decoded, and a share needs
				// both url and content while title may be missing.
				int index = urlString.indexOf("?");
				if(index >=0){
					String queryString = urlString.substring(index+1);
					String params[] = queryString.split("&");
					String url_ = null;
					String content_ = null;
					String title_ = null;
					if(params != null)
					for(int i=0;i<params.length;i++){
						String pair[] = params[i].split("=",2);
						if(pair == null || pair.length != 2){
							continue;
						}
						if(TextUtils.equals(pair[0].toLowerCase(), "url")){
							url_ = URLDecoder.decode(pair[1]);
						}
						if(TextUtils.equals(pair[0].toLowerCase(), "content")){
							content_ = URLDecoder.decode(pair[1]);
						}
						if(TextUtils.equals(pair[0].toLowerCase(), "title")){
							title_ = URLDecoder.decode(pair[1]);
						}
					}
					
					if(url_ != null && content_ != null){
						share(title_, url_, content_);
					}
				}

			}else if("login".equalsIgnoreCase(host)){

				/**
				 * 登录过期，清除敏感数据
				 */
				if (webView != null) {
					// Cache, history and form data are cleared and a blank page loaded so that the
					// expired session's content no longer shows.
					webView.clearCache(true);
					webView.clearHistory();
					webView.clearFormData();
					webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				}
				// Stored session data is removed only when both the id and session keys exist, but
				// the login screen opens either way, with its result handled in onActivityResult.
				if(SharedPrefs.contains(BaseApplication.getAppContext(),"galmelio_id")
						&&SharedPrefs.contains(BaseApplication.getAppContext(),"session")){
					SharedPrefs.delete(BaseApplication.getAppContext(),"galmelio_id");
					SharedPrefs.delete(BaseApplication.getAppContext(),"session");
					SharedPrefs.delete(BaseApplication.getAppContext(),"user_account");
					SharedPrefs.delete(BaseApplication.getAppContext(),"galmelio_profile_full");
					ProfileEntity.getInstance().setProfileEntityNull();

					ToastUtils.show(this, "登录已过期，请重新登录");


				}


				Intent intent = new Intent();
				intent.setClass(WebviewActivity.this, LoginActivity.class);
				startActivityForResult(intent,loginRequestCode);
			}else if("back".equalsIgnoreCase(host)){
				finish();
			}else if(urlString.contains("/slapi/third_party/api/order/detail")){
				if (webView != null) {
					webView.loadUrl(urlString);
				}
				return;
			}else if("buycoupon".equalsIgnoreCase(host)){
				// The text following url= in the raw link is URL-decoded and opened with a VIEW
				// intent; an empty target or any failure shows an error toast instead.
				String strs1[] = urlString.split("url=");
				String buyUrl = strs1.length >= 2 ? strs1[1] : null;
				if(buyUrl == null || buyUrl.equalsIgnoreCase("")){
					ToastUtils.show(this, "\u6253\u5f00\u652f\u4ed8\u5e97\u94fa\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
					return;
				}
				try {
					buyUrl = URLDecoder.decode(buyUrl,"UTF-8");

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri buyUri = Uri.parse(buyUrl);
					intent.setData(buyUri);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.show(this, "\u6253\u5f00\u652f\u4ed8\u5e97\u94fa\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
					return;
				}


			}else if("buycoupon".equalsIgnoreCase(content)){
				// A link with another host whose query value is buycoupon is ignored.
				return;

			}else if("map".equalsIgnoreCase(content)){

				// A map query value opens MainActivity with webview_use_case_balance set to true,
				// then closes this screen.
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("webview_use_case_balance", true);
				startActivity(intent);

				finish();
			}
		}
	}
}
