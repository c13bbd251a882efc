package com.galmelio.carwash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldanex.god.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists car series. It is empty until setCarSeries supplies an array.
 */
public class CarSeriesAdapter extends BaseAdapter {
    private JSONArray seriesArray = null;

    private LayoutInflater inflater = null;


    public CarSeriesAdapter(LayoutInflater inflater) {
    	this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return seriesArray == null? 0 : seriesArray.length();
    }


    @Override
    public Object getItem(int position) {
    	return seriesArray == null? null : seriesArray.optJSONObject(position);
    }

    /**
     * The id is the series' "id" field, or 0 if that field is absent. It is -1 when the position
     * holds no JSON object.
     */
    @Override
    public long getItemId(int position) {
    	JSONObject obj = (JSONObject) getItem(position);
        return obj != null ? obj.optInt("id") : -1;
    }
    
    public String getSeriesStringItem(int position) {
    	JSONObject obj = (JSONObject) getItem(position);
        return obj != null ? obj.optString("name") : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SeriesViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_series_listview_item, null);
        	holder = new SeriesViewHolder();

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_car_series_item);
            holder.nameView = nameView;

            convertView.setTag(holder);
            
        } else {
        	holder = (SeriesViewHolder) convertView.getTag();
        }
        
        // Name is set on every bind so a recycled row shows the current series.
        JSONObject obj = (JSONObject) getItem(position);
        holder.nameView.setText(obj.optString("name"));
        
        return convertView;
    }
    
    /**
     * Replaces the whole array and redraws; passing null empties the list.
     */
    public void setCarSeries(JSONArray seriesArray) {
    	this.seriesArray = seriesArray;
    	notifyDataSetChanged();
    }
    
    private static class SeriesViewHolder {
    	private TextView nameView = null;
    }
}
