/*
 * Extends the AMap map view so that one listener can watch touches on it. dispatchTouchEvent
 * passes each event except ACTION_MOVE to the listener, then hands it to the map unchanged.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class MapViewEx extends MapView {
    private OnMapTouchListener touchListener = null;

    public MapViewEx(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public MapViewEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MapViewEx(Context context) {
        super(context);
    }

    public MapViewEx(Context context, AMapOptions amapOptions) {
        super(context, amapOptions);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener cannot consume events, because its call returns nothing and dispatch always
        // continues, so the map still receives every event.
        if( touchListener != null && event.getAction() != MotionEvent.ACTION_MOVE )
            touchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public void setOnMapTouchEvent(OnMapTouchListener listener) {
        touchListener = listener;
    }

}
