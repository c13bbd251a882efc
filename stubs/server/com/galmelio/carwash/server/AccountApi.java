/*
 * Stand-in for the app's backend server: users and sessions. Verification codes (sent by SMS or
 * voice in a real backend; here only kept for the start class and tests), login with a session
 * cookie (by the code, or by the long code once the user's SMS with it has come in through
 * BackendServer.receiveSms), the user profile.
 */
package com.galmelio.carwash.server;

import static com.galmelio.carwash.server.BackendServer.fail;
import static com.galmelio.carwash.server.BackendServer.obj;
import static com.galmelio.carwash.server.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

	/** Seconds before a new code may be asked for. */
	private static final int TTL = 60;

	private AccountApi() {
	}

	static void register(BackendServer server) {
		Store st = server.store;
		server.route("/slapi/third_party/api/vcode/send", false, c -> {
			String mobile = c.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail(40001, "请输入正确的手机号码");
			}
			Store.Code code = st.codes.get(mobile);
			long waited = code == null ? TTL : Store.now() - code.sent;
			if (waited >= TTL) {
				code = newCode(st, mobile);
				waited = 0;
			}
			// the user may instead text the long code to the service number, or ask for a voice call
			return ok("message", "验证码已发送", "ttl", TTL - waited, "sms_num", Store.SERVICE_PHONE, "sms_content",
					code.longCode, "long_code", code.longCode, "excode", code.excode);
		});
		server.route("/slapi/third_party/api/vcode/send_yy", false, c -> {
			Store.Code code = st.codes.get(c.p("mobile"));
			if (code == null || !code.excode.equals(c.p("excode"))) {
				return fail(40002, "请先获取验证码");
			}
			// a new code by voice; the long code and the extra code that the app holds stay
			code.code = String.valueOf(1000 + st.random.nextInt(9000));
			return ok("message", "验证码将以电话形式通知您，请注意接听");
		});
		server.route("/slapi/third_party/api/vcode/validate", false, c -> {
			Store.Code code = st.codes.get(c.p("mobile"));
			if (code != null && code.longCode.equals(c.p("vc"))) {
				// the long code counts once its SMS has come in
				if (!code.smsReceived) {
					return fail(40005, "未收到您发送的短信");
				}
			} else if (code == null || !code.code.equals(c.p("vc"))) {
				return fail(40003, "验证码错误");
			}
			st.codes.remove(c.p("mobile"));
			Store.User u = st.user(c.p("mobile"));
			String session = st.token(32);
			st.sessions.put(session, u);
			c.setCookie = "sessionid=" + session + "; Path=/";
			return ok("message", "登录成功", "profile", obj("id", "" + u.id, "name", u.name, "gender", u.gender,
					"age_group", u.ageGroup, "uuid", u.uuid));
		});
		server.route("/slapi/user/profile", true, c -> {
			Store.User u = c.user;
			JSONArray cars = new JSONArray();
			for (Store.Car car : st.cars.values()) {
				if (car.owner == u) {
					cars.put(CarApi.json(st, car));
				}
			}
			int soon = 0;
			for (Store.Coupon coupon : u.coupons) {
				if (!coupon.used && !coupon.expired() && coupon.expires - Store.now() < 7 * 86400) {
					soon++;
				}
			}
			return ok("service_phone", Store.SERVICE_PHONE, "expired_str", soon == 0 ? "" : "您有" + soon + "张券7天内到期",
					"profile", obj("id", u.id, "name", u.name, "mobile", u.mobile, "wallet", Store.money(u.wallet), "cash",
							Store.money(u.wallet), "gender", u.gender, "age_group", u.ageGroup),
					"cars", cars);
		});
		server.route("/slapi/third_party/api/user/profile", true, c -> ok("profile", profile(c.user)));
		server.route("/slapi/third_party/api/user/profile_modify", true, c -> {
			Store.User u = c.user;
			if (c.params.containsKey("name")) {
				u.name = c.p("name");
			}
			if (c.p("gender").matches("[01]")) {
				u.gender = c.p("gender");
			} else if (!c.p("gender").isEmpty()) {
				return fail(40004, "称谓有误");
			}
			if (c.params.containsKey("age_group")) {
				u.ageGroup = c.p("age_group");
			}
			return ok("message", "保存成功", "profile", profile(u));
		});
	}

	private static Store.Code newCode(Store st, String mobile) {
		Store.Code code = new Store.Code();
		code.code = String.valueOf(1000 + st.random.nextInt(9000));
		code.excode = st.token(8);
		code.longCode = String.valueOf(100000 + st.random.nextInt(900000));
		code.sent = Store.now();
		st.codes.put(mobile, code);
		return code;
	}

	private static JSONObject profile(Store.User u) {
		return obj("mobile", u.mobile, "name", u.name, "gender", u.gender, "age_group", u.ageGroup, "uuid", u.uuid);
	}
}
