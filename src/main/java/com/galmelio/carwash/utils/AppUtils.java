/*
 * Static helpers shared across the app: unit and date conversions, endpoint URL building, device
 * and network checks, folder locations under a carwash work directory, image saving, hashing and
 * soft keyboard control. getRequestUrl prefixes most endpoint paths with the host from
 * getCorrectServer, and getStringUrl appends encoded query parameters to such a URL. getFileDir
 * builds on getWorkDir, and savePictureInPath hands its downscaled bitmap to saveBitmap2File,
 * which recycles it. toDate, isToday and toTime parse and format through formatters held in
 * ThreadLocal fields, so each thread uses its own SimpleDateFormat.
 */
package com.galmelio.carwash.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.model.LatLng;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.model.GpsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class AppUtils {


	/**
	 * Delegates to ImageManager.getLocalImage and returns whatever it yields for url.
	 */
	public static Bitmap ExistPic(String url) {
		return ImageManager.getLocalImage(url);

	}

	/**
	 * Returns the initial bearing in degrees from s to e as computed by Location.bearingTo, in the
	 * range -180 to 180 measured east of true north. A null point or any coordinate exactly 0
	 * makes the method return 0, so a result of 0 can also mean no bearing was computed.
	 */
	public static float bearingBetween(LatLng s, LatLng e) {
		float bearing = 0;
		if (s != null && s.latitude != 0 && s.longitude != 0 && e != null
				&& e.latitude != 0 && e.longitude != 0) {
			// The provider name only labels these Location objects; bearingTo uses just the
			// coordinates set below.
			android.location.Location start = new android.location.Location(
					LocationManager.GPS_PROVIDER);
			start.setLatitude(s.latitude);
			start.setLongitude(s.longitude);
			android.location.Location end = new android.location.Location(
					LocationManager.GPS_PROVIDER);
			end.setLatitude(e.latitude);
			end.setLongitude(e.longitude);
			bearing = start.bearingTo(end);
		}
		return bearing;
	}

	/**
	 * Opens the dialer with the company's service number filled in.
	 */
	public static void contactUs(Activity activity) {
		Uri uri = Uri.parse("tel:" + AppConstant.COMPANY_TEL_NUMBER);
		activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}

	/**
	 * Converts a raw GPS fix into the AMap coordinate system through the AMap library, so the
	 * point lines up with AMap maps; location must be non-null.
	 */
	public static GeoPoint convertGpsToGeoPoint(Location location) {
		return CoordinateConvert.fromGpsToAMap(location.getLatitude(),
				location.getLongitude());
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation: at density 1.5, 3 dip gives 4.5
	 * + 0.5 = 5.0, so 5 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Neither pattern carries a zone, so parsed text is read in the device's default time zone;
	 * SDFS adds a milliseconds field.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat SDFS = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Returns Unix seconds for text in the form yyyy-MM-ddTHH:mm:ss, tries the millisecond pattern
	 * when the first parse fails, and returns 0 when neither matches. Dividing by 1000 drops any
	 * milliseconds.
	 */
	public static int ecma262ToDate(String s) {

		int date = 0;
		long dt = 0;
		try {
			dt = SDF.parse(s).getTime();
			date = (int) (dt / 1000);
		} catch (ParseException e) {
			try {
				dt = SDFS.parse(s).getTime();
				date = (int) (dt / 1000);
			} catch (ParseException e2) {
				date = 0;
			}
		}
		return date;

	}

	/**
	 * Builds the https base URL from the host stored in AppSettings, falling back to the built-in
	 * default host when none is set; context is not used.
	 */
	public static String getCorrectServer(Context context) {
		String server = AppSettings.getCurrentServer();
		String result = "";
		if (!TextUtils.isEmpty(server)) {
			result = "https://" + server;
		} else {
			result = "https://" + "api.carwash.example";
		}
		return result;
	}

	/**
	 * Returns whole days from now until timestamp (Unix seconds), truncated, or -1 when it is
	 * already past. Multiplying by 1000L widens to long before the int can overflow. Example: a
	 * timestamp 36 hours ahead gives 129,600,000 ms, which divides down to 1.
	 */
	public static int getDateIntervalFromNow(int timestamp) {
		long diff = timestamp * 1000L - System.currentTimeMillis();
		if (diff < 0L) {
			return -1;
		}
		return (int) (diff / 1000 / 60 / 60 / 24);

	}

	/**
	 * Returns the telephony device identifier, or an empty string when the system reports none, so
	 * callers never receive null from here.
	 */
	public static String getDeviceID(Context context) {

		String deviceid = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		if (deviceid == null) {
			deviceid = "";
		}
		return deviceid;
	}

	/**
	 * Returns the subfolder path, with a trailing separator, under the work directory, creating it
	 * when missing, or an empty string when it cannot be created. Example: path img yields the
	 * work directory followed by img/.
	 */
	public static String getFileDir(String path) {

		String dir = getWorkDir(BaseApplication.getAppContext()) + path
				+ File.separator;
		File f = new File(dir);
		if (f.exists())
			return dir;
		else {
			boolean isMkDir = (f.mkdirs());
			if (isMkDir)
				return dir;
			else
				return "";
		}
	}

	/**
	 * Returns the last separator-delimited segment of definedname, or null for null or empty
	 * input. split takes a regex and drops trailing empty strings, so a/b/c.jpg gives c.jpg and
	 * a/b/ gives b.
	 */
	public static String getFileName(String definedname) {
		String filename = null;
		if (definedname != null && !definedname.equalsIgnoreCase("")) {
			String temp[] = definedname.split(File.separator);
			if (temp != null) {
				filename = temp[temp.length - 1];
			}
		}
		return filename;

	}

	/**
	 * Reads a whole asset into a String in the platform default charset, or returns an empty
	 * string if opening or reading fails; the finally block closes the stream whenever it was
	 * opened.
	 */
	public static String getFromAssets(Context context, String fileName) {

		String result = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets()
					.open(fileName);

			// The buffer is sized from available() and filled by a single read call.
			int length = in.available();

			byte[] buffer = new byte[length];

			in.read(buffer);

			result = new String(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Local time as 14 digits, year through seconds; a new formatter per call means no formatter
	 * is shared between threads.
	 */
	public static String getFullTimeStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

	/**
	 * Maps a location provider name to a number: 30 for network, 20 for GPS, 10 for any other
	 * name.
	 */
	public static int getProviderParams(String provider) {
		int param = 10;
		if (provider.equals(LocationManager.NETWORK_PROVIDER))
			param = 30;
		else if (provider.equals(LocationManager.GPS_PROVIDER))
			param = 20;
		else
			param = 10;
		return param;
	}

	/**
	 * Resolves a numeric request type from 1 to 58 to its full endpoint URL; any other type yields
	 * an empty string. Callers pass these exact numbers, so renumbering a case changes which
	 * endpoint existing callers reach.
	 */
	public static String getRequestUrl(Context context, int type) {

		String url = "";
		switch (type) {
		case 1:
			url = getCorrectServer(context) + "/page/user/order/list";
			break;
		case 2:
			url = getCorrectServer(context) + "/page/user/order/payinfo";
			break;
		case 3:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/order/preorder";
			break;
		case 4:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/order/preorder";
			break;
		case 5:
			url = getCorrectServer(context) + "/slapi/third_party/api/order/add";
			break;
		case 6:
			url = getCorrectServer(context) + "/order/cancel";
			break;
		case 7:
			url = getCorrectServer(context) + "/slapi/user/profile";
			break;
		case 8:
			url = getCorrectServer(context) + "/user/profile/edit";
			break;
		case 9:
			url = getCorrectServer(context) + "/page/user/car/washing/report";
			break;
		case 10:
			// Types 10 and 11 use the SNS base path from AppConstant instead of the host from
			// getCorrectServer.
			url = AppConstant.ApiPath.URL_SNS_AOS + "/ws/auth/request-verifycode/";
			break;
		case 11:
			url = AppConstant.ApiPath.URL_SNS_AOS + "/ws/auth/mobile-verify/";
			break;
		case 12:
			url = getCorrectServer(context) + "/app/activate";
			break;
		case 13:
			url = getCorrectServer(context) + "/slapi/coupon/list";
			break;
		case 14:
			url = getCorrectServer(context) + "/slapi/coupon/bind";
			break;
		case 15:
			// The banner URL carries the last known longitude, latitude and city id as query
			// parameters, read at call time and appended without URL encoding.
			url = getCorrectServer(context)
					+ "/slapi/page/banner?user_lon="+GpsManager.getInstance().getLastLon()+"&user_lat="+GpsManager.getInstance().getLastLat()+"&mycity_id="+CityCache.getInstance().getCityId();
			break;
		case 16:
			url = getCorrectServer(context) + "/order/pay";
			break;
		case 17:
			url = getCorrectServer(context) + "/slapi/order/refund";
			break;
		case 18:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/order/detail";
			break;
		case 19:
			url = getCorrectServer(context) + "/slapi/app/init";
			break;
		case 20:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/vcode/send";
			break;
		case 21:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/vcode/validate";
			break;
		case 22:
			url = getCorrectServer(context) + "/page/shopping";
			break;
		case 23:
			url = getCorrectServer(context) + "/slapi/page/faq";
			break;
		case 24:
			url = getCorrectServer(context) + "/page/cms/coupon/code";
			break;
		case 25:
			url = getCorrectServer(context) + "/page/freecoupon";
			break;
		case 26:
			url = getCorrectServer(context) + "/slapi/user/car/list";
			break;
		case 27:
			url = getCorrectServer(context) + "/slapi/user/car/save";
			break;
		case 28:
			url = getCorrectServer(context) + "/slapi/third_party/api/car/delete";
			break;
		case 29:
			url = getCorrectServer(context) + "/slapi/pay/type_list";
			break;
		case 30:
			url = getCorrectServer(context) + "/slapi/pay/prepay";
			break;
		case 31:
			url = getCorrectServer(context) + "/slapi/order/list";
			break;
		case 32:
			url = getCorrectServer(context) + "/slapi/order/comment/add";
			break;
		case 33:
			url = getCorrectServer(context) + "/slapi/user/city/list";
			break;
		case 34:
			url = getCorrectServer(context) + "/slapi/user/car/models";
			break;
		case 35:
			url = getCorrectServer(context) + "/slapi/order/share/success";
			break;
		case 36:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/vcode/send_yy";
			break;
		case 37:
			url = getCorrectServer(context) + "/slapi/pay/valueadd_prepay";
			break;
		case 38:
			url = getCorrectServer(context) + "/slapi/order/order_pay_detail";
			break;
		case 39:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/order/list";
			break;
		case 40:
			url = getCorrectServer(context) + "/slapi/order/detail_v2";
			break;
		case 41:
			url = getCorrectServer(context) + "/slapi/app/app_banner";
			break;
		case 42:
			url = getCorrectServer(context)
					+ "/slapi/misc/im/conversation/start";
			break;
		case 43:
			url = getCorrectServer(context)
					+ "/slapi/misc/im/conversation/leave";
			break;
		case 44:
			url = getCorrectServer(context)
					+ "/slapi/misc/im/conversation/close";
			break;

		case 45:
			url = getCorrectServer(context)
					+ "/slapi/misc/im/conversation/require";
			break;
		case 46:
			url = getCorrectServer(context) + "/slapi/app/app_message";
			break;
		case 47:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/user/profile_modify";
			break;
		case 48:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/order/without_rating";
			break;
		case 49:
			url = getCorrectServer(context) + "/slapi/third_party/api/car/save";
			break;
		case 50:
			url = getCorrectServer(context)
					+ "/slapi/third_party/api/car/detail";
			break;
		case 51:
			url = getCorrectServer(context) + "/slapi/third_party/api/discount/list";
			break;
		case 52:
			url = getCorrectServer(context) + "/slapi/third_party/api/pay/third_pay_valueadd_prepay_cash";
			break;
		case 53:
			url = getCorrectServer(context) + "/slapi/third_party/api/user/profile";
			break;
		case 54:
			url = getCorrectServer(context) + "/slapi/app/first_jump_page";
			break;
		case 55:
			url = getCorrectServer(context) + "/slapi/app/first_jump_statis";
			break;
		case 56:
			url = getCorrectServer(context) + "/slapi/order/order_valueadd_pay_cancel";
			break;
		case 57:
			url = getCorrectServer(context) + "/slapi/order/order_valueadd_pay_info";
			break;
		case 58:
			url = getCorrectServer(context) + "/slapi/order/order_ispayed";
			break;
		}
		return url;

	}

	/**
	 * Appends params to hostPath as a query string, returning null when hostPath is null or empty
	 * and hostPath unchanged when params is null or empty. Keys are written as given and values go
	 * through encodeParam; each pair is followed by &, so {id=a b} gives hostPath?id=a+b&. Pair
	 * order follows the map's iteration order.
	 */
	public static String getStringUrl(String hostPath, Map<String, String> params) {

		String Url = null;
		StringBuilder paramBuilder = null;
		if (hostPath == null || hostPath.equalsIgnoreCase(""))
			return null;

		paramBuilder = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, String>> entrys = params.entrySet();
			if (entrys != null && !entrys.isEmpty()) {
				paramBuilder.append("?");
				Iterator<Entry<String, String>> iterator = entrys.iterator();
				Entry<String, String> entry = null;
				while (iterator.hasNext()) {
					entry = iterator.next();
					if (entry != null) {
						paramBuilder.append(entry.getKey());
						paramBuilder.append("=");
						paramBuilder.append(encodeParam(entry.getValue()));
						paramBuilder.append("&");
					}
				}
			}

		}
		Url = hostPath + paramBuilder.toString();

		return Url;
	}

	/**
	 * Form-encodes value as UTF-8, where a space becomes +; null stays null, and the raw value is
	 * returned if UTF-8 is reported unsupported.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns the installed versionCode, or 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int code = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			code = 0;
		}
		return code;
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		return versionName;
	}

	/**
	 * Picks a carwash folder on external storage when it is mounted, otherwise inside the app's
	 * private files directory, and creates it on first use. The returned path ends with a
	 * separator so callers can append names directly; an empty string means the folder could not
	 * be created.
	 */
	public static String getWorkDir(Context context) {
		String path = "";
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "carwash" + File.separator;
			file = new File(path);
		} else {
			path = context.getFilesDir().getAbsolutePath() + File.separator
					+ "carwash" + File.separator;
			file = new File(path);
		}
		if (file.exists())
			return path;
		else {
			boolean isMkDir = (file.mkdirs());
			if (isMkDir)
				return path;
			else
				return "";
		}
	}

	/**
	 * Uses the application context rather than the view's own and does nothing while that context
	 * is unset; v only supplies the window token whose keyboard is closed.
	 */
	public static void hideSoftInputMethods(View v) {

		if (BaseApplication.getAppContext() != null) {
			InputMethodManager imm = (InputMethodManager) BaseApplication
					.getAppContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * A redeem code is accepted when it is non-empty and holds only letters and digits.
	 */
	public static boolean isCouponCodeAvailable(String code) {
		return code != null && code.matches("[0-9A-Za-z]+");
	}

	/**
	 * Reports only whether the GPS provider is enabled in settings, not whether a fix is
	 * available; false when no LocationManager is returned.
	 */
	public static boolean isGPSValid(Context context) {
		boolean isValid = false;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			isValid = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return isValid;
	}

	/**
	 * Login state is the persisted flag key_user_Login read through SharedPrefs, false when it was
	 * never written.
	 */
	public static boolean isLogin(Context context) {
		return SharedPrefs
				.readBoolean(context, "key_user_Login", false);
	}

	/**
	 * True only when there is an active network and it reports itself available; a null context, a
	 * missing service or no active network all give false.
	 */
	public static boolean isNetworkValid(Context context) {

		if (context == null)
			return false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return activeNetInfo.isAvailable();
		}

		return false;
	}

	/**
	 * Parses strDate as yyyy-MM-dd HH:mm:ss and compares its calendar day with the current day in
	 * the default time zone by formatting both as yyyy-MM-dd; unparsable input gives false.
	 */
	public static boolean isToday(String strDate) {
		Date date = toDate(strDate);
		Date curdate = new Date();
		if (date != null) {
			String curstr = dateFormater.get().format(curdate);
			String datestr = dateFormater.get().format(date);
			return curstr.equals(datestr);
		}
		return false;
	}

	/**
	 * Same as the three-argument form with an empty string as the default.
	 */
	public static String jsonOptString(JSONObject resultJSON, String key) {
		return jsonOptString(resultJSON, key, "");
	}

	/**
	 * Returns the value for key as a string, or defValue when the object is null, the key is
	 * missing or its value is JSON null. The explicit JSONObject.NULL check matters because
	 * optString would turn a JSON null into the text null.
	 */
	public static String jsonOptString(JSONObject resultJSON, String key,
			String defValue) {
		if (resultJSON != null) {
			Object obj = resultJSON.opt(key);
			if (obj == null || obj.equals(JSONObject.NULL)) {
				return defValue;
			}
			return resultJSON.optString(key, defValue);
		}
		return defValue;
	}

	/**
	 * Delegates to the ImageManager instance bound to the application context, passing url,
	 * target, placeholder resource and index through unchanged.
	 */
	public static Bitmap loadImageToImageView(String url, ImageView target,
			int defaultBitmapId, int index) {
		return ImageManager.getInstance(BaseApplication.getAppContext())
				.loadImageToImageView(url, target, defaultBitmapId, index);
	}

	/**
	 * Inverse of dip2px with the same rounding: 5 px at density 1.5 is 3.33 + 0.5, truncated to 3
	 * dip.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Writes bm as a JPEG at the given quality (0 to 100 per Bitmap.compress) to fileName,
	 * replacing any existing file, and returns true on success. The finally block recycles bm
	 * whenever it ran, success included, so the caller must not draw or reuse it afterwards. A
	 * null or recycled bitmap, or a write failure, gives false.
	 */
	@Deprecated
	public static boolean saveBitmap2File(Bitmap bm, String fileName, int quality) {

		if (bm != null && !bm.isRecycled()) {

			try {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);

				bos.flush();
				bos.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Resource Recycle
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
		}
		return false;
	}

	/**
	 * Downsamples the image at srcPath by a factor derived from its longer side against 480 px and
	 * overwrites the same file as a JPEG at quality 30 through saveBitmap2File. The first decode
	 * reads only the dimensions, which is why inJustDecodeBounds is set and then cleared before
	 * the real decode.
	 */
	@Deprecated
	public static boolean savePictureInPath(String srcPath) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// Get Bitmap`s Information
		opts.inJustDecodeBounds = false;
		float mCurWidth = opts.outWidth;
		float mCurHeight = opts.outHeight;

		float mTmpWidth = 480.0f;

		// Example: a 1200 x 800 image is wider than tall and over 480, so mScale = (int)(1200 /
		// 480) + 1 = 3; a 480 x 320 image keeps 1. An unreadable file reports -1 dimensions, keeps
		// 1, and the null bitmap makes saveBitmap2File return false.
		int mScale = 1;
		if (mCurWidth >= mCurHeight && mCurWidth > mTmpWidth) {
			mScale = (int) (opts.outWidth / mTmpWidth) + 1;
		} else if (mCurWidth < mCurHeight && mCurHeight > mTmpWidth) {
			mScale = (int) (opts.outHeight / mTmpWidth) + 1;
		}

		mScale = mScale > 0 ? mScale : 1;
		opts.inSampleSize = mScale;

		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);

		return saveBitmap2File(bitmap, srcPath, 30);
	}

	/**
	 * Like hideSoftInputMethods, goes through the application context and skips the request while
	 * that context is unset.
	 */
	public static void showSoftInputMethods(View v) {
		if (BaseApplication.getAppContext() != null) {
			InputMethodManager imm = (InputMethodManager) BaseApplication
					.getAppContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		}
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of str as 32 lowercase hex characters, or an empty
	 * string if MD5 or UTF-8 is unavailable.
	 */
	public static String stringToMD5(String str) {

		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so bytes below 0x10 get one prepended: 0x0a
			// becomes 0a, keeping every byte at two characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each of these ThreadLocals gives every thread its
	 * own instance: full date-time, date-only and HH:mm respectively.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateTimeFormater = new DateTimeThreadLocal();

	private static final ThreadLocal<SimpleDateFormat> dateFormater = new DateThreadLocal();
	private static final ThreadLocal<SimpleDateFormat> timeFormater = new TimeThreadLocal();

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns null instead of throwing
	 * when the text does not match; isToday and toTime branch on that null.
	 */
	public static Date toDate(String str) {

		Date date = null;
		try {
			date = dateTimeFormater.get().parse(str);
		} catch (ParseException e) {
		}

		return date;
	}

	/**
	 * Reformats a date-time string to HH:mm, or returns s unchanged when it cannot be parsed, so
	 * display code gets text back either way.
	 */
	public static String toTime(String s) {
		Date d = toDate(s);
		if (d != null) {
			return timeFormater.get().format(d);
		}
		return s;
	}
	
	
}
