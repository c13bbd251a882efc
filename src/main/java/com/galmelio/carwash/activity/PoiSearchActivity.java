/*
 * Lets the user look up points of interest with the AMap search service in the city held by
 * CityCache, and lists the hits. onCreate wires the input, the result list and the title-bar close
 * area to helper listener classes. searchPoi starts an asynchronous query that reports back
 * through onPoiSearched. That callback compares the result's query with the stored query field, so
 * only the most recent search updates the list, and it swaps in a new PoiItemAdapter over the
 * returned items. When there are no items it falls back to a toast of suggested cities or a plain
 * toast.
 */
package com.galmelio.carwash.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.eldanex.god.R;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {

	private RelativeLayout titleLeftLayout;
	/**
	 * Intent extra keys for the chosen point's coordinates.
	 */
	public static final String POI_LATITUDE = "poi_Latitude";
	public static final String POI_LONGITUDE = "poi_Longitude";

	private ProgressDialog searchProgressDialog = null;
	private EditText searchInput;
	private ListView resultListView;
	private String keyword = "";
	/**
	 * The latest query sent; onPoiSearched drops any result whose query is not equal to this one,
	 * so a slow reply to an older keyword cannot replace newer hits.
	 */
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private PoiResult poiResult;
	private int pageNum = 0;
	private String cityName;

	private PoiItemAdapter adapter;

	/**
	 * Starts as an empty list so the clear in the last branch of onPoiSearched has a list before
	 * any search returns; after a search with hits it refers to the result's own list.
	 */
	List<PoiItem> poiItems = new ArrayList<PoiItem>();

	/**
	 * Builds one toast text with a line per suggested city (name, code and ad code), used when a
	 * search finds no items but the service suggests other cities.
	 */
	private void showSuggestionCities(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtils.show(this, infomation);

	}

	protected void searchPoi(String key) {
		// Each new keyword restarts at the first page, with 20 results per page.
		pageNum = 0;
		// keyword, POI type (none) and the city to search in
		query = new PoiSearch.Query(key, "", cityName);
		query.setPageSize(20);
		query.setPageNum(pageNum);

		// A fresh PoiSearch per call, with this activity as listener, so the result comes back
		// through onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);
		
		// The city is read once at creation, so every search from this screen uses that value.
		cityName = CityCache.getInstance().getCityName();
		searchInput = (EditText) findViewById(R.id.et_poi_search);
		resultListView = (ListView) findViewById(R.id.poi_search_listview);
		
		titleLeftLayout = (RelativeLayout)findViewById(R.id.base_title_left_content);
		titleLeftLayout.setOnClickListener(new PoiSearchCloseClickListener(this));
		searchInput.addTextChangedListener(new PoiSearchTextWatcher(this));

		resultListView.setOnItemClickListener(new PoiSearchItemClickListener(this));
	}

	/**
	 * Shows each PoiItem as a title line and a description line, reusing row views through a
	 * ViewHolder stored as the view's tag.
	 */
	private class PoiItemAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView titleView;
			TextView descView;
		}
		
		private List<PoiItem> items;
		
		public PoiItemAdapter(List<PoiItem> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
		}

		@Override
		public PoiItem getItem(int position) {
			// A null list or an out-of-range position gives null instead of throwing; getView then
			// returns null for that row.
			if (items == null || position < 0 || position >= items.size()) return null;
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiItem item = getItem(position);
			if (item == null) return null;
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(PoiSearchActivity.this, R.layout.item_poi_search, null);
				holder = new ViewHolder();
				holder.titleView = (TextView)convertView.findViewById(R.id.item_poi_search_address);
				holder.descView = (TextView)convertView.findViewById(R.id.item_poi_search_address_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleView.setText(item.getTitle());
			// When the item has no snippet the title is shown in both lines, so the description
			// line is never blank.
			if (TextUtils.isEmpty(item.getSnippet())) {
				holder.descView.setText(item.getTitle());
			} else {
				holder.descView.setText(item.getSnippet());
			}
			
			return convertView;
		}
		
	}
	
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 0 carries results; codes 27 and 32 each get their own toast, and any other
		// code empties the shown list.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// only handle the result of the latest query
				if (result.getQuery().equals(query)) {
					poiResult = result;

					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {

				
						// A new adapter is built for each result instead of updating the old one,
						// so the list shows exactly the latest page.
						adapter = new PoiItemAdapter(poiItems);
						resultListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestionCities(suggestionCities);
					} else {
						ToastUtils.show(this, "对不起，没有搜索到相关数据！");
					}
				}
			} else {
				ToastUtils.show(this, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtils.show(this, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtils.show(this, "key验证无效");
		} else {
			// poiItems can be null here if the last result carried no item list.
			if (poiItems != null) {
				poiItems.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void showProgressDialog( String searchKey) {
		
		// The dialog is created once and reused; each call resets its style and message to the new
		// key before showing it.
		if (searchProgressDialog == null)
			searchProgressDialog = new ProgressDialog(this);

		searchProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		searchProgressDialog.setIndeterminate(false);
		searchProgressDialog.setCancelable(false);
		searchProgressDialog.setMessage("正在搜索:\n" + searchKey);
		searchProgressDialog.show();
	}

}
