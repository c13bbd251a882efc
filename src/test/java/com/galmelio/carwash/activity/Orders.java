package com.galmelio.carwash.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the order and payment tests: the map's order button, pickers, the server's API. */
final class Orders {

	interface Step {
		void on(Activity screen) throws Exception;
	}

	private Orders() {
	}

	/** The user's new car (a Volkswagen Passat) as the server saved it; its id. */
	static int addCar(String plate) throws Exception {
		return AppRun.api("/slapi/third_party/api/car/save?carmodelid=501&color=white&plate=" + plate).getJSONObject("car")
				.getInt("id");
	}

	/** Binds a coupon the back office issued (0 wash, 1 wax, 2 air conditioning). */
	static void bindCoupon(int valueAddedType) throws Exception {
		AppRun.api("/slapi/coupon/bind?code=" + AppRun.server().issueCouponCode(valueAddedType));
	}

	/** The activity of the given class that the screen started last, or null. */
	static Intent started(Activity from, Class<?> cls) {
		Intent found = null;
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found = i;
			}
		}
		return found;
	}

	/** From the map, taps "我要洗车"; the order screen once its car and preview have arrived. */
	static ActivityController<OrderSubmit2Activity> openOrderScreen() throws Exception {
		final Activity main = AppRun.launch(MainActivity.class);
		AppRun.until(() -> AppRun.texts(main).toString().contains("到达"));
		main.findViewById(R.id.eta_tip_wash).performClick();
		ActivityController<OrderSubmit2Activity> c = Robolectric
				.buildActivity(OrderSubmit2Activity.class, started(main, OrderSubmit2Activity.class)).setup();
		final OrderSubmit2Activity screen = c.get();
		AppRun.waitFor(() -> text(screen, R.id.service_order_car_plate_number).startsWith("[")
				&& screen.progressDialog == null);
		return c;
	}

	/**
	 * The screen the order screen opens for a result: it is launched, acts, and its answer goes
	 * back as Android hands it (the order screen pauses meanwhile and resumes after).
	 */
	static void pick(ActivityController<? extends Activity> c, Class<?> cls, Step step) throws Exception {
		Intent intent = started(c.get(), cls);
		c.pause();
		Activity picker = AppRun.launch(intent);
		step.on(picker);
		shadowOf(c.get()).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		c.resume();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps "提交订单" and lets OrderCommitActivity upload; the commit screen. */
	static Activity submit(Activity orderScreen) throws Exception {
		orderScreen.findViewById(R.id.order_submit_commit).performClick();
		final OrderCommitActivity commit = AppRun.launch(started(orderScreen, OrderCommitActivity.class));
		AppRun.waitFor(() -> commit.isFinishing() || commit.infoDialog != null);
		return commit;
	}
}
