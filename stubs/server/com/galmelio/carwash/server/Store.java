/*
 * Stand-in for the app's backend server: its state, all in memory. Users by mobile, sessions by
 * cookie, the codes it "sent", cars, orders, coupons and discounts, uploaded files, and the
 * catalogues a real backend keeps in its database (cities, car models, value-added services,
 * coupon packages).
 */
package com.galmelio.carwash.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class Store {

	static final double WASH = 30, INSIDE = 20, INSIDE_ORIGINAL = 30, WHEEL = 10, WHEEL_ORIGINAL = 15;
	static final String SERVICE_PHONE = "4008001234";
	/** The washer the stand-in sends out once an order is dispatched. */
	static final String WASHER_PHONE = "13900001234";
	static final String AD_PICTURE = "/static/ad.png";

	static final class User {
		int id;
		String mobile, uuid, name = "", gender = "", ageGroup = "";
		double wallet;
		boolean freeCouponTaken;
		final List<Coupon> coupons = new ArrayList<>();
		final List<Message> messages = new ArrayList<>();
		Conversation conversation;

		Coupon coupon(int id) {
			for (Coupon c : coupons) {
				if (c.id == id) {
					return c;
				}
			}
			return null;
		}
	}

	/** A verification code sent to a mobile, with the key for asking it again by voice. */
	static final class Code {
		String code, excode, longCode;
		long sent;
		/** Whether the user's SMS with the long code has reached the service number. */
		boolean smsReceived;
	}

	static final class Car {
		int id, modelId = -1;
		User owner;
		String plate = "", color = "", gender = "", pic = "";
	}

	/** A wash coupon (valueAddedType 0) or a discount on one value-added service type. */
	static final class Coupon {
		int id, valueAddedType;
		double value;
		long expires;
		boolean used;

		boolean expired() {
			return expires < now();
		}
	}

	static final class Order {
		int id, status, rating = -1, ratingSwift, ratingAttitude;
		String number, plate, color, brand, model, address, remark, phone;
		String cancelReason = "", comment = "";
		User user;
		double price;
		long created, eta;
		boolean cleanInside, cleanWheel;
		Coupon washCoupon;
		final List<Sub> subs = new ArrayList<>();
		final List<Coupon> discounts = new ArrayList<>();
		final List<Object[]> steps = new ArrayList<>();
		final List<String> scenePics = new ArrayList<>(), commentPics = new ArrayList<>();
		final List<Offer> offers = new ArrayList<>();

		void setStatus(int status) {
			this.status = status;
			steps.add(new Object[] { now(), status == 20 ? "提交订单" : statusName(status) });
		}

		/** The value-added service a worker offered on site that is not paid yet, or null. */
		Offer pendingOffer() {
			for (Offer o : offers) {
				if (!o.paid && !o.cancelled) {
					return o;
				}
			}
			return null;
		}

		String items() {
			StringBuilder sb = new StringBuilder("洗车");
			if (cleanInside) {
				sb.append("、内饰清洁");
			}
			if (cleanWheel) {
				sb.append("、轮毂清洗");
			}
			for (Sub s : subs) {
				sb.append('、').append(s.type.name).append('(').append(s.level).append(')');
			}
			return sb.toString();
		}

		String carText() {
			return brand + model + " " + plate;
		}
	}

	/** A value-added service offered on site during an order, paid on its own. */
	static final class Offer {
		int id;
		Sub sub;
		long deadline;
		boolean paid, cancelled;
	}

	static final class City {
		final int id;
		final String code, name;
		final double lat, lon;

		City(int id, String code, String name, double lat, double lon) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.lat = lat;
			this.lon = lon;
		}

		/** The service area is the box of ±0.25° latitude and ±0.3° longitude round the centre. */
		boolean covers(double lat, double lon) {
			return Math.abs(lat - this.lat) <= 0.25 && Math.abs(lon - this.lon) <= 0.3;
		}

		String info() {
			return name + "市区已开通上门洗车服务";
		}
	}

	static final class VaType {
		final int id;
		final String name, desc;
		final List<Sub> subs = new ArrayList<>();

		VaType(int id, String name, String desc) {
			this.id = id;
			this.name = name;
			this.desc = desc;
		}
	}

	static final class Sub {
		final int id, minutes;
		final VaType type;
		final String level;
		final double price, alonePrice;

		Sub(VaType type, int id, String level, double price, double alonePrice, int minutes) {
			this.type = type;
			this.id = id;
			this.level = level;
			this.price = price;
			this.alonePrice = alonePrice;
			this.minutes = minutes;
			type.subs.add(this);
		}
	}

	static final class Message {
		int uid;
		String title, desc;
		long date;
	}

	static final class Conversation {
		String token, group;
		int status;
	}

	final Random random = new Random();
	private int nextId = 100;
	final Map<String, User> users = new HashMap<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<Integer, Car> cars = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	/** Coupons not yet bound to a user, by redeem code. */
	final Map<String, Coupon> redeemCodes = new HashMap<>();
	/** Served files (uploads and the advertisement picture) by path. */
	final Map<String, byte[]> files = new HashMap<>();
	final List<Message> notices = new ArrayList<>();
	final int adId = 1;

	final City[] cities = { new City(1, "010", "北京", 39.916846, 116.396971),
			new City(2, "021", "上海", 31.230416, 121.473701), new City(3, "020", "广州", 23.129110, 113.264385) };
	/** Car brands: name, pinyin, then "id:model" entries; kept sorted by pinyin. */
	final String[][] brands = { { "奥迪", "AODI", "101:A4L", "102:A6L", "103:Q5" },
			{ "宝马", "BAOMA", "201:3系", "202:5系", "203:X5" }, { "本田", "BENTIAN", "301:雅阁", "302:思域" },
			{ "别克", "BIEKE", "401:君威", "402:英朗" }, { "大众", "DAZHONG", "501:帕萨特", "502:高尔夫", "503:速腾" },
			{ "丰田", "FENGTIAN", "601:凯美瑞", "602:卡罗拉" }, { "日产", "RICHAN", "701:天籁", "702:轩逸" } };
	final List<VaType> valueAdded = new ArrayList<>();
	/** Coupon packages for sale: type id, wash coupons, original price, price to pay. */
	final double[][] packages = { { 1, 1, 30, 30 }, { 2, 5, 150, 128 }, { 3, 10, 300, 238 } };

	Store() {
		VaType wax = new VaType(1, "打蜡", "手工打蜡，漆面光亮持久");
		new Sub(wax, 11, "普通蜡", 50, 60, 30);
		new Sub(wax, 12, "镀膜蜡", 90, 110, 45);
		VaType air = new VaType(2, "空调清洗", "空调管路杀菌除味");
		new Sub(air, 21, "标准", 60, 80, 30);
		valueAdded.add(wax);
		valueAdded.add(air);
		Message welcome = new Message();
		welcome.uid = id();
		welcome.title = "欢迎使用上门洗车";
		welcome.desc = "停好车，下单后洗车工上门为您服务";
		welcome.date = now();
		notices.add(welcome);
		try {
			BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 96; y++) {
					image.setRGB(x, y, new Color(0x50ad8d).getRGB());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			files.put(AD_PICTURE, png.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String iso(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(seconds * 1000));
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static String statusName(int status) {
		switch (status) {
		case 10:
			return "已取消";
		case 20:
			return "未支付";
		case 30:
			return "已支付";
		case 40:
			return "正在派单";
		case 50:
			return "洗车工已出发";
		case 60:
			return "正在洗车";
		case 65:
			return "洗车完成待确认";
		case 70:
			return "洗车完成";
		default:
			return "";
		}
	}

	int id() {
		return ++nextId;
	}

	String token(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	User user(String mobile) {
		User u = users.get(mobile);
		if (u == null) {
			u = new User();
			u.id = id();
			u.mobile = mobile;
			u.uuid = token(32);
			users.put(mobile, u);
		}
		return u;
	}

	Coupon newCoupon(int valueAddedType, double value, int days) {
		Coupon c = new Coupon();
		c.id = id();
		c.valueAddedType = valueAddedType;
		c.value = value;
		c.expires = now() + days * 86400L;
		return c;
	}

	/** {brand, model} for a car model id, or null. */
	String[] model(int id) {
		for (String[] brand : brands) {
			for (int i = 2; i < brand.length; i++) {
				if (brand[i].startsWith(id + ":")) {
					return new String[] { brand[0], brand[i].substring(brand[i].indexOf(':') + 1) };
				}
			}
		}
		return null;
	}

	City cityAt(double lat, double lon) {
		for (City c : cities) {
			if (c.covers(lat, lon)) {
				return c;
			}
		}
		return null;
	}

	City nearest(double lat, double lon) {
		City best = cities[0];
		for (City c : cities) {
			if (Math.hypot(c.lat - lat, c.lon - lon) < Math.hypot(best.lat - lat, best.lon - lon)) {
				best = c;
			}
		}
		return best;
	}

	City city(int id) {
		for (City c : cities) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	VaType vaType(int id) {
		for (VaType t : valueAdded) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	Sub sub(int id) {
		for (VaType t : valueAdded) {
			for (Sub s : t.subs) {
				if (s.id == id) {
					return s;
				}
			}
		}
		return null;
	}

	/** The user's unused wash coupon that expires first, or null. */
	Coupon bestWashCoupon(User u) {
		Coupon best = null;
		for (Coupon c : u.coupons) {
			if (c.valueAddedType == 0 && !c.used && !c.expired() && (best == null || c.expires < best.expires)) {
				best = c;
			}
		}
		return best;
	}

	/** The user's largest unused discount for a value-added type, or null. */
	Coupon bestDiscount(User u, int valueAddedType) {
		Coupon best = null;
		for (Coupon c : u.coupons) {
			if (c.valueAddedType == valueAddedType && !c.used && !c.expired() && (best == null || c.value > best.value)) {
				best = c;
			}
		}
		return best;
	}

	/** The amount due on an order: its pending on-site offer, else the order itself while unpaid. */
	static double due(Order o) {
		Offer offer = o.pendingOffer();
		return offer != null ? offer.sub.price : o.status == 20 ? o.price : 0;
	}
}
