/*
 * Shows a centered, dimmed popup window with an auto-cycling ImageCycleView of InformationEntity
 * items passed in by the launching intent. onCreate sizes the view from the screen width and wires
 * its image clicks to InformationImageClickListener. Cycling runs only between onStart and onStop.
 * Back presses and touches outside are ignored, so the vv_finish view's
 * InformationCloseClickListener is what closes it.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.InformationEntity;
import com.galmelio.carwash.widget.ImageCycleView;

import java.util.ArrayList;

public class InformationEjectActivity extends Activity {
    private ImageCycleView adView;
    /**
     * Passed to setImageResources as the starting position of the cycle.
     */
    public int startIndex = 2;
    ArrayList<InformationEntity> infoList;
    private ImageCycleView.ImageCycleViewListener imageListener = new InformationImageClickListener(this);

    /**
     * Width is 90% of the screen, and height keeps an 8:6.5 ratio: on a 1080 px screen, width is
     * 972 and height is (int)(7776 / 6.5) = 1196. Nothing changes if the view has no layout
     * params.
     */
    private void adjustAdSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = (int) (0.9 * dm.widthPixels);
        int height = (int) (8 * width / 6.5);

        ViewGroup.LayoutParams para = adView.getLayoutParams();
        if (para != null) {
            para.height = height;
            para.width = width;
            adView.setLayoutParams(para);
        }

    }

    @Override
    public void onBackPressed() {
        // disable back key press action
        // do nothing
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_information_eject);
        setFinishOnTouchOutside(false);

        // The intent must carry a bundle under "setBundle" holding a serializable ArrayList under
        // "ejectSet".
        Bundle bundle = getIntent().getBundleExtra("setBundle");
        infoList = (ArrayList<InformationEntity>) bundle.getSerializable("ejectSet");

        adView = (ImageCycleView) findViewById(R.id.ad_view);
        adView.setAutoCycle(true);
        adView.setImageResources(infoList, imageListener, startIndex);

        adjustAdSize();


        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Keeps the window fully opaque while dimming what lies behind it by 0.7.
        p.alpha = 1.0f;
        p.dimAmount = 0.7f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);


        View view = findViewById(R.id.vv_finish);
        view.setOnClickListener(new InformationCloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cycle timer starts here and stops in onStop, so images only advance while the popup
        // is visible.
        adView.startImageTimerTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView.stopImageTimerTask();
    }
}
