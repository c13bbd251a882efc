// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): keyword search over the places in core.Places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places whose name or address holds the keyword, in the query's city (any city when
 * none is given), one page of the query's size at a time (pages count from 0). When the city has
 * none, the other cities that have matches come back as suggestions. The answer (code 0) is
 * posted to the listener on the main thread; without a network the search fails with code 27.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString == null ? "" : queryString;
			this.category = category == null ? "" : category;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return queryString.equals(q.queryString) && category.equals(q.category) && city.equals(q.city)
					&& pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			return (queryString + "|" + category + "|" + city + "|" + pageSize + "|" + pageNum).hashCode();
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private static final int NETWORK_ERROR = 27;

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		final PoiResult result = online ? search(query) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, online ? 0 : NETWORK_ERROR);
				}
			}
		});
	}

	private static PoiResult search(Query query) {
		String key = query.queryString.trim();
		List<PoiItem> found = new ArrayList<PoiItem>();
		List<SuggestionCity> elsewhere = new ArrayList<SuggestionCity>();
		List<String> elsewhereNames = new ArrayList<String>();
		for (Places.Place place : Places.ALL) {
			if (key.length() == 0 || !(place.name.contains(key) || place.address.contains(key))) {
				continue;
			}
			if (TextUtils.isEmpty(query.city) || place.isIn(query.city)) {
				found.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name,
						place.district + place.address));
			} else if (!elsewhereNames.contains(place.city)) {
				elsewhereNames.add(place.city);
				elsewhere.add(new SuggestionCity(place.city, place.cityCode, place.adCode));
			}
		}
		int size = Math.max(1, query.pageSize);
		int from = Math.min(found.size(), Math.max(0, query.pageNum) * size);
		ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + size)));
		return new PoiResult(query, page, found.isEmpty() ? elsewhere : new ArrayList<SuggestionCity>());
	}
}
