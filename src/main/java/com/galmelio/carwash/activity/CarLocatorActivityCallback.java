package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.LatLng;

/**
 * CarLocatorActivity's messages: 1 moves the map to the current location, 2 looks up the address
 * of the point in obj, 3 (the point's order preview passed) opens the order form for it, 4 closes
 * the screen.
 */
class CarLocatorActivityCallback implements Handler.Callback {
	final CarLocatorActivity activity;

	CarLocatorActivityCallback(CarLocatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.currentLocation != null) {
				activity.moveToLocation(new LatLng(activity.currentLocation.getLatitude(),
						activity.currentLocation.getLongitude()));
			}
			return true;
		case 2:
			activity.requestAddress((LatLng) msg.obj);
			return true;
		case 3:
			Intent intent = new Intent(activity, OrderSubmit2Activity.class);
			intent.putExtra("location", null != activity.mapCenter ? activity.mapCenter
					: new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude()));
			intent.putExtra("poi.name", activity.addressText.getText().toString());
			intent.putExtra("user.profile", activity.userProfile);
			intent.putExtra("order.eta.infos", activity.etaEntity);
			intent.putExtra("order.coupon.object", activity.coupon);
			activity.startActivityForResult(intent, activity.startCode);
			return true;
		case 4:
			activity.finish();
			return true;
		default:
			return false;
		}
	}
}
