package com.galmelio.carwash.guaguaweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Hashtable;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class GuaguaWebViewClient extends WebViewClient {
	private static final String TAG = "GuaGuaWebViewClient";

	private final GuaWebBridge listener;
	private boolean clearHistoryPending = false; // 是否需要清除历史记录
	boolean pageLoading;
	private Hashtable<String, LoginCredentials> authenticationTokens = new Hashtable<String, LoginCredentials>();

	public GuaguaWebViewClient(GuaWebBridge listener) {
		this.listener = listener;
	}

	/**
	 * 清除登陆账号密码
	 */
	public void clearAuthenticationTokens() {
		authenticationTokens.clear();
	}

	/**
	 * Gets the authentication token.
	 * 
	 * In order it tries: 1- host+realm key (exact token for the
	 * authentication) 2- host-only token 3- realm-only token 4- default
	 * global credentials (empty key)
	 * 
	 * @param host
	 *            the host for which the credentials must be returned
	 * @param realm
	 *            the full realm for which the credentials must be returned
	 * @return the authentication token or null if did not exists
	 */
	public LoginCredentials getAuthenticationToken(String host, String realm) {
		LoginCredentials credentials = null;

		credentials = authenticationTokens.get(host.concat(realm));

		if (credentials == null) {
			credentials = authenticationTokens.get(host);

			if (credentials == null) {
				credentials = authenticationTokens.get(realm);
			}

			if (credentials == null) {
				credentials = authenticationTokens.get("");
			}
		}

		return credentials;
	}

	/**
	 * When web page finished loading notify the listener.
	 * 
	 * @param view
	 * @param url
	 */
	public void onPageFinished(WebView view, String url) {
		Log.i("yy", "onPageFinished+url:" + url);
		super.onPageFinished(view, url);
		if (listener != null) {
			listener.onPageFinished(view, url);
		}

		if (pageLoading || url.startsWith("about:")) {
			pageLoading = false;
			if (clearHistoryPending) {
				view.clearHistory();
				clearHistoryPending = false;
			}
		}
	}

	/**
	 * Notify the host application that a page has started loading. This method
	 * is called once for each main frame load so a page with iframes or
	 * framesets will call onPageStarted one time for the main frame. This also
	 * means that onPageStarted will not be called when the contents of an
	 * embedded frame changes, i.e. clicking a link whose target is an iframe.
	 *
	 * @param view
	 *            The webview initiating the callback.
	 * @param url
	 *            The url of the page.
	 * @param bitmap
	 *            the icon of web site
	 */
	public void onPageStarted(WebView view, String url, Bitmap bitmap) {
		Log.i("yy", "onPageStarted+url:" + url);
		super.onPageStarted(view, url, bitmap);
		pageLoading = true;
		if (listener != null) {
			listener.onPageStarted(view, url);
		}
	}

	@Override
	@TargetApi(21)
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		super.onReceivedClientCertRequest(view, request);
	}

	/**
	 * Report an error to the host application. These errors are unrecoverable
	 * (i.e. the main resource is unavailable). The errorCode parameter
	 * corresponds to one of the ERROR_* constants.
	 * 
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param errorCode
	 *            The error code corresponding to an ERROR_* value.
	 * @param description
	 *            A String describing the error.
	 * @param failingUrl
	 *            The url that failed to load.
	 */
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (pageLoading) {
			FileLogger.d(TAG, String.format(
					"CordovaWebViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode,
					description, failingUrl));

			if (listener != null) {
				listener.onReceivedError(view, errorCode, description, failingUrl);
			}

			if (view.canGoBack()) {
				view.goBack();
			} else {
				// 清空界面内容
				view.loadUrl("javascript:document.body.innerHTML=\"\"");
				if (errorCode == -10) {
					if (view.canGoBack()) {
						view.goBack();
					} else {
						super.onReceivedError(view, errorCode, description, failingUrl);
					}
				}
			}
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {
		LoginCredentials token = getAuthenticationToken(host, realm);
		if (token != null) {
			handler.proceed(token.getUserName(), token.getPassword());
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * On received ssl error.
	 * 
	 * @param view
	 *            the view
	 * @param handler
	 *            the handler
	 * @param error
	 *            the error
	 */
	@TargetApi(8)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		final String packageName = listener.getContext().getPackageName();
		final PackageManager pm = listener.getContext().getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				// debug = true
				handler.proceed();
			} else {
				// debug = false
				super.onReceivedSslError(view, handler, error);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// When in doubt, lock it out!
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * 删除登陆账户
	 */
	public LoginCredentials removeAuthenticationToken(String host, String realm) {
		return authenticationTokens.remove(host.concat(realm));
	}

	/**
	 * 设置登陆验证信息
	 * 
	 */
	public void setAuthenticationToken(LoginCredentials authenticationToken, String host,
			String realm) {

		if (host == null) {
			host = "";
		}
		if (realm == null) {
			realm = "";
		}

		authenticationTokens.put(host.concat(realm), authenticationToken);
	}

	/**
	 * 开始加载url
	 * 
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param url
	 *            The url to be loaded.
	 * @return true to override, false for default behavior
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("yy", "shouldOverrideUrlLoading+url:" + url);
		return listener.shouldOverrideUrlLoading(view, url);
	}

}
