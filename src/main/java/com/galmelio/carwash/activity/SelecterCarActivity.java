/*
 * Shows the user's cars so one can be picked for an order, with a way to add or edit cars.
 * onCreate reads the preselected car id and calls refreshCarInfo, which shows a loading dialog and
 * sends request 7. onRequestFinish then reads the car list from the ProfileEntity singleton and
 * passes it to showCars. Picking a row returns that car's plate, brand plus type, and id to the
 * caller as RESULT_OK and finishes. Coming back from the edit screen under editRequestCode reloads
 * the list.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.adapter.CarSelectAdapter;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.List;

public class SelecterCarActivity extends BaseActivity implements AdapterView.OnItemClickListener,CarSelectAdapter.CarInfoListener,RequestListener{
	
	private CommonProgressDialog loadingDialog;
	private ListView carListView;
	private CarSelectAdapter carAdapter;
	/**
	 * After a reply, carInfos and cars both point at the list last handed to showCars; onItemClick
	 * indexes cars by row position.
	 */
	private List<CarInfoEntity> carInfos;
	private ImageView addCarView;
	private List<CarInfoEntity> cars;
	private RequestManager requestManager = null;
	private Request request = null;
	
	/**
	 * Request code for LoveCarActivity; any return under this code reloads the cars.
	 */
	private final int editRequestCode = 5;
	private int selectedCarId = -1;
	public static final String SELECTE_CAR_ID = "SELECTE_CAR_ID";
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.base_title_name))
				.setText(getString(R.string.selecter_car_title));

		findViewById(R.id.base_title_back).setOnClickListener(new SelecterCarBackClickListener(this));

		findViewById(R.id.base_text_back).setOnClickListener(new SelecterCarCloseClickListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	/**
	 * An empty list swaps the list view for the add-car image; a non-empty one shows the list and
	 * hides the image.
	 */
	private void showCars(List<CarInfoEntity> ent) {
		cars = ent;
		carAdapter.setData(ent);
		if (ent.size() == 0) {
			carListView.setVisibility(View.GONE);
			addCarView.setVisibility(View.VISIBLE);
		} else {
			carListView.setVisibility(View.VISIBLE);
			addCarView.setVisibility(View.GONE);
		}
	}
	
	private void dismissLoading() {
		// Skipped while the activity is finishing, so in that case the dialog and its reference
		// are left as they are.
		if (!this.isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public void editCarInfo() {
		Intent intent = new Intent();
		intent.setClass(this, LoveCarActivity.class);
		startActivityForResult(intent,editRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so leaving the edit screen without saving also reloads.
		if(requestCode == editRequestCode){
			refreshCarInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecter_car_activity);      	
		 initTitleBar();
		 
		 selectedCarId = getIntent().getIntExtra(SELECTE_CAR_ID, -1);
         refreshCarInfo();
		 
		 carListView = (ListView)findViewById(R.id.selecter_car_listview);		 
		 addCarView = (ImageView) findViewById(R.id.selecter_car_add_car_info);
		 carAdapter = new CarSelectAdapter(this);
		 // With no extra the id is -1, so the adapter starts with no car preselected.
		 carAdapter.setCarId(selectedCarId);
		 carAdapter.setAddCarInfoListener(this);
		 carListView.setAdapter(carAdapter);
		 
		 carListView.setOnItemClickListener(this);
		 addCarView.setOnClickListener(new SelecterCarEditClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CarInfoEntity entity = cars.get(position);
		// The row is marked in the adapter before the result intent is built.
		carAdapter.setCurrenPosition(position);
		Intent data = new Intent(this, OrderSubmit2Activity.class);
		data.putExtra("CAR_PLATE_NUMBER", entity.getmPlateNumber());
		// Brand and type are joined with no separator, e.g. "Audi" and "A4" give "AudiA4".
		data.putExtra("CAR_TYPE_NAME", entity.getmCarBrand()+entity.getmCarType());
		data.putExtra("SELECTE_CAR_ID", entity.getId());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onRequestFinish(int requestId, boolean succeeded, ApiRequest request,
			String error) {
		dismissLoading();
		// Only a reply to request 7 with code 0 updates the list, but the dialog closes on every
		// reply.
		if (7 == requestId
		        && null != request
		        && request.getCode() == 0) {
		    carInfos = ProfileEntity.getInstance().getCarInfoEntitys();
		    showCars(carInfos);
		}
		
	}
	
    public void refreshCarInfo() {
        if (!this.isFinishing()) {
			// The dialog is shown only while the activity is not finishing, the same check
			// dismissLoading makes before it closes one.
			loadingDialog = new CommonProgressDialog.Builder(this)
					.setMessage1(getString(R.string.selecter_car_type))
					.show();
		}
        // A new RequestManager is made on each refresh, and request 7 is sent with no parameters
        // and this activity as listener.
        requestManager = new RequestManager();
        if (null == request) {
            HashMap<String, String> params = new HashMap<String, String>();
            request = requestManager.startRequest(SelecterCarActivity.this,
                    7, 0, params, this);
            // the reference is cleared right away, so every refresh starts a new request
            this.request = null;
        }
    }
}
