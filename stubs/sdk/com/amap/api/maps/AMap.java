// Stand-in for the AMap maps SDK (com.amap.api.maps): the map's state, without a renderer.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

/**
 * Keeps the camera (zoom kept between the minimum and maximum level) and the listeners it calls.
 * moveCamera and animateCamera both go straight to the new position: the camera change listener
 * hears onCameraChange at once and onCameraChangeFinish posted to the main thread. Touches on the
 * map's view go to the map touch listener; a marker's info window is asked of the info window
 * adapter. Nothing is drawn, so markers and polygons are not kept and nothing is ever tapped.
 */
public class AMap {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f);
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapTouchListener mapTouchListener;

	private final Marker.InfoWindowSource infoWindowSource = new Marker.InfoWindowSource() {
		@Override
		public View makeInfoWindow(Marker marker) {
			if (infoWindowAdapter == null) {
				return null;
			}
			View view = infoWindowAdapter.getInfoWindow(marker);
			return view != null ? view : infoWindowAdapter.getInfoContents(marker);
		}
	};

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update);
	}

	public void animateCamera(CameraUpdate update) {
		changeCamera(update);
	}

	private void changeCamera(CameraUpdate update) {
		final CameraPosition position = update.applyTo(camera, MIN_ZOOM, MAX_ZOOM);
		camera = position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** Shows the user's position on the map; nothing is drawn here. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Markers and polygons are not kept here, so there is nothing to remove. */
	public void clear() {
	}

	/** The screen point the camera target sits under; nothing is drawn, so it changes nothing here. */
	public void setPointToCenter(int x, int y) {
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, infoWindowSource);
	}

	public Polygon addPolygon(PolygonOptions options) {
		return new Polygon();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	/** Nothing is drawn, so nothing on the map is ever tapped: these two listeners are never called. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}
}
