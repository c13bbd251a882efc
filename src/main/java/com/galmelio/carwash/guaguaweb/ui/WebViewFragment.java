/*
 * Hosts an H5 page in a GuaWebBridge and acts as the bridge's listener. Page requests arrive in
 * request and go to the ActionDispatcher by their "action" name. Native events flow back to the
 * page as JSON messages: "pause" and "resume" on visibility changes, and "click" from click. Page
 * start, finish, error and title callbacks drive the progress dialog, a retry dialog and the host
 * activity's title bar. The fragment needs its URL before onCreateView, and without one it closes
 * the activity.
 */
package com.galmelio.carwash.guaguaweb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.eldanex.god.R;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.fragment.BaseFragment;
import com.galmelio.carwash.guaguaweb.FileLogger;
import com.galmelio.carwash.guaguaweb.GuaWebBridge;
import com.galmelio.carwash.guaguaweb.action.ActionDispatcher;
import com.galmelio.carwash.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 承载H5页面的 fragment
 */
public class WebViewFragment extends BaseFragment implements
		GuaWebBridge.BridgeListener {
	public static final String FLAG_WEB_URL = "FLAG_WEB_URL";
	/**
	 * Set in onResume to whichever fragment last became visible; nothing here clears it.
	 */
	public static WebViewFragment topWebViewFragment = null;
	GuaWebBridge webView = null;
	String url;
	private View rootView;
	/**
	 * Holds the listener of the latest startActivityForResult call; a later call replaces it, and
	 * it is kept after the result is delivered.
	 */
	private GuaWebBridge.ActivityResultListener pendingResult = null;
	CommonDialog errorDialog;
	// 事件分发器
	protected ActionDispatcher dispatcher = new ActionDispatcher(this);
	/**
	 * Suppresses the "resume" message on the first onResume, when the page has only just started
	 * loading.
	 */
	private boolean firstShow = true;
	/**
	 * Set by onReceivedError and cleared in onResume; while it is set, onResume reloads url
	 * instead of sending "resume".
	 */
	private boolean loadFailed = false;
	
	/**
	 * Leaves url null, so onCreateView finishes the activity unless url is set first.
	 */
	public WebViewFragment() {
		super();
	}
	
	public WebViewFragment(String url) {
		this.url = url;
	}

	private void setBottomMargin(int paramInt) {
		if (rootView != null) {
			// The cast requires rootView to sit in a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView
					.getLayoutParams();
			lp.bottomMargin = paramInt;
			rootView.setLayoutParams(lp);
		}
	}

	public void click(String uuid) {
		if (webView != null)
			try {

				// Tells the page which element was clicked; the JSONException that put declares is
				// ignored.
				webView.sendAction("click", new JSONObject().put("uuid", uuid));
			} catch (JSONException localJSONException) {
			}
	}

	public void goBack() {
		if (webView != null) {
			// Walks page history first; with none left it closes the activity, except under
			// MainActivity, where it does nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if(!(getActivity() instanceof MainActivity)){
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		if (pendingResult != null) {
			// Hands the result to the listener saved by startActivityForResult below.
			pendingResult.onActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup root, Bundle paramBundle) {
		View view = inflater.inflate(R.layout.base_webview_fragment, null);
		rootView = view;
		WebView webview = (WebView) view.findViewById(R.id.guagua_webview);
		if (webview != null) {
			// Passing this makes the fragment receive the page start, finish, error, title and
			// request callbacks.
			webView = new GuaWebBridge(webview, getActivity(), this);
			if (url != null) {
				webView.loadUrl(url);
			} else {
				getActivity().finish();
			}
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean paramBoolean) {
		super.onHiddenChanged(paramBoolean);
		// Hiding or showing a fragment does not trigger onPause or onResume, so they are called
		// here to send "pause" or "resume" to the page.
		if (paramBoolean) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onPageFinish() {
		hideProgressDialog();
	}

	@Override
	public void onPageStart() {
		// Paired with onPageFinish, which hides the dialog again.
		showProgressDialog("资源加载中");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null)
			try {

				webView.send(new JSONObject().put("action", "pause"));
			} catch (JSONException localJSONException) {
			}
	}

	@Override
	public void onReceivedError() {
		loadFailed = true;
		// Any dialog from an earlier error is dismissed first; the new dialog's right button
		// retries the load and its left button only closes it.
		if(errorDialog != null) {
			errorDialog.dismiss();
		}
		CommonDialog.Builder builder = new CommonDialog.Builder(getActivity()).
				setTitle("提示").
				setContent("加载失败，请检查网络").
				setButtonMessage("取消", "重试"). 
				setRightButtonInterface(new RetryClickListener(this)).
				setLeftButtonInterface(new CancelClickListener(this));
		if(errorDialog == null || (errorDialog != null && !errorDialog.isShowing())) {
			Log.e("yy", "showError");
			errorDialog = builder.show();
		}
	}

	@Override
	public void onReceivedTitle(String paramString) {
		setTitle(paramString, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a visible fragment becomes topWebViewFragment and messages the page.
		if (!isHidden()) {
			topWebViewFragment = this;
			// After a failed load, reloading url takes the place of sending "resume".
			if (loadFailed) {
				if (webView != null)
					webView.loadUrl(url);
			} else {
				if (!firstShow && webView != null)
					try {
						webView.send(new JSONObject().put("action", "resume"));
					} catch (JSONException localJSONException) {
					}
			}
			loadFailed = false;
		    firstShow = false;
			// "bottom_margin" gives 0 when the arguments bundle lacks that key.
			Bundle localBundle = getArguments();
			if (localBundle != null)
				setBottomMargin(localBundle.getInt("bottom_margin"));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a finishing activity destroys the web view; a stop from going to the background
		// keeps the page.
		if ((getActivity().isFinishing()) && (webView != null))
			webView.destroy();
	}

	@Override
	public void request(Object req, GuaWebBridge.ResponseHandler res) {
		FileLogger.d("req", "js request:" + req);
		// instanceof is false for null, so a null request also gets the format-error reply below.
		if(req != null && req instanceof JSONObject) {
			JSONObject json = (JSONObject) req;
			String action = json.optString("action");
			JSONObject data = json.optJSONObject("data");
			// A missing "action" becomes "" and a missing "data" becomes null; the dispatcher
			// receives the handler to reply through.
			dispatcher.doAction(action, data, res);
		} else if (res != null) {
			JSONObject reObj = new JSONObject();
			try {
				reObj.putOpt("code", -1);
				reObj.putOpt("message", "格式错误");

			} catch (JSONException e) {
			}
			res.callback(reObj);
		}
	}
	
	public void setRightTitle(String right, View.OnClickListener paramOnClickListener) {
		// Title changes reach only a MainActivity or BaseWebViewActivity host; any other host
		// ignores them.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setRightTitle(right, paramOnClickListener);
		} else if(getActivity() instanceof BaseWebViewActivity) {
			((BaseWebViewActivity) getActivity()).setRightTitle(right, paramOnClickListener);
		}
	}

	public void setTitle(String paramString, View.OnClickListener paramOnClickListener) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitle(paramString, paramOnClickListener);
		} else if(getActivity() instanceof BaseWebViewActivity) {
			((BaseWebViewActivity) getActivity()).setTitle(paramString, paramOnClickListener);
		}
	}

	@Override
	public void startActivityForResult(GuaWebBridge.ActivityResultListener listener, Intent paramIntent, int paramInt) {
		// Saved first so onActivityResult can route the result back to the bridge; starting from
		// the fragment delivers the result to this fragment.
		pendingResult = listener;
		startActivityForResult(paramIntent, paramInt);
	}

}
