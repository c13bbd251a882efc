/*
 * Stand-in for the app's backend server: car models (brands with their series, A–Z) and each
 * user's cars, with the uploaded car pictures kept and served back from this server.
 */
package com.galmelio.carwash.server;

import static com.galmelio.carwash.server.BackendServer.fail;
import static com.galmelio.carwash.server.BackendServer.obj;
import static com.galmelio.carwash.server.BackendServer.ok;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CarApi {

	private CarApi() {
	}

	static void register(BackendServer server) {
		Store st = server.store;
		server.route("/slapi/user/car/models", false, c -> {
			JSONArray brands = new JSONArray();
			for (String[] brand : st.brands) {
				JSONArray models = new JSONArray();
				for (int i = 2; i < brand.length; i++) {
					int colon = brand[i].indexOf(':');
					models.put(obj("id", Integer.parseInt(brand[i].substring(0, colon)), "name", brand[i].substring(colon + 1)));
				}
				brands.put(obj("name", brand[0], "pinyin", brand[1], "models", models));
			}
			return ok("models", brands);
		});
		server.route("/slapi/third_party/api/car/save", true, c -> {
			Store.Car car;
			if (c.params.containsKey("id")) {
				car = st.cars.get(c.i("id"));
				if (car == null || car.owner != c.user) {
					return fail(40020, "车辆不存在");
				}
			} else {
				car = new Store.Car();
				car.owner = c.user;
			}
			String plate = c.params.containsKey("plate") ? c.p("plate").trim().toUpperCase() : car.plate;
			if (plate.isEmpty()) {
				return fail(40021, "请填写车牌号");
			}
			for (Store.Car other : st.cars.values()) {
				if (other != car && other.owner == c.user && other.plate.equals(plate)) {
					return fail(40022, "该车牌已添加");
				}
			}
			if (c.params.containsKey("carmodelid") && st.model(c.i("carmodelid")) == null) {
				return fail(40023, "车型不存在");
			}
			car.plate = plate;
			if (c.params.containsKey("carmodelid")) {
				car.modelId = c.i("carmodelid");
			}
			if (c.params.containsKey("color")) {
				car.color = c.p("color");
			}
			if (c.p("gender").matches("[01]")) {
				car.gender = c.p("gender");
			}
			if ("1".equals(c.p("withname"))) {
				c.user.name = c.p("name");
				c.user.gender = car.gender;
				c.user.ageGroup = c.p("age_group");
			}
			List<ApiCall.Upload> pics = c.files("pic");
			if (!pics.isEmpty()) {
				car.pic = save(st, c, pics.get(0));
			}
			if (car.id == 0) {
				car.id = st.id();
				st.cars.put(car.id, car);
			}
			return ok("message", "保存成功", "car", json(st, car));
		});
		server.route("/slapi/third_party/api/car/detail", true, c -> {
			Store.Car car = st.cars.get(c.i("id"));
			return car == null || car.owner != c.user ? fail(40020, "车辆不存在") : ok("car", json(st, car));
		});
		server.route("/slapi/third_party/api/car/delete", true, c -> {
			Store.Car car = st.cars.get(c.i("id"));
			if (car == null || car.owner != c.user) {
				return fail(40020, "车辆不存在");
			}
			st.cars.remove(car.id);
			return ok("message", "删除成功");
		});
	}

	static JSONObject json(Store st, Store.Car car) {
		String[] model = st.model(car.modelId);
		return obj("id", car.id, "pic", car.pic, "brand", model == null ? "" : model[0], "color", car.color, "model",
				model == null ? "" : model[1], "plate", car.plate, "gender", car.gender, "carmodelid", car.modelId, "name",
				car.owner.name);
	}

	/** Keeps an uploaded picture and gives the address this server serves it at. */
	static String save(Store st, ApiCall c, ApiCall.Upload upload) {
		String path = "/files/" + st.id() + ".jpg";
		st.files.put(path, upload.data);
		return c.base() + path;
	}
}
