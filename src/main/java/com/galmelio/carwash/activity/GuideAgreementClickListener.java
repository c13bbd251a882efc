package com.galmelio.carwash.activity;

import android.content.Intent;
import android.view.View;

import com.galmelio.carwash.model.CityCache;

/**
 * Leaves the guide screen for AgreementActivity, passing in the "isCitycached" extra whether
 * CityCache already holds a city. The guide is finished so that Back does not return to it.
 */
class GuideAgreementClickListener implements View.OnClickListener {
    private final GuideViewActivity activity;

    GuideAgreementClickListener(GuideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        boolean isCitycached = CityCache.getInstance().isCityCached();
        intent.putExtra("isCitycached", isCitycached);
        activity.startActivity(intent);
        activity.finish();
    }
}
