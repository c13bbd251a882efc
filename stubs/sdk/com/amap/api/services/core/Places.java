// Stand-in data for the AMap search SDK: the few places that POI search and reverse geocoding look through.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * City, city code, ad code, district, name, address and position (AMap coordinates) of each place.
 */
public final class Places {

	public static final class Place {
		public final String city;
		public final String cityCode;
		public final String adCode;
		public final String district;
		public final String name;
		public final String address;
		public final double latitude;
		public final double longitude;

		Place(String city, String cityCode, String adCode, String district, String name, String address,
				double latitude, double longitude) {
			this.city = city;
			this.cityCode = cityCode;
			this.adCode = adCode;
			this.district = district;
			this.name = name;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/** A city given by name ("北京" or "北京市"), city code or ad code. */
		public boolean isIn(String cityGiven) {
			return city.startsWith(cityGiven) || cityGiven.startsWith(city) || cityCode.equals(cityGiven)
					|| adCode.equals(cityGiven);
		}
	}

	/**
	 * POI search and reverse geocoding in this stub look only through these twenty places, where
	 * AMap's search services ask its servers.
	 */
	public static final List<Place> ALL;

	static {
		List<Place> all = new ArrayList<Place>();
		beijing(all, "东城区", "天安门广场", "东长安街", 39.903740, 116.397827);
		beijing(all, "东城区", "故宫博物院", "景山前街4号", 39.916345, 116.397155);
		beijing(all, "东城区", "王府井大街", "王府井大街", 39.914030, 116.411000);
		beijing(all, "东城区", "北京站", "毛家湾胡同甲13号", 39.902842, 116.427265);
		beijing(all, "丰台区", "北京西站", "莲花池东路118号", 39.894640, 116.321592);
		beijing(all, "丰台区", "北京南站", "永外大街车站路12号", 39.865195, 116.378545);
		beijing(all, "朝阳区", "中国国际贸易中心", "建国门外大街1号", 39.908720, 116.460620);
		beijing(all, "朝阳区", "三里屯太古里", "三里屯路19号", 39.933860, 116.454600);
		beijing(all, "朝阳区", "国家体育场", "国家体育场南路1号", 39.992900, 116.397200);
		beijing(all, "海淀区", "中关村广场", "中关村大街", 39.983400, 116.316000);
		beijing(all, "海淀区", "颐和园", "新建宫门路19号", 39.999900, 116.275500);
		shanghai(all, "黄浦区", "外滩", "中山东一路", 31.240100, 121.490300);
		shanghai(all, "黄浦区", "人民广场", "人民大道", 31.231700, 121.475600);
		shanghai(all, "黄浦区", "南京东路步行街", "南京东路", 31.237800, 121.482000);
		shanghai(all, "浦东新区", "东方明珠广播电视塔", "世纪大道1号", 31.239700, 121.499700);
		shanghai(all, "浦东新区", "陆家嘴中心绿地", "陆家嘴环路", 31.236900, 121.505200);
		shanghai(all, "闵行区", "上海虹桥站", "申贵路1500号", 31.194600, 121.320400);
		shanghai(all, "静安区", "上海站", "秣陵路303号", 31.249600, 121.455700);
		shanghai(all, "静安区", "静安寺", "南京西路1686号", 31.223400, 121.445800);
		shanghai(all, "徐汇区", "徐家汇公园", "肇嘉浜路889号", 31.195400, 121.436900);
		ALL = Collections.unmodifiableList(all);
	}

	private static void beijing(List<Place> all, String district, String name, String address, double lat, double lon) {
		all.add(new Place("北京市", "010", "110000", district, name, address, lat, lon));
	}

	private static void shanghai(List<Place> all, String district, String name, String address, double lat, double lon) {
		all.add(new Place("上海市", "021", "310000", district, name, address, lat, lon));
	}
}
