/*
 * Stand-in for the app's backend server: app init (with this server as the web pages' base),
 * cities, banners, messages, the first-jump advertisement and its statistics, and the customer
 * service conversation (the token it gives is what the IM stand-in accepts).
 */
package com.galmelio.carwash.server;

import static com.galmelio.carwash.server.BackendServer.fail;
import static com.galmelio.carwash.server.BackendServer.obj;
import static com.galmelio.carwash.server.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiscApi {

	private MiscApi() {
	}

	static void register(BackendServer server) {
		Store st = server.store;
		server.route("/slapi/app/init", false, c -> {
			JSONObject cityMessages = new JSONObject();
			for (Store.City city : st.cities) {
				BackendServer.put(cityMessages, "" + city.id, city.info());
			}
			String h5 = c.base() + "/appv2/";
			return ok("appinfo", obj("weixin_share_msg", "停好车，上门洗车", "weixin_share_url", h5 + "#act=share", "service_phone",
					Store.SERVICE_PHONE, "service_extend", "", "service_area_url", c.base() + "/page/service_area", "coupon_buy_msg",
					"购买洗车券更优惠", "clean_inside", true, "switch_city", true, "buy_coupon_warn", false,
					"cancel_order_reason_list", "不想洗了,时间不合适,信息填写有误", "avaliable_car_instruction",
					"请将车停在露天或地面停车场", "h5_base_url", h5, "citymsg", cityMessages));
		});
		server.route("/slapi/user/city/list", false, c -> {
			JSONArray list = new JSONArray();
			for (Store.City city : st.cities) {
				list.put(city(city));
			}
			double lat = c.d("user_lat"), lon = c.d("user_lon");
			Store.City here = st.cityAt(lat, lon);
			Store.City mine = here != null ? here : st.city(c.i("mycity_id"));
			JSONObject answer = ok("city_msg", here != null ? "您当前位于" + here.name + "服务区内" : "您当前的位置不在服务范围内",
					"city_list", list);
			if (mine != null) {
				BackendServer.put(answer, "mycity", city(mine));
			}
			return answer;
		});
		server.route("/slapi/app/app_banner", false, c -> {
			JSONArray banners = new JSONArray();
			for (Store.Message m : messages(st, c)) {
				banners.put(obj("id", m.uid, "img", c.base() + Store.AD_PICTURE, "title", m.title, "url", page(c, m)));
			}
			return ok("banners", banners);
		});
		server.route("/slapi/app/app_message", false, c -> {
			JSONArray banner = new JSONArray();
			for (Store.Message m : messages(st, c)) {
				banner.put(obj("img_big", c.base() + Store.AD_PICTURE, "img_desc", m.desc, "img_small", c.base() + Store.AD_PICTURE,
						"message_id", "" + m.uid, "pub_date", Store.iso(m.date), "title", m.title, "url", page(c, m), "uid", m.uid));
			}
			return ok("banner", banner);
		});
		server.route("/slapi/app/first_jump_page", false, c -> ok("jump_data", obj("id", st.adId, "pic_url",
				c.base() + Store.AD_PICTURE, "jump_url", c.base() + "/appv2/#act=property_coupon_buy&gg=1&", "keep_sec", 3,
				"is_allow_skip", true)));
		server.route("/slapi/app/first_jump_statis", false, c -> {
			if (c.i("id") != st.adId) {
				return fail(40070, "广告不存在");
			}
			return ok();
		});
		server.route("/slapi/misc/im/conversation/start", true, c -> {
			Store.Conversation conv = c.user.conversation;
			if (conv == null) {
				conv = new Store.Conversation();
				conv.token = "imtoken-" + st.token(24);
				conv.group = "cs-" + c.user.id + "-" + st.id();
				c.user.conversation = conv;
			} else {
				if ("1".equals(c.p("reset_token"))) {
					conv.token = "imtoken-" + st.token(24);
				}
				// a conversation taken up again keeps its history; 2 (a human agent) stays
				conv.status = Math.max(conv.status, 1);
			}
			return ok("token", conv.token, "conv_status", conv.status, "group_id", conv.group);
		});
		server.route("/slapi/misc/im/conversation/leave", true, c -> {
			if (c.user.conversation == null) {
				return fail(40050, "会话不存在");
			}
			return ok();
		});
		server.route("/slapi/misc/im/conversation/close", true, c -> {
			if (c.user.conversation == null) {
				return fail(40050, "会话不存在");
			}
			c.user.conversation = null;
			return ok("message", "会话已结束");
		});
		server.route("/slapi/misc/im/conversation/require", true, c -> {
			if (c.user.conversation == null) {
				return fail(40050, "会话不存在");
			}
			c.user.conversation.status = 2;
			return ok("message", "正在为您转接人工客服");
		});
	}

	static JSONObject city(Store.City city) {
		return obj("id", city.id, "code", city.code, "name", city.name, "info", city.info(), "hot", true, "center_lon", city.lon,
				"center_lat", city.lat);
	}

	/** The notices for everybody, then the signed-in user's own messages. */
	/** A message's page on this server, built from its id. */
	private static String page(ApiCall c, Store.Message m) {
		return c.base() + "/page/message?id=" + m.uid;
	}

	private static List<Store.Message> messages(Store st, ApiCall c) {
		List<Store.Message> result = new ArrayList<>(st.notices);
		if (c.user != null) {
			result.addAll(c.user.messages);
		}
		return result;
	}
}
