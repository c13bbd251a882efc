/*
 * Gathers app-wide values as static fields: server host names, runtime switches, user-facing
 * Chinese text, fixed sizes, string keys and, in the nested ApiPath class, request paths. Nothing
 * here computes anything, and callers read the values through the class name. Fields declared
 * final with literal values are compile-time constants, so classes that use them keep the old
 * value until they are recompiled. The other fields are plain statics that any code in the process
 * can reassign. A change made in one place is seen everywhere afterwards and lasts only as long as
 * the process.
 */
package com.galmelio.carwash;

public class AppConstant {
	/**
	 * server_default and server_online hold the same host, so choosing either reaches the same
	 * server, while server_test differs; all three are bare host names with no scheme or path.
	 */
	public final static String server_default = "api.washapp.example";
	public final static String server_online = "api.washapp.example";
	public final static String server_test = "test-api.washapp.example";

	/**
	 * DEBUG and LOGOUT are mutable flags, not constants, so these starting values hold only until
	 * some code assigns them.
	 */
	public static boolean DEBUG = true;
	public static boolean LOGOUT = false;

	public final static float DEFAULT_ZOOM_LEVEL_BEFORE_MAX = 2.0f;

	/**
	 * Mutable, with a starting value of 20; this class fixes no unit for it.
	 */
	public static int CHECK_VALID_RANGE = 20;
	public static String weixinShareUrl = "http://m.washapp.example/";
	public static String weixinShareMsg = "小伙伴们速来抢免费上门洗车券，以后躺在家里就能洗车啦";
	/**
	 * COMPANY_TEL_NUMBER and SERVICE_EXTEND start with the same digits but are separate fields, so
	 * assigning one leaves the other unchanged.
	 */
	public static String COMPANY_TEL_NUMBER = "4001234567";
	/**
	 * PRE_PAY_URL is a full URL with scheme and host. WALLET_URL, CASHBALANCE_URL and
	 * WASHCOUPONS_URL are only paths beginning with a slash and need a host put in front before
	 * they can be requested.
	 */
	public static String PRE_PAY_URL = "https://api.washapp.example/slapi/page/service";
	public static String WALLET_URL = "/slapi/page/page_wallet";
	public static String CASHBALANCE_URL = "/slapi/page/page_cash";
	public static String WASHCOUPONS_URL = "/slapi/pay/coupon_buy";
	public static String PRE_PAY_MSG = "目前开通服务区域为：北京市望京区域，购买洗车券前请确认您在服务区域范围内";

	/**
	 * Three entries packed into one string and separated by ASCII commas. Splitting on "," yields
	 * three reasons, and a reason whose text contained a comma would be split in two.
	 */
	public static String CANCEL_ORDER_REASON_LIST = "临时有事不洗了,等待时间过长,下错单了";

	public static boolean clean_inside = false;

	public static boolean switch_city = false;

	public static boolean buy_coupon_warn = false;

	/**
	 * Every part is a literal, so the concatenation is folded into one string at compile time;
	 * line breaks live inside the text as \r\n and \n escapes.
	 */
	public static String AVALIABLE_CAR_INSTRUCTION = "服务车型说明：\r\n"
			+ "由于洗车工具和设备限制，蓝鲸车护服务只针对小型乘用车，具体要求如下：\n" + "1. 符合国家上路标准的7座以内家用乘用车\n"
			+ "2. 车长5米以内，车高1.7米以下\n" + "4. 车辆悬挂合法有效的蓝色号牌，类型为小型汽车\n" + "5. 车辆外观及车窗玻璃等良好无破损\n" + "\n"
			+ "除以上要求外，以下车型明确不在蓝鲸车护服务范围内：\n"
			+ "皮卡系列，五菱面包系列，长安面包系列，金杯系列，江淮瑞风系列，GMC系列，丰田阿尔法，奔驰唯雅诺";

	/**
	 * Ends with a slash, so a page name can be appended directly without adding one.
	 */
	public static String h5_base_url = "http://www.washapp.example/appv2/";

	public static boolean clean_inside_on = false;

	public final static String GUAGUA_SP = "GUAGUA_SP";
	public final static String GUAGUA_CITY_ID = "GUAGUA_CITY_ID";
	public final static String GUAGUA_CITY_NAME = "GUAGUA_CITY_NAME";
	public final static String GUAGUA_LAST_LATITUDE = "GUAGUA_LAST_LATITUDE";
	public final static String GUAGUA_LAST_LONGITUDE = "GUAGUA_LAST_LONGITUDE";
	public final static String GUAGUA_GUIDE = "guide_2015_12_30";

	/**
	 * CITY_TYPE and COUNTRY_CITY_TYPE start as null, while MAPCITYID starts as an empty string, so
	 * code reading the first two must handle null before calling methods on them.
	 */
	public static String CITY_TYPE;// city type
	public static String COUNTRY_CITY_TYPE;// country city type
	public static String MAPCITYID = "";
	/**
	 * These keys are matched by their string values, not their constant names, and several values
	 * differ from the names; for example, GUAGUA_ACCOUNT_NAME is "mobile".
	 */
	public static final String GUAGUA_CHANNEL = "channel";
	public static final String GUAGUA_PLATFORM_INFO = "platform";
	public static final String GUAGUA_VERSION_INFO = "version";
	public static final String GUAGUA_DEVICE_ID = "deviceid";
	public static final String GUAGUA_ACCOUNT_NAME = "mobile";
	public static final String GUAGUA_PASSWORD_NAME = "vc";
	public static final String USER_PROFILE = "user.profile";
	public static final String JSON_OBJECT_STR = "order.json.string";
	public static boolean isMap = false;
	public static String SERVICE_EXTEND = "4001234567";
	/**
	 * An int rather than a boolean, starting at 1; this class gives no meaning to other values.
	 */
	public static int isOrderValueaddPay = 1;
	public static boolean isUsediscount = false;

	public final static String HASHMAP_PARAMS = "HASHMAP_PARAMS";
	public final static String CAR_INFO_LIST = "order.carinfo.object";
	public final static String COUPON_CARD_ENTITY = "order.coupon.object";
	public final static String ETA_INFOS = "order.eta.infos";
	public final static String LOCATION = "location";
	public final static String CENTER = "center";
	public final static String ETA = "eta";
	public final static String CLOSE_PARENT_WINDOWS = "system.close";
	public final static String POI_NAME = "poi.name";

	public final static String ORDER_NUM = "order.number";
	public final static String ORDER_PRICH = "order.price";
	public final static String ORDER_FINISH_TIME = "order.finished.time";
	public final static String ORDER_CHARGE_TYPE = "order.charge.type";

	public final static String PHOTO_FILE_PATH = "order.photo.file.path";
	public final static String PHOTO_FILES_PATH = "order.photo.files.path";
	public final static String PHOTO_EDIT_STATE = "order.photo.edit.state";

	public final static String USE_CASH_BALANCE = "webview_use_case_balance";

	public final static String BUY_COUPON_AFTER = "buy_coupon_after";

	public final static String ORDER_SUBMIMT_ACTIVITY_LOCATION = "order_submimt_activity_location";
	public final static String ORDER_SUBMIMT_ACTIVITY_VALUEADDID = "ORDER_SUBMIMT_ACTIVITY_VALUEADDID";
	public final static String SHOW_PREORDER_MSG = "SHOW_PREORDER_MSG";

	public final static String SERVICE_DISCOUNT = "service_discount";
	public final static String SERVICE_DISCOUNT_PRICE = "service_discount_price";
	public final static String SERVICE_DISCOUNT_TYPE = "service_discount_type";
	public final static String SERVICE_DISCOUNT_TYPE_ID = "SERVICE_DISCOUNT_TYPE_ID";

	/**
	 * The default banner size is 640 by 240, a ratio of 8:3, so scaling a width of 1080 by 240/640
	 * gives a height of 405.
	 */
	public final static int BANNER_DEFAULT_WIDTH = 640;
	public final static int BANNER_DEFAULT_HEIGHT = 240;

	public final static String KEEP_SEC = "keep_sec";
	public final static String IS_ALLOW_SKIP = "is_allow_skip";
	/**
	 * A bare directory name with no path separators.
	 */
	public final static String APP_WORK_SPACE_DIR = "guagua";
	public final static String JUMP_URL = "jump_url";
	public final static String JUMP_ID = "jump_id";
	public final static String PIC_URL = "pic_url";

	/**
	 * app图片状态
	 * <p/>
	 * <b>NORMAL</b>图片是内置的默认图片<p/>
	 * <b>REPHOTOGRAPH</b>图片是重拍过的图片<p/>
	 * <b>DELETE</b>图片已经被删除了
	 * <p/>
	 */
	public enum PhotoState {
		/**
		 * ordinal() follows declaration order (NORMAL 0, REPHOTOGRAPH 1, DELETE 2), so inserting
		 * or reordering constants changes those numbers for any code that stores or compares them.
		 */
		NORMAL, REPHOTOGRAPH, DELETE
	}

	/**
	 * Request paths grouped in one nested class; each value is only a path starting with a slash,
	 * to be joined with a host. The paths use different prefixes, such as /slapi/..., /page/...,
	 * /ws/... and bare ones like /order/cancel. Each constant must therefore be used whole, not
	 * rebuilt from a shared prefix.
	 */
	public static final class ApiPath {

		/**
		 * URL_SNS_AOS and the server fields below have no initializer and stay null until some
		 * code assigns them.
		 */
		public static String URL_SNS_AOS;

		public static String AOS_CHANNEL = "ford_sync";

		public static final String AOS_REQUEST_MOBILE_VERIFYCODE = "/ws/auth/request-verifycode/";

		public static final String AOS_REQUEST_LOGIN_BY_MOBILE_VERIFYCODE = "/ws/auth/mobile-verify/";

		public static final String API_TEST_COMMERCIAL_REQUEST_MOBILE_VERIFYCODE = "/slapi/third_party/api/vcode/send";

		public static final String API_TEST_COMMERCIAL_REQUEST_LOGIN_BY_MOBILE_VERIFYCODE = "/slapi/third_party/api/vcode/validate";

		public static final String API_LOGIN_CODE_BY_VOICE = "/slapi/third_party/api/vcode/send_yy";

		public static final String API_APP_VERSION = "/slapi/app/init";

		public static final String API_USER_PROFILE_NEW = "/slapi/third_party/api/user/profile";

		public static final String API_USER_PROFILE_EDIT = "/user/profile/edit";

		public static final String API_PERSONAL_CENTER = "/slapi/third_party/api/user/profile_modify";

		public static final String API_BANNER = "/slapi/page/banner";
		public static final String API_JUMP_PAGE = "/slapi/app/first_jump_page";
		public static final String API_JUMP_STATIS = "/slapi/app/first_jump_statis";
		public static final String KEY_SERVER = "server";
		public static String DEV_SERVER;
		public static String QA_SERVER;
		public static String PRODUCT_SERVER;
		public static String STAGING_SERVER;
		public static String DEFAULT_CONNECT_TO;

		/**
		 * The connection choices are the strings "1" to "4", not ints. Comparing them with
		 * DEFAULT_CONNECT_TO needs equals, and must also allow for DEFAULT_CONNECT_TO still being
		 * null.
		 */
		public static String CONNECT_TO_DEV = "1";
		public static String CONNECT_TO_QA = "2";
		public static String CONNECT_TO_PRODUCT = "3";
		public static String CONNECT_TO_STAGING = "4";

		// car info
		public static final String API_CAR_INFO_LIST = "/slapi/user/car/list";

		public static final String API_CAR_INFO_EDIT = "/slapi/user/car/save";

		public static final String API_CAR_INFO_DEL = "/slapi/third_party/api/car/delete";

		public static final String API_ADD_LOVE_CAR = "/slapi/third_party/api/car/save";

		public static final String API_CAR_MODEL_LIST = "/slapi/user/car/models";

		// order
		public static final String API_ORDER_LIST = "/slapi/order/list";

		public static final String API_ORDER_DETAIL = "/slapi/third_party/api/order/detail";

		public static final String API_ORDER_NEW_DETAIL = "/slapi/order/detail_v2";

		public static final String API_ORDER_NEW_LIST = "/slapi/third_party/api/order/list";

		public static final String API_BUY_COUPON = "/page/shopping";

		public static final String API_BANNER_SURVEY = "/page/user/survey";
		public static final String API_BANNER_WORKER = "/slapi/page/aboutus/worker";
		public static final String API_BANNER_DEVICE = "/slapi/page/aboutus/device";
		public static final String API_QUESTION = "/slapi/page/faq";
		public static final String API_INFORMATION_BOMB = "/slapi/app/app_message";
		public static final String API_FREE_COUPON = "/page/freecoupon";
		public static final String API_USER_ORDER_LIST = "/page/user/order/list";
		/**
		 * Holds the same path as API_ORDER_PAYINFO below.
		 */
		public static final String API_ORDER_PAYCOMPLETED = "/page/user/order/payinfo";

		public static final String IM_TOKEN_ID_INFO = "/slapi/misc/im/conversation/start";

		public static final String API_ORDER_PLACE = "/slapi/third_party/api/order/add";

		/**
		 * API_ORDER_VIRIFY below holds this same path, so both names reach one endpoint.
		 */
		public static final String API_ORDER_PREVIEW = "/slapi/third_party/api/order/preorder";

		public static final String API_ORDER_VALUEADD_PAY_CANCEL = "/slapi/order/order_valueadd_pay_cancel";

		public static final String API_ORDER_VALUEADD_PAY_INFO = "/slapi/order/order_valueadd_pay_info";

		public static final String API_ORDER_VIRIFY = "/slapi/third_party/api/order/preorder";

		public static final String API_ORDER_PAYINFO = "/page/user/order/payinfo";

		public static final String API_ORDER_CANCEL = "/order/cancel";
		public static final String API_ORDER_REFUND = "/slapi/order/refund";

		public static final String API_ORDER_PAY = "/order/pay";

		public static final String API_COUPON_LIST = "/slapi/coupon/list";

		public static final String API_COUPON_BIND = "/slapi/coupon/bind";
		public static final String API_SEND_COMMENT = "/slapi/order/comment/add";
		public static final String API_IM_LEAVE = "/slapi/misc/im/conversation/leave";
		public static final String API_IM_REQUIRE = "/slapi/misc/im/conversation/require";
		public static final String API_IM_close = "/slapi/misc/im/conversation/close";
		public static final String API_PAY_VALUEADD_PAY = "/slapi/pay/valueadd_prepay";
		public static final String API_PAY_PREPAY = "/slapi/pay/prepay";
		public static final String API_PAY_TYPE_LIST = "/slapi/pay/type_list";
		public static final String API_COMMENT_BOMB = "/slapi/third_party/api/order/without_rating";
		public static final String API_CITY_LIST = "/slapi/user/city/list";
		public static final String API_WALLET_PAY = "/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash";

		public static final String API_ORDER_PAY_DETAIL = "/slapi/order/order_pay_detail";

		public static final String API_USER_WASHING_REPORT = "/page/user/car/washing/report";
		public static final String API_COUPON_BUY_INFO = "/page/cms/coupon/code";

		public static final String API_LOVE_CAR_DETAIL = "/slapi/third_party/api/car/detail";

		public static final String API_ACTIVE_CODE = "/app/activate";
		public static final String API_SHARE_SUCCESS = "/slapi/order/share/success";
		public static final String API_ORDER_ISPAYED = "/slapi/order/order_ispayed";
		public static final String API_APP_BANNER = "/slapi/app/app_banner";
		public static final String API_USER_PROFILE = "/slapi/user/profile";
		public static final String API_SERVICE_COUPON = "/slapi/third_party/api/discount/list";
	}
}
