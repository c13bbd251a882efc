/*
 * Stand-in for the app's backend server: orders. Service check and ETA for a position, the
 * preview with prices for the chosen options, placing an order (with scene photos), detail,
 * list, cancel/refund, comment and complaint (with photos), share and the unrated-order hint.
 */
package com.galmelio.carwash.server;

import static com.galmelio.carwash.server.BackendServer.fail;
import static com.galmelio.carwash.server.BackendServer.obj;
import static com.galmelio.carwash.server.BackendServer.ok;
import static com.galmelio.carwash.server.BackendServer.put;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderApi {

	/** Minutes a plain wash takes; a washer can be there half an hour after ordering. */
	private static final int WASH_MINUTES = 40, ARRIVAL_MINUTES = 30, PAGE = 10;

	private OrderApi() {
	}

	static void register(BackendServer server) {
		Store st = server.store;
		server.route("/slapi/third_party/api/order/preorder", false, c -> c.params.containsKey("carid") ? preview(st, c) : eta(st, c));
		server.route("/slapi/third_party/api/order/add", true, c -> add(st, c));
		server.route("/slapi/third_party/api/order/detail", true, c -> {
			Store.Order o = own(st, c, "id");
			return o == null ? fail(40030, "订单不存在") : ok("order", json(o, c, false));
		});
		server.route("/slapi/order/detail_v2", true, c -> {
			Store.Order o = own(st, c, "orderid");
			return o == null ? fail(40030, "订单不存在") : ok("order", json(o, c, true));
		});
		server.route("/slapi/third_party/api/order/list", true, c -> {
			List<Store.Order> mine = new ArrayList<>();
			for (Store.Order o : st.orders.values()) {
				if (o.user == c.user) {
					mine.add(o);
				}
			}
			Collections.reverse(mine);
			int page = Math.max(1, c.i("page"));
			JSONArray orders = new JSONArray();
			for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
				orders.put(json(mine.get(i), c, true));
			}
			return ok("page_len", (mine.size() + PAGE - 1) / PAGE, "orders", orders);
		});
		server.route("/slapi/order/refund", true, c -> {
			Store.Order o = own(st, c, "orderid");
			if (o == null) {
				return fail(40030, "订单不存在");
			}
			if (o.status == 10) {
				return fail(40032, "订单已取消");
			}
			if (o.status >= 50) {
				return fail(40033, "洗车工已出发，无法取消订单");
			}
			if (o.status >= 30) {
				o.user.wallet += o.price; // paid orders are refunded to the wallet
			}
			if (o.washCoupon != null) {
				o.washCoupon.used = false;
			}
			for (Store.Coupon d : o.discounts) {
				d.used = false;
			}
			o.cancelReason = c.p("reason");
			o.setStatus(10);
			return ok("message", "订单已取消");
		});
		server.route("/slapi/order/comment/add", true, c -> {
			Store.Order o = own(st, c, "orderid");
			if (o == null) {
				return fail(40030, "订单不存在");
			}
			if (c.i("rating") == 40) {
				if (o.status == 10) {
					return fail(40034, "已取消的订单不能投诉");
				}
			} else {
				if (o.status != 70 || o.rating >= 0) {
					return fail(40035, "该订单当前不能评价");
				}
				// The older order report rates the wash alone, without speed and attitude.
				if (c.i("rating") < 0 || c.params.containsKey("rating_swift") && (c.i("rating_swift") < 0 || c.i("rating_attitude") < 0)) {
					return fail(40036, "请完成评价");
				}
				o.rating = c.i("rating");
				o.ratingSwift = c.i("rating_swift");
				o.ratingAttitude = c.i("rating_attitude");
				o.comment = c.p("comment");
			}
			for (ApiCall.Upload pic : c.files("comment_pics")) {
				o.commentPics.add(CarApi.save(st, c, pic));
			}
			return ok("message", c.i("rating") == 40 ? "投诉已提交" : "评价成功", "order", json(o, c, true));
		});
		server.route("/slapi/order/share/success", true, c -> {
			Store.Order o = own(st, c, "order_id");
			if (o == null) {
				return fail(40030, "订单不存在");
			}
			return ok();
		});
		server.route("/slapi/third_party/api/order/without_rating", true, c -> {
			int unrated = 0;
			for (Store.Order o : st.orders.values()) {
				if (o.user == c.user && o.status == 70 && o.rating < 0) {
					unrated = o.id;
				}
			}
			return ok("orderid", unrated);
		});
	}

	/** Id 3: whether the position is served, when a washer can start, and what can be added. */
	private static JSONObject eta(Store st, ApiCall c) throws Exception {
		double lat = c.d("lat"), lon = c.d("lon");
		Store.City city = st.cityAt(lat, lon);
		Store.City near = city != null ? city : st.nearest(lat, lon);
		JSONArray points = new JSONArray();
		for (int[] corner : new int[][] { { 1, -1 }, { 1, 1 }, { -1, 1 }, { -1, -1 } }) {
			points.put(new JSONArray().put(near.lat + corner[0] * 0.25).put(near.lon + corner[1] * 0.3));
		}
		JSONArray valueAdded = new JSONArray();
		for (Store.VaType t : st.valueAdded) {
			valueAdded.put(obj("id", t.id, "name", t.name, "desc", t.desc, "btn_desc", "添加" + t.name, "descurl",
					c.base() + "/page/valueadd?id=" + t.id, "pictag", ""));
		}
		JSONObject answer = ok("clean_inside", true, "clean_inside_on", true, "eta",
				obj("beginWorkTime", Store.now() + ARRIVAL_MINUTES * 60, "needReserve", false, "reserveMsg", ""), "user",
				c.user == null ? "" : "CarOwner", "region",
				obj("stop_service", city == null, "stop_description", city == null ? "您所在的位置暂未开通服务" : "", "region_code",
						near.code, "points", points),
				"mycity", MiscApi.city(near), "valueadd_list", valueAdded, "select_va",
				st.vaType(c.i("valueaddtype")) == null ? 0 : c.i("valueaddtype"));
		Store.Coupon coupon = c.user == null ? null : st.bestWashCoupon(c.user);
		if (coupon != null) {
			put(answer, "coupon", coupon(coupon, false));
		}
		return answer;
	}

	/** Id 4: prices for the car and coupon chosen, the user's cars and value-added offers. */
	private static JSONObject preview(Store st, ApiCall c) {
		Store.City city = st.cityAt(c.d("lat"), c.d("lon"));
		if (city == null) {
			return fail(41001, "您所在的位置暂未开通服务");
		}
		Store.Coupon coupon = null;
		JSONArray cars = new JSONArray();
		if (c.user != null) {
			if (c.params.containsKey("couponid")) {
				coupon = c.user.coupon(c.i("couponid"));
				if (coupon == null || coupon.valueAddedType != 0) {
					return fail(40037, "洗车券不存在");
				}
				if (coupon.used) {
					return fail(40056, "洗车券已被使用");
				}
			} else if (!"1".equals(c.p("cash"))) {
				coupon = st.bestWashCoupon(c.user);
			}
			for (Store.Car car : st.cars.values()) {
				if (car.owner == c.user) {
					cars.put(CarApi.json(st, car));
				}
			}
		}
		JSONArray valueAdded = new JSONArray();
		for (Store.VaType t : st.valueAdded) {
			JSONArray subs = new JSONArray();
			Store.Coupon discount = c.user == null ? null : st.bestDiscount(c.user, t.id);
			for (Store.Sub s : t.subs) {
				JSONObject sub = obj("id", s.id, "alone_price_desc", "单独购买¥" + Store.money(s.alonePrice), "level_desc", s.level,
						"price", Store.money(s.price), "sort", t.subs.indexOf(s) + 1);
				if (discount != null) {
					put(sub, "discount", obj("id", discount.id, "value_added_type_id", t.id, "type_id", 1, "value",
							Store.money(discount.value)));
				}
				subs.put(sub);
			}
			valueAdded.put(obj("descurl", c.base() + "/page/valueadd?id=" + t.id, "eta", Store.now() + ARRIVAL_MINUTES * 60,
					"need_time", t.subs.get(0).minutes, "desc", t.desc, "name", t.name, "type_id", t.id, "pictag", "", "sub", subs));
		}
		double deduct = coupon == null ? 0 : Store.WASH;
		long begin = Store.now() + ARRIVAL_MINUTES * 60;
		JSONObject answer = ok("clean_inside_on", 1, "eta",
				obj("endWorkTime", begin + WASH_MINUTES * 60, "needReserve", false, "reserveMsg", "", "valueAddeds", valueAdded),
				"price", obj("va_wash_car_price", Store.WASH, "inside_need_price", Store.INSIDE, "inside_original_price",
						Store.INSIDE_ORIGINAL, "wheel_need_price", Store.WHEEL, "wheel_original_price", Store.WHEEL_ORIGINAL,
						"real_wash_car_price", Store.WASH),
				"cars", cars, "orderinfo", obj("amount", Store.WASH, "should_pay", Store.WASH - deduct, "coupon_deduct", deduct),
				"user", c.user == null ? "" : "CarOwner", "region_code", city.code);
		if (coupon != null) {
			put(answer, "coupon", coupon(coupon, true));
		}
		return answer;
	}

	/** Id 5: places the order; coupons and discounts are spent; anything left to pay is due. */
	private static JSONObject add(Store st, ApiCall c) {
		Store.User u = c.user;
		Store.Car car = st.cars.get(c.i("carid"));
		if (car == null || car.owner != u) {
			return fail(40010, "请选择服务车辆");
		}
		Store.City city = st.cityAt(c.d("order_lat"), c.d("order_lon"));
		if (city == null) {
			return fail(40011, "该位置暂未开通服务");
		}
		Store.Order o = new Store.Order();
		double price = 0;
		if ("1".equals(c.p("washcar_use_coupon"))) {
			o.washCoupon = u.coupon(c.i("couponid"));
			if (o.washCoupon == null || o.washCoupon.valueAddedType != 0) {
				return fail(40012, "请选择洗车券");
			}
			if (o.washCoupon.used) {
				return fail(40056, "洗车券已被使用");
			}
			if (o.washCoupon.expired()) {
				return fail(40013, "洗车券已过期");
			}
		} else {
			price += Store.WASH;
		}
		o.cleanInside = "1".equals(c.p("clean_inside"));
		o.cleanWheel = "1".equals(c.p("clean_wheel"));
		price += (o.cleanInside ? Store.INSIDE : 0) + (o.cleanWheel ? Store.WHEEL : 0);
		int minutes = WASH_MINUTES;
		for (String id : c.p("valueadds").split("\\|")) {
			if (id.isEmpty()) {
				continue;
			}
			Store.Sub sub = st.sub(Integer.parseInt(id.trim()));
			if (sub == null) {
				return fail(40014, "增值服务不存在");
			}
			o.subs.add(sub);
			price += sub.price;
			minutes += sub.minutes;
		}
		for (String pair : c.p("discounts").split("\\|")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] ids = pair.split("\\.");
			Store.Sub sub = ids.length == 2 ? st.sub(Integer.parseInt(ids[0])) : null;
			Store.Coupon discount = ids.length == 2 ? u.coupon(Integer.parseInt(ids[1])) : null;
			if (sub == null || !o.subs.contains(sub) || discount == null || discount.valueAddedType != sub.type.id
					|| discount.expired() || o.discounts.contains(discount)) {
				return fail(40015, "优惠券不可用");
			}
			if (discount.used) {
				return fail(40056, "优惠券已被使用");
			}
			o.discounts.add(discount);
			price -= Math.min(discount.value, sub.price);
		}
		if (o.washCoupon != null) {
			o.washCoupon.used = true;
		}
		for (Store.Coupon d : o.discounts) {
			d.used = true;
		}
		o.id = st.id();
		o.number = String.format("%tY%<tm%<td%06d", new java.util.Date(), o.id);
		o.user = u;
		o.plate = car.plate;
		o.color = car.color;
		String[] model = st.model(car.modelId);
		o.brand = model == null ? "" : model[0];
		o.model = model == null ? "" : model[1];
		o.address = c.p("address");
		o.remark = c.p("remark");
		o.phone = c.p("phone").isEmpty() ? u.mobile : c.p("phone");
		o.price = price;
		o.created = Store.now();
		o.eta = o.created + (ARRIVAL_MINUTES + minutes) * 60;
		for (ApiCall.Upload pic : c.files("scene_pics")) {
			o.scenePics.add(CarApi.save(st, c, pic));
		}
		o.setStatus(20);
		if (price <= 0) {
			o.setStatus(30);
		}
		st.orders.put(o.id, o);
		JSONObject answer = ok("message", "下单成功", "order", json(o, c, false));
		if (o.status == 20) {
			put(answer, "pay_detail", PayApi.payDetail(o, c));
		}
		return answer;
	}

	private static Store.Order own(Store st, ApiCall c, String key) {
		Store.Order o = st.orders.get(c.i(key));
		return o != null && o.user == c.user ? o : null;
	}

	/** A coupon as 3 and 4 read it: expiration in epoch seconds. */
	static JSONObject coupon(Store.Coupon coupon, boolean preview) {
		long left = coupon.expires - Store.now();
		return obj("id", coupon.id, "type", 1, "expiration", coupon.expires, "special", 0, "typename", "洗车券", "exp_days",
				Math.max(0, left / 86400), "isexpire", left < 0, "desc", "全城通用，每次抵扣一次洗车",
				preview ? "coupon_invalid" : "invalid", false);
	}

	/**
	 * An order in every form the parsers read: the order-create form (created in seconds,
	 * orderid, share) or, with listForm, the list/detail form (created as ISO text, id, status
	 * steps, pictures and the comment).
	 */
	static JSONObject json(Store.Order o, ApiCall c, boolean listForm) {
		String share = c.base() + "/appv2/#act=share&orderid=" + o.id;
		String shareMsg = "我刚刚用上门洗车洗了车，推荐给你";
		JSONObject order = obj("orderid", o.id, "id", o.id, "ordernum", o.number, "plate", o.plate, "location", o.address,
				"eta", o.eta, "eta_left", Math.max(0, o.eta - Store.now()), "order_status", o.status, "order_status_name",
				Store.statusName(o.status), "pic_before", "", "pic_after", "", "created", listForm ? Store.iso(o.created) : o.created,
				"origin_amount", o.price, "worker_mobile", o.status >= 50 ? Store.WASHER_PHONE : "", "remark", o.remark, "mobile", o.phone, "car",
				obj("plate", o.plate, "color", o.color, "model", o.model, "brand", o.brand), "server_items_desc", o.items(),
				"share", obj("url", share, "msg", shareMsg, "btn", "分享"), "shareuri", share, "sharemsg", shareMsg, "sharebtn",
				"分享", "clean_inside", o.cleanInside, "cancel_reason_name", o.cancelReason, "va_needpay", o.pendingOffer() != null);
		if (listForm) {
			JSONArray steps = new JSONArray();
			for (Object[] step : o.steps) {
				steps.put(obj("time", Store.iso((Long) step[0]), "name", step[1]));
			}
			JSONArray pics = new JSONArray();
			for (String pic : o.scenePics) {
				pics.put(obj("url", pic, "name", "车辆位置照片"));
			}
			for (String pic : o.commentPics) {
				pics.put(obj("url", pic, "name", "评价照片"));
			}
			put(order, "order_status_list", steps);
			put(order, "pic_list", pics);
			if (o.rating >= 0) {
				put(order, "comment", obj("rating", o.rating, "comment", o.comment, "rating_name", ratingName(o.rating),
						"rating_swift_name", ratingName(o.ratingSwift), "rating_attitude_name", ratingName(o.ratingAttitude)));
				put(order, "rating", obj("level", o.rating, "comment_text", o.comment, "comment_label", ratingName(o.rating)));
			}
		}
		return order;
	}

	private static String ratingName(int rating) {
		return rating >= 30 ? "好评" : rating >= 20 ? "中评" : "差评";
	}
}
