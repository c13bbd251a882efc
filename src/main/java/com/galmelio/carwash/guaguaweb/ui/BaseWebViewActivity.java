/*
 * Standalone screen showing one H5 page in a WebViewFragment below a TitleLayout. Callers start it
 * through the static starters, which put the URL under FLAG_WEB_URL. onCreate reads the URL back
 * and hands it to the fragment, and the fragment's title updates call back into setTitle and
 * setRightTitle here.
 */
package com.galmelio.carwash.guaguaweb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eldanex.god.R;
import com.galmelio.carwash.activity.BaseActivity;
import com.galmelio.carwash.widget.TitleLayout;

public class BaseWebViewActivity extends BaseActivity{
	TitleLayout titleLayout;
	WebViewFragment webFragment;
	
	private void loadFragment(String url) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Kept in a field so BackClickListener can reach the fragment; replace leaves only this
		// fragment in the container.
		webFragment = new WebViewFragment(url);
		transaction.replace(R.id.content_fragment, webFragment);
		transaction.commit();
	}
	
	public static void startWebActivity(Activity parent, String webUrl) {
		Intent intent = new Intent(parent, BaseWebViewActivity.class);
		intent.putExtra(WebViewFragment.FLAG_WEB_URL, webUrl);
		parent.startActivity(intent);
	}
	
	/**
	 * resultCode is passed as the request code, so the parent gets it back in onActivityResult.
	 */
	public static void startWebActivityForResult(Activity parent, String webUrl, int resultCode) {
		Intent intent = new Intent(parent, BaseWebViewActivity.class);
		intent.putExtra(WebViewFragment.FLAG_WEB_URL, webUrl);
		parent.startActivityForResult(intent, resultCode);
	}

	public void initLeftTitle() {
		titleLayout.setLeftClickListener(new BackClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview_activity);
		
		// Must run before initLeftTitle, which uses titleLayout without a null check.
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		initLeftTitle();
		
		loadFragment(getIntent().getStringExtra(WebViewFragment.FLAG_WEB_URL));
	}
	
	public void setRightTitle(String right, View.OnClickListener paramOnClickListener) {
		if(titleLayout != null) {
			titleLayout.setRightTitle(right);
			titleLayout.setRightClickListener(paramOnClickListener);
		}
	}
	
	public void setTitle(String paramString, View.OnClickListener paramOnClickListener) {
		if(titleLayout != null) {
			titleLayout.setTitle(paramString);
			// The listener goes on the whole title layout, not only on its text.
			titleLayout.setOnClickListener(paramOnClickListener);
		}
	}

}
