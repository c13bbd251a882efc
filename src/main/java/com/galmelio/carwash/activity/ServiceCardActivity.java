/*
 * Shows a service card page in a WebView with a skip checkbox. Confirm saves the checkbox choice
 * to preferences and closes the screen. If the intent carried an order, the user is taken on to
 * OrderSuccessActivity.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.utils.PreferenceUtils;

/**
 * 汽车服务卡
 */
public class ServiceCardActivity extends BaseActivity implements View.OnClickListener {


    public static String FLAG_CARINFO_INFO = "ServiceCardActivity_selecter_carinfo";


    private OrderInfoEntity orderInfo;
    public ServiceCardActivity() {
        super("ServiceCardActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_card_activity);
        findViewById(R.id.confirmButton).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.checkBox)).setChecked(PreferenceUtils.getSkipServiceCard());
        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://www.baidu.com");

        // Returning true for every URL means links tapped inside the page do not navigate
        // anywhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        orderInfo =getIntent().getParcelableExtra(OrderSuccessActivity.FLAG_ORDER_INFO);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                // The checkbox state is saved before leaving, whether or not there is an order to
                // show.
                PreferenceUtils.setSkipServiceCard(((CheckBox) findViewById(R.id.checkBox)).isChecked());
                if(orderInfo!=null){
                    Intent intent =new Intent(this,OrderSuccessActivity.class);
                    intent.putExtra(OrderSuccessActivity.FLAG_ORDER_INFO, orderInfo);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }


}
