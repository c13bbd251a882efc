/*
 * WebView with fixed settings (JavaScript, DOM storage, an app cache in a private directory, file
 * access) and its own client classes, which are given this view and so can read pageLoaded,
 * titleListener and parentCallback. Pages load either with a parameter map added as a query string
 * or deferred: setTargetUrl stores a URL that onLayout loads whenever the bounds change to a
 * non-empty size. destroy clears history, form data, cache and view state before releasing the
 * WebView.
 */
package com.galmelio.carwash.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galmelio.carwash.listener.UrlOverrideListener;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class CustomWebView extends WebView {

    //字段
    private String targetUrl  =  "";
    boolean pageLoaded  =  false;
    PageListener titleListener  =  null;
    UrlOverrideListener parentCallback;
    private boolean notSaveHistory = false;

    //构造方法
    public CustomWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }
	
    @SuppressLint({ "SetJavaScriptEnabled", "drawAllocation" })
    private void initSettings(final Context context) {
		clearHistory();
		final WebSettings setting = getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);// r如果使用到js脚本，必须支持javascript，否则无法正常进行页面交互
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(false);
		setting.setLoadsImagesAutomatically(true);
		setting.setLoadWithOverviewMode(true);// 缩放至手机屏幕大小
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setDomStorageEnabled(true);
		setting.setAppCacheMaxSize(8 * 1024 * 1024);
		File cacheDir = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE);
		setting.setAppCachePath(cacheDir.getPath());
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		
		setWebViewClient(new CustomWebViewClient(this) );
		setWebChromeClient(new CustomWebChromeClient(this));
    }

	/**
	 * True for a non-empty URL that starts with guagua or contains the order-detail API path; null
	 * or empty gives false.
	 */
	boolean isGuaguaUrl(String url) {
        return (url!=null&&!url.equalsIgnoreCase("")&&(url.startsWith("guagua")||url.contains("/slapi/third_party/api/order/detail"))) ;
	}

	@Override
	public void destroy() {
        clearHistory();
        clearFormData();
        clearView();
        clearAnimation();
        clearCache(true);
		super.destroy();
	}

	public boolean getNotSaveHistory() {
		return notSaveHistory;
	}

	@Override
	public void loadUrl(String url, Map<String, String> params) {
		if (url != null && !url.equalsIgnoreCase("")) {
			StringBuilder sb = new StringBuilder();
			if (params != null && !params.isEmpty()) {
				Set<Map.Entry<String, String>> entrys = params.entrySet();
				if (entrys != null && !entrys.isEmpty()) {
					sb.append(url.contains("?") ? "&" : "?");
					for (Map.Entry<String, String> entry : entrys) {
						if (entry != null) {
							sb.append(entry.getKey());
							sb.append("=");
							sb.append(entry.getValue());
							sb.append("&");
						}
					}
				}
			}
			loadUrl(url + sb.toString());
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(changed && l != r && t != b && targetUrl != null && ! targetUrl.equalsIgnoreCase("")) {
            loadUrl(targetUrl) ;
		}
	}

	public void setCallParentInterface(UrlOverrideListener uo) {
		parentCallback = uo;
	}

	public void setNotSaveHistory(boolean notSaveHistory) {
		this.notSaveHistory = notSaveHistory;
	}
	
	/**
	 * 实际进行加载的url，重写CustomWebView用于实现延迟进行加载
	 */
	public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl ;
	}

	public void setTitleReceivedListener(PageListener pl) {
        titleListener = pl ;
	}
	
	/**
	 * Set through setTitleReceivedListener and held in titleListener for the client classes.
	 */
	public static interface PageListener {
		void onTitleReceived(String title);
		void onPageStarted(boolean hasError);
		void onPageFinished(boolean hasError);
	}
	
}
