/*
 * Shows the service agreement from a bundled HTML asset in a WebView with JavaScript turned off,
 * with an exit action in the title bar and an agree button. The launching intent's "isCitycached"
 * flag, false when absent, is passed on to AgreementButtonListener, which handles the agree tap.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldanex.god.R;
import com.galmelio.carwash.widget.TitleLayout;

/**
 * 服务协议界面
 *
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle("服务协议");
        titleLayout.setLeftTitle("退出");
        titleLayout.setLeftClickListener(new AgreementCloseListener(this));

        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/guagua_protocol.html");
        boolean isCitycached = getIntent().getBooleanExtra("isCitycached", false);
        findViewById(R.id.tv_agree).setOnClickListener(new AgreementButtonListener(this, isCitycached));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu comes from R.menu.agreement; returning true makes it shown.
        getMenuInflater().inflate(R.menu.agreement, menu);
        return true;
    }

}
