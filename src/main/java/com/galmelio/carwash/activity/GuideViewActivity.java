/*
 * Runs a swipeable guide of full-screen images and, in the background, tries once to fetch the
 * city list from a location fix. onCreate builds one stretched ImageView per drawable into
 * pageViews, which the inner adapter hands to the ViewPager. onPageSelected reveals the end button
 * with an overshoot animation only on the last page. When no city is cached, location updates
 * start, and the first fix that GpsManager places in China is stored there and triggers a single
 * command-33 request. Updates are removed in onPause, requested again in onResume, and the proxy
 * is destroyed in onDestroy.
 */
package com.galmelio.carwash.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CityListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        AMapLocationListener, RequestListener {
    private ViewPager viewPager;
    private ImageView endButton;
    private LocationManagerProxy locationManager = null;
    /**
     * Starts at 4, but onCreate replaces it with the image count; onPageSelected treats pageCount
     * - 1 as the last page, and onDestroy resets it to 0.
     */
    private int pageCount = 4;
    private final int[] guideImages = new int[] {
        R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3, R.drawable.welcome_4
    };
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Set before the first city-list request and not cleared anywhere in this class, so later
     * location fixes only refresh GpsManager's stored location.
     */
    boolean requestSent = false;
    /**
     * Set when onPause removes location updates, so onResume knows to request them again.
     */
    private boolean updatesPaused = false;

    /**
     * Sends command 33 with no parameters, and the reply arrives in onRequestFinish. An exception
     * while starting it is caught here while requestSent stays true, so later fixes do not retry.
     */
    private void requestCityList() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            RequestManager mRequest = new RequestManager();
            mRequest.startRequest(this, 33, 0,
                    params, this);
        } catch (Exception e) {

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        viewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
        endButton = (ImageView) findViewById(R.id.guide_end_button);
        pageCount = guideImages.length;
        for (int i = 0; i < pageCount; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(guideImages[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(iv);
        }
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        endButton.setOnClickListener(new GuideAgreementClickListener(this));

        // Updates start only when CityCache has no city and no proxy exists yet. They use the
        // "lbs" provider with a 5000 ms interval and a minimum distance of 10, and call back into
        // onLocationChanged.
        if (locationManager == null && !CityCache.getInstance().isCityCached()) {
            locationManager = LocationManagerProxy.getInstance(BaseApplication.getAppContext());
            locationManager.setGpsEnable(true);
            locationManager.requestLocationUpdates("lbs", 5000, 10,
                    this);
        }
    }

    /**
     * Serves the prebuilt views in pageViews. instantiateItem adds the view for a position to the
     * pager and returns that same view as the page key, which is why isViewFromObject can compare
     * by identity and destroyItem can remove by position.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return (pageViews != null) ? pageViews.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return (v == obj);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    @Override
    protected void onDestroy() {
        // Empties and drops the page list, then, after the base teardown, releases the location
        // proxy if onCreate created one.
        pageCount = 0;

        if (pageViews != null) {
            pageViews.clear();
        }
        pageViews = null;
        super.onDestroy();

        if (locationManager != null) {
            locationManager.destory();
        }
        locationManager = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is ignored, and a fix that GpsManager does not place in China is dropped
        // without being stored or counted.
        if (location == null) {
            return;
        }
        if (GpsManager.getInstance().isInChina(location)) {
            GpsManager.getInstance().setLocation(location);
            if (!requestSent) {
                requestSent = true;
                requestCityList();
            }
        }
    }
    /**
     * Adapts a plain Android fix: it copies the fix into an AMapLocation marked "gps", converts
     * the raw GPS coordinates to AMap coordinates with CoordinateConvert, and forwards the result
     * to the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {
        AMapLocation aMapLoc = new AMapLocation(location);
        aMapLoc.setProvider("gps");
        GeoPoint geopoint = CoordinateConvert.fromGpsToAMap(location.getLatitude(),
                location.getLongitude());
        // GeoPoint holds microdegrees, so multiplying by 1E-6 gives degrees; for example, 31230416
        // becomes 31.230416.
        aMapLoc.setLongitude(1E-6 * (double) geopoint.getLongitudeE6());
        aMapLoc.setLatitude(1E-6 * (double) geopoint.getLatitudeE6());
        onLocationChanged(aMapLoc);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // With four pages, only position 3 shows the button; the visibility check keeps the
        // entrance animation from restarting while the button is already shown.
        if (arg0 == pageCount - 1) {
            if (endButton.getVisibility() != View.VISIBLE) {
                endButton.setVisibility(View.VISIBLE);
                Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.tv_anim);
                translateAnimation.setInterpolator(new OvershootInterpolator(1.0f));
                endButton.startAnimation(translateAnimation);
            }
        } else {
            // Any other page hides the button with GONE, so leaving the last page and returning
            // plays the animation again.
            if (endButton.getVisibility() == View.VISIBLE) {
                endButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed while paused and requested again in onResume.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // Only set when updates were actually removed, so onResume does not register updates
            // for a screen that never started them.
            updatesPaused = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationManager != null && updatesPaused) {
            updatesPaused = false;
            locationManager.requestLocationUpdates("lbs", 5000, 10,
                    this);
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onRequestFinish(int cmdId, boolean ok, ApiRequest response, String errmsg) {
        // Command 33 is the city-list request sent by requestCityList; other command ids are
        // ignored.
        if (cmdId == 33) {
            CityListRequest resp = (CityListRequest) response;
            // Code 0 marks success. What gets cached is CityCache's own currentCity, not data read
            // from the response. Offline, RequestManager reports a null request.
            if (resp != null && resp.getCode() == 0) {
                CityCache.getInstance().cacheCity(CityCache.getInstance().currentCity, true);
            }

        }
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

}
