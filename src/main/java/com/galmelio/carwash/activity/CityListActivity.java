/*
 * Lets the user choose a service city from the list held by CityCache. If that list is not loaded
 * yet, request 33 fetches it under a progress dialog, and a reply with code 0 fills the list from
 * the cache. Otherwise the reply's prompt or message, or a network error, is shown as a toast.
 * Tapping a row goes to CityItemClickListener, and showConfirmDialog asks for confirmation and
 * hands the chosen city to CitySelectClickListener. The refresh button runs the load again, and a
 * title tap goes to CityListSettingsClickListener.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CityEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.CityCache;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CityListRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListActivity extends BaseActivity implements View.OnClickListener, RequestListener {

    Button refreshButton;
    ListView cityListView;
    CityAdapter cityAdapter;

    CommonProgressDialog progressDialog;
    CommonDialog confirmDialog = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylist_activity);

        initViews();

        loadCities();
    }

    /**
     * Created as a field initializer, so it exists before onCreate calls initViews, which attaches
     * it to the list.
     */
    AdapterView.OnItemClickListener itemClickListener = new CityItemClickListener(this);

    private void initViews() {
        findViewById(R.id.layout_title).setOnClickListener(new CityListSettingsClickListener(this));

        refreshButton = (Button) findViewById(R.id.btn_city_refresh);
        refreshButton.setOnClickListener(this);

        cityListView = (ListView) findViewById(R.id.listview_city);
        cityListView.setOnItemClickListener(itemClickListener);
        cityAdapter = new CityAdapter();
        cityListView.setAdapter(cityAdapter);
    }

    /**
     * The dialog text puts the chosen city's name on the first line and CityCache's lastCityName
     * on the second. The right button passes the city to CitySelectClickListener, and the left one
     * goes to CityDialogDismissListener.
     */
    void showConfirmDialog(CityEntity city) {
        confirmDialog = new CommonDialog.Builder(this).setTitle("提示")
                .setContent("确定选择" + city.cityName + "？\n" + CityCache.getInstance().lastCityName)
                .setButtonMessage("取消", "确定")
                .setRightButtonInterface(new CitySelectClickListener(this, city))
                .setLeftButtonInterface(new CityDialogDismissListener(this))
                .show();
    }

    /**
     * Takes the dialog as an argument and dismisses it only while it is showing; the field itself
     * is not cleared.
     */
    private void dismissProgress(CommonProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadCities() {
        // The request runs only while the cache holds no list; a non-null list, even an empty one,
        // is shown at once, so refresh then just rebinds the cached cities.
        if (CityCache.getInstance().cities == null) {
            try {
                dismissProgress(progressDialog);
                progressDialog = new CommonProgressDialog.Builder(this)
                        .setMessage1("正在获取服务城市列表...").show();
                HashMap<String, String> param = new HashMap<String, String>();
                RequestManager requester = new RequestManager();
                requester.startRequest(this, 33, 0, param, this);
            } catch (Exception e) {
            }
        } else {
            showCities();
        }

    }

    private void showCities() {
        cityAdapter.initData(CityCache.getInstance().cities);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(refreshButton)) {
            loadCities();
        }
    }

    @Override
    public void onRequestFinish(int requestCode, boolean isOk, ApiRequest request, String msg) {
        // The progress dialog is dismissed for every reply before the request code is checked.
        dismissProgress(progressDialog);
        switch (requestCode) {
            case 33: {
                CityListRequest req = (CityListRequest) request;
                if (req != null) {
                    // Code 0 counts as success; otherwise a non-empty prompt is preferred, with
                    // the message as the fallback.
                    if (req.getCode() == 0) {
                        showCities();
                    } else {
                        String errMsg = req.getPrompt();
                        errMsg = TextUtils.isEmpty(errMsg) ? req.getMessage() : errMsg;
                        ToastUtils.show(this, errMsg);
                    }
                } else {
                    ToastUtils.show(this, "网络错误,请检查网络");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adapter over the list reference given to initData, which for this screen is CityCache's own
     * list; a null list counts as zero rows.
     */
    class CityAdapter extends BaseAdapter {
        ArrayList<CityEntity> cities;

        class CityViewHolder {
            TextView nameText;

            public void initView(View v) {
                if (v != null) {
                    nameText = (TextView) v.findViewById(R.id.text_name);
                }
            }

            public void updateView(CityEntity city) {
                if (city != null) {
                    nameText.setText(city.cityName);
                }
            }
        }

        public void initData(ArrayList<CityEntity> data) {
            cities = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public CityEntity getItem(int position) {
            // Out-of-range positions and a missing list give null instead of throwing.
            if (cities != null && position >= 0 && position < cities.size()) {
                return cities.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityEntity city = getItem(position);
            if (city == null) {
                return null;
            }
            CityViewHolder holder;
            View resultView;
            // A new row view is inflated only when no recycled view is offered; the holder stored
            // in its tag then saves later findViewById calls.
            if (convertView == null) {
                resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, null);
                holder = new CityViewHolder();
                holder.initView(resultView);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (CityViewHolder) resultView.getTag();
            }
            holder.updateView(city);

            return resultView;
        }
    }

}
