/*
 * Builds H5 page URLs as AppConstant.h5_base_url followed by "#act=<name>&gg=1&" and then each map
 * entry as key=value&. For example, getWebUrl("order", {id=5}) gives the base URL followed by
 * "#act=order&gg=1&id=5&".
 */
package com.galmelio.carwash.guaguaweb.ui;

import com.galmelio.carwash.AppConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebUrlBuilder {
	public static Object topBaseWebViewObject = null;
	
	/**
	 * 生成默认的参数
	 */
	private static String defaultParams() {
		return "gg=1&";
	}
	
	private static String actParam(String action) {
		return "act=" + action + "&";
	}
	
	/**
	 * Entries follow HashMap iteration order and are joined as given, each ending in "&"; a null
	 * map adds nothing.
	 */
	private static String queryString(HashMap<String, String> paramas) {
		String paramString = "";
		if (paramas != null) {
			Iterator<Map.Entry<String, String>> iterator = paramas.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
						.next();
				paramString = paramString + (String) entry.getKey();
				paramString = paramString + "=";
				paramString = paramString + (String) entry.getValue();
				paramString = paramString + "&";
			}
		}
		return paramString;
	}
	
	public static String getWebUrl(String actName, HashMap<String, String> params) {
		String path = "#" + actParam(actName);
		path = path + defaultParams();
		path = path + queryString(params);
		return AppConstant.h5_base_url + path;
	}
}
