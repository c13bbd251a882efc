/*
 * Stand-in for the app's backend server: paying and coupons. Pay details, prepay answers for
 * Alipay/WeChat (the payment itself is the billing stand-in's, which answers unpaid, so these
 * orders stay unpaid), paying from the wallet when it covers the price, paid status, on-site
 * value-added offers, coupon packages, the user's coupons and discounts, binding a redeem code.
 */
package com.galmelio.carwash.server;

import static com.galmelio.carwash.server.BackendServer.fail;
import static com.galmelio.carwash.server.BackendServer.obj;
import static com.galmelio.carwash.server.BackendServer.ok;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayApi {

	private PayApi() {
	}

	static void register(BackendServer server) {
		Store st = server.store;
		server.route("/slapi/order/order_pay_detail", true, c -> {
			Store.Order o = own(st, c);
			if (o == null) {
				return fail(40030, "订单不存在");
			}
			return o.status == 20 ? ok("pay_detail", payDetail(o, c)) : fail(40031, "该订单无需支付");
		});
		server.route("/slapi/order/order_valueadd_pay_info", true, c -> {
			Store.Order o = own(st, c);
			Store.Offer offer = o == null ? null : o.pendingOffer();
			if (offer == null) {
				return fail(40038, "没有待支付的增值服务");
			}
			return ok("cash_balance_total", Store.money(c.user.wallet), "value_adds_name", offer.sub.type.name + "(" + offer.sub.level + ")",
					"value_adds_price", Store.money(offer.sub.price), "orderid", o.id, "ordernum", o.number, "remain_seconds",
					Math.max(0, offer.deadline - Store.now()), "ordercar", o.carText(), "value_adds_id", "" + offer.id,
					"buy_agrement", agreement(c));
		});
		server.route("/slapi/order/order_valueadd_pay_cancel", true, c -> {
			Store.Order o = own(st, c);
			Store.Offer offer = o == null ? null : o.pendingOffer();
			if (offer == null) {
				return fail(40038, "没有待支付的增值服务");
			}
			offer.cancelled = true;
			return ok("message", "已取消追加的增值服务");
		});
		server.route("/slapi/pay/valueadd_prepay", true, c -> {
			Store.Order o = own(st, c);
			double due = o == null ? 0 : Store.due(o);
			if (due <= 0) {
				return fail(40031, "该订单无需支付");
			}
			double wallet = "1".equals(c.p("use_deposit_money")) ? Math.min(c.user.wallet, due) : 0;
			Store.Offer offer = o.pendingOffer();
			return prepay(st, c.i("pay_platform"), o.number + (offer == null ? "" : "-" + offer.id), due - wallet, o.items());
		});
		server.route("/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash", true, c -> {
			Store.Order o = own(st, c);
			double due = o == null ? 0 : Store.due(o);
			if (due <= 0) {
				return fail(40031, "该订单无需支付");
			}
			if (!"1".equals(c.p("use_deposit_money")) || c.user.wallet < due) {
				return fail(40040, "余额不足，请选择其他支付方式");
			}
			c.user.wallet -= due;
			Store.Offer offer = o.pendingOffer();
			if (offer != null) {
				offer.paid = true;
			} else {
				o.setStatus(30);
			}
			return ok("message", "支付成功", "order", OrderApi.json(o, c, false));
		});
		server.route("/slapi/order/order_ispayed", true, c -> {
			Store.Order o = own(st, c);
			if (o == null) {
				return fail(40030, "订单不存在");
			}
			boolean paid = o.status >= 30;
			for (Store.Offer offer : o.offers) {
				if (c.p("value_adds_id").equals("" + offer.id)) {
					paid = offer.paid;
				}
			}
			return ok("result", paid ? 1 : 2, "desc", paid ? "支付成功" : "订单尚未支付");
		});
		server.route("/slapi/pay/type_list", true, c -> {
			JSONArray types = new JSONArray();
			for (double[] p : st.packages) {
				types.put(obj("typeid", (int) p[0], "desc", (int) p[1] + "张洗车券", "origin_amount", p[2], "needpay_amount", p[3],
						"limit_wallet", Math.min(c.user.wallet, p[3])));
			}
			return ok("types", types, "pay_annotation_title", "购买即同意《洗车券购买协议》", "pay_annotation_url",
					c.base() + "/page/coupon_agreement", "wallet", c.user.wallet > 0);
		});
		server.route("/slapi/pay/prepay", true, c -> {
			for (double[] p : st.packages) {
				if ((int) p[0] == c.i("pay_type")) {
					double wallet = "1".equals(c.p("use_wallet")) ? Math.min(c.user.wallet, p[3]) : 0;
					return prepay(st, c.i("pay_platform"), "C" + st.id(), p[3] - wallet, (int) p[1] + "张洗车券");
				}
			}
			return fail(40042, "请选择购买类型");
		});
		server.route("/slapi/coupon/list", true, c -> {
			JSONArray coupons = new JSONArray();
			for (Store.Coupon coupon : c.user.coupons) {
				if (coupon.valueAddedType == 0 && !coupon.used) {
					JSONObject json = OrderApi.coupon(coupon, true);
					BackendServer.put(json, "expiration", Store.iso(coupon.expires));
					coupons.put(json);
				}
			}
			return ok("coupons_desc", "共" + coupons.length() + "张洗车券", "service_area_url", c.base() + "/page/service_area",
					"coupon_buy_msg", "购买洗车券更优惠", "coupons", coupons);
		});
		server.route("/slapi/coupon/bind", true, c -> {
			Store.Coupon coupon = st.redeemCodes.remove(c.p("code").toUpperCase());
			if (coupon == null) {
				return fail(40060, "兑换码无效或已被使用");
			}
			c.user.coupons.add(coupon);
			return ok("message", coupon.valueAddedType == 0 ? "兑换成功，洗车券已放入您的账户" : "兑换成功，优惠券已放入您的账户");
		});
		server.route("/slapi/third_party/api/discount/list", true, c -> {
			JSONArray discounts = new JSONArray();
			for (Store.Coupon d : c.user.coupons) {
				Store.VaType type = st.vaType(d.valueAddedType);
				if (type != null && !d.used && !d.expired() && (c.i("type") <= 0 || c.i("type") == type.id)) {
					discounts.put(obj("id", d.id, "value_added_type_id", type.id, "value_added_type_name", type.name, "type", "1",
							"value", Store.money(d.value), "expiration", d.expires, "cityname", "全国", "use_desc",
							"用于" + type.name + "时抵扣", "type_id", 1)); // type_id 1: an amount off
				}
			}
			return ok("discounts_desc", "共" + discounts.length() + "张可用优惠券", "discounts", discounts);
		});
		server.route("/page/freecoupon", true, c -> {
			if (c.user.freeCouponTaken) {
				return ok("getfree", false, "message", "您已领取过免费洗车券");
			}
			c.user.freeCouponTaken = true;
			c.user.coupons.add(st.newCoupon(0, Store.WASH, 30));
			return ok("getfree", true, "message", "领取成功，洗车券已放入您的账户");
		});
	}

	private static Store.Order own(Store st, ApiCall c) {
		Store.Order o = st.orders.get(c.i("orderid"));
		return o != null && o.user == c.user ? o : null;
	}

	static JSONObject payDetail(Store.Order o, ApiCall c) {
		Store.Offer offer = o.pendingOffer();
		return obj("despoite_money", Store.money(o.user.wallet), "server_items_desc", o.items(), "price",
				Store.money(Store.due(o)), "orderid", o.id, "ordernum", o.number, "ordercar", o.carText(), "value_adds_id",
				offer == null ? "" : "" + offer.id, "buy_agrement", agreement(c));
	}

	private static JSONObject agreement(ApiCall c) {
		return obj("url", c.base() + "/page/agreement", "desc", "《上门洗车服务协议》");
	}

	/** What the app hands to the Alipay (1) or WeChat (2) SDK to pay the amount. */
	private static JSONObject prepay(Store st, int platform, String tradeNo, double amount, String subject) throws Exception {
		if (platform != 1 && platform != 2) {
			return fail(40041, "不支持的支付方式");
		}
		String nonce = st.token(16);
		String fields = "out_trade_no=" + tradeNo + "&subject=" + subject + "&total_fee=" + Store.money(amount) + "&nonce=" + nonce;
		String sign = String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest(fields.getBytes(StandardCharsets.UTF_8))));
		if (platform == 1) {
			return ok("platformid", 1, "alipay", fields + "&sign=" + sign);
		}
		// The prepayid here is made up from the nonce, and the sign is a lowercase MD5 of the
		// joined fields alone. WeChat Pay works differently: it issues the prepayid from its
		// unified-order API and signs the sorted parameters together with the merchant's API key.
		// The WeChat SDK therefore cannot complete a payment from these values.
		return ok("platformid", 2, "weixin", obj("appid", "wxcarwash", "partnerid", "1230000001", "prepayid", "wx" + nonce,
				"noncestr", nonce, "timestamp", "" + Store.now(), "package", "Sign=WXPay", "sign", sign));
	}
}
