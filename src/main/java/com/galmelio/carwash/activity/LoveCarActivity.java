/*
 * Lets the user add a car or edit an existing one, with a photo, plate, model, color and, for
 * users with no stored name, name, title and age group. The int extra under ADD_CAR_ACTION picks
 * the mode: a positive id starts a server request for the car, and onRequestFinish fills the form
 * from the CarDetailResponse. Every edit and selection runs isInputComplete, which copies widget
 * text into the string fields and recolors the finish button, and the finish click sends those
 * fields plus any local photo file. Photos go from camera (orientation fix, then a posted crop) or
 * gallery straight to the system crop, which writes a fixed file that avatarUrl then points to.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CarDetailResponse;
import com.galmelio.carwash.request3.CarSaveResponse;
import com.galmelio.carwash.request3.DeleteCarRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheet;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance receives text, click, request and both action-sheet callbacks, so they are told
 * apart by view id, response type and the isAppellationChoice flag.
 */
public class LoveCarActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RequestListener, ActionSheetNew.ActionSheetListener, ActionSheet.ActionSheetListener {

	/**
	 * Missing extra reads as -1; any value of zero or less means add mode.
	 */
	public static final String ADD_CAR_ACTION = "add_car_action";
	/**
	 * Keys read from the CarSeriesSelectActivity result; CAR_MODELID holds a long.
	 */
	public static final String CAR_BRAND = "car_brand";
	public static final String CAR_SERIES = "car_series";
	public static final String CAR_MODELID = "car_modelid";
	public static final String PROFILE_ENTITY = "profile_entity";

	/**
	 * Request codes only need to differ from each other; MSG_TO_CROP_IMAGE sharing the value 1 is
	 * fine because it is a Handler message code, not a request code.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 6;
	private static final int REQUEST_CODE_CAR_SERIES = 1;
	private static final int REQUEST_CODE_CROP_PHOTO = 7;
	private static final int REQUEST_CODE_PICK_PHOTO = 8;

	private static final int MSG_TO_CROP_IMAGE = 1;
	RequestManager requestManager;
	CommonDialog deleteDialog;
	CommonProgressDialog progressDialog;
	private TextView deleteView;
	private TextView finishView;
	private ImageView carPhotoView = null;

	/**
	 * Target file of the camera capture; kept in saved state because the camera result intent is
	 * not read for it, then cleared once the crop result arrives.
	 */
	private Uri photoFileUri = null;
	private CropPhotoHandler cropHandler = null;

	/**
	 * Holds either a server URL starting with "http" or a local file path; only a local path is
	 * uploaded on finish.
	 */
	private String avatarUrl = "";

	private String carBrand = "";

	private String carType = "";

	private String plateNumber = "";

	private String customerName = "";

	private String carColor = "";

	private String gender = "";
	private String genderCode;
	private String ageGroup = "";

	/**
	 * -1 means no model chosen, and then no carmodelid is sent.
	 */
	private long carModelId = -1;

	private EditText plateInput = null;

	private TextView carTypeView = null;

	private EditText colorInput = null;

	private EditText customerNameInput = null;

	int carId;

	private RelativeLayout appellationLayout;

	private View carTypeLayout;

	/**
	 * Array index is the sheet position given to onItemClick; index 0 maps to gender code "1",
	 * index 1 to "0".
	 */
	private String[] genderOptions = { "先生", "女士" };

	private String[] ageOptions = { "90后", "80后", "70后", "60后", "50后" };
	private TextView genderView;
	private RelativeLayout ageLayout;
	private TextView ageView;

	/**
	 * Tells onItemClick which of the two option arrays the shared sheet was built from; set just
	 * before showOptions.
	 */
	private boolean isAppellationChoice = false;

	private CarInfoEntity carInfo;
	private LinearLayout personalInfoLayout;
	private final String otherValue = "其他";

	/**
	 * True only when no user name is stored; it gates the extra checks in isInputComplete, the
	 * personal params on finish and the preference writes after a save.
	 */
	private boolean showPersonalInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_car);

		// -1 is the default when the extra is absent, which falls into add mode below.
		carId = getIntent().getIntExtra(ADD_CAR_ACTION, -1);

		requestManager = new RequestManager();

		bindTitleButtons();
		// Read early because it decides whether the personal section is shown further down.
		String customerNameSP = SharedPrefs.readString(getApplicationContext(), "key_user_name", "");

		carPhotoView = (ImageView) findViewById(R.id.iv_car_photo);

		deleteView = (TextView) findViewById(R.id.tv_car_profile_delete);

		finishView = (TextView) findViewById(R.id.tv_car_profile_finish);
		TextView titleView = (TextView) this.findViewById(R.id.base_title_name);
		if (carId <= 0) {
			carPhotoView.setImageResource(R.drawable.icon_photo);
			titleView.setText("添加车辆");
			deleteView.setVisibility(View.GONE);
			// The instruction screen opens on each add unless that preference has been stored as
			// true.
			if (!SharedPrefs.readBoolean(this, "isSkipCarInstructionDailog", false)) {
				startActivity(new Intent(this, AvaliableCarInstructionActivity.class));
			}
		} else {
			carPhotoView.setImageResource(R.drawable.image_my_default);
			titleView.setText("汽车资料");
			deleteView.setVisibility(View.VISIBLE);
			finishView.setText("确定");
			// Dismissing first keeps progressDialog pointing at the only dialog shown.
			dismissProgress();
			progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在获取车辆信息...").show();

			Map<String, String> detailParams = new HashMap<String, String>();
			detailParams.put("id", "" + carId);
			// The car id is the only parameter; the reply comes back through onRequestFinish on
			// this activity.
			requestManager.startRequest(getApplicationContext(), 50, 1, detailParams, this);
		}

		plateInput = (EditText) findViewById(R.id.tv_plate);
		plateInput.addTextChangedListener(this);
		carTypeLayout = findViewById(R.id.layout_car_profile_car_type);
		carTypeView = (TextView) findViewById(R.id.tv_car_type);
		colorInput = (EditText) findViewById(R.id.tv_car_color);
		colorInput.addTextChangedListener(this);
		customerNameInput = (EditText) findViewById(R.id.tv_customer_name);
		customerNameInput.addTextChangedListener(this);
		appellationLayout = (RelativeLayout) findViewById(R.id.layout_car_profile_Appellation);
		genderView = (TextView) findViewById(R.id.tv_customer_sex);
		ageLayout = (RelativeLayout) findViewById(R.id.layout_car_profile_age);
		ageView = (TextView) findViewById(R.id.tv_customer_age);

		personalInfoLayout = (LinearLayout) findViewById(R.id.personal_information_layout);
		// INVISIBLE hides the section but keeps its space; with a stored name the personal fields
		// are neither checked nor sent.
		if (!TextUtils.isEmpty(customerNameSP)) {
			personalInfoLayout.setVisibility(View.INVISIBLE);
			showPersonalInfo = false;
		} else {
			personalInfoLayout.setVisibility(View.VISIBLE);
			customerNameInput.addTextChangedListener(this);
			showPersonalInfo = true;
		}

		carPhotoView.setOnClickListener(this);
		carTypeLayout.setOnClickListener(this);
		appellationLayout.setOnClickListener(this);

		// Created before any camera result can arrive, since fixPhotoOrientation posts to it.
		cropHandler = new CropPhotoHandler(this);

		ageLayout.setOnClickListener(this);

		finishView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		this.setTheme(R.style.ActionSheetStyleiOS7);
	}

	@Override
	protected void onDestroy() {
		// The manager is released and every text field nulled before the base teardown.
		if (requestManager != null) {
			requestManager.destroy();
		}
		requestManager = null;
		avatarUrl = null;
		plateNumber = null;
		customerName = null;
		carBrand = null;
		carType = null;
		carColor = null;

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets RESULT_CANCELED.
		finish();
	}

	private void bindTitleButtons() {
		View backBtn = findViewById(R.id.base_title_back);
		backBtn.setOnClickListener(new LoveCarCloseListener(this));

		// Text button back
		View backText = findViewById(R.id.base_text_back);
		backText.setOnClickListener(new LoveCarBackListener(this));

		View userBtn = findViewById(R.id.base_title_confirm);
		userBtn.setVisibility(View.GONE);
	}

	private void hideKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the fields under the same keys onSaveInstanceState wrote; gender, genderCode,
		// ageGroup and carId are not among them.
		if (savedInstanceState != null) {
			photoFileUri = savedInstanceState.getParcelable("mPhotoFileUri");

			avatarUrl = savedInstanceState.getString("mNewAvatarUrl");

			plateNumber = savedInstanceState.getString("mNewPlateNumber");

			customerName = savedInstanceState.getString("mNewCustomerName");

			carBrand = savedInstanceState.getString("mNewCarBrand");

			carType = savedInstanceState.getString("mNewCarType");

			carColor = savedInstanceState.getString("mNewCarColor");

			carModelId = savedInstanceState.getLong("mNewCarModelId");
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key here must match the one read back in onRestoreInstanceState.
		outState.putParcelable("mPhotoFileUri", photoFileUri);

		outState.putString("mNewAvatarUrl", avatarUrl);

		outState.putString("mNewPlateNumber", plateNumber);

		outState.putString("mNewCustomerName", customerName);

		outState.putString("mNewCarBrand", carBrand);

		outState.putString("mNewCarType", carType);

		outState.putString("mNewCarColor", carColor);

		outState.putLong("mNewCarModelId", carModelId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_car_photo:
				// Any view's window token of this activity hides the keyboard, whichever field has
				// focus.
				hideKeyboard(plateInput);
				showActionSheet();
				break;
			case R.id.layout_car_profile_car_type:
				hideKeyboard(plateInput);
				// The chosen brand, series and model id return through onActivityResult under
				// REQUEST_CODE_CAR_SERIES.
				startActivityForResult(new Intent(this, CarSeriesSelectActivity.class), REQUEST_CODE_CAR_SERIES);
				break;
			case R.id.layout_car_profile_Appellation:
				isAppellationChoice = true;
				showOptions(genderOptions);
				break;
			case R.id.layout_car_profile_age:
				isAppellationChoice = false;
				showOptions(ageOptions);
				break;
			case R.id.tv_car_profile_delete:
				confirmDelete();
				break;
			case R.id.tv_car_profile_finish:
				// Besides checking, isInputComplete copies the current widget text into the
				// fields, so the map below uses fresh values.
				if (isInputComplete()) {
					Map<String, String> params = new HashMap<String, String>();
					// Empty values are left out of the map rather than sent blank.
					if (plateNumber != null && !plateNumber.equalsIgnoreCase("")) {
						params.put("plate", plateNumber);
					}
					if (carModelId >= 0) {
						params.put("carmodelid", carModelId + "");
					}
					if (carColor != null && !carColor.equalsIgnoreCase("")) {
						params.put("color", carColor);
					}

					// Personal fields and the withname flag "1" are sent only when the section is
					// shown.
					if (showPersonalInfo) {

						if (customerName != null && !customerName.equalsIgnoreCase("")) {
							params.put("name", customerName);
						}

						if (gender != null && !gender.equalsIgnoreCase("")) {
							params.put("gender", genderCode);
						}
						if (ageGroup != null && !ageGroup.equalsIgnoreCase("")) {
							params.put("age_group", ageGroup);
						}
						params.put("withname", "1");
					}

					ArrayList<String> files = new ArrayList<String>();
					if (avatarUrl != null && !avatarUrl.equalsIgnoreCase("")) {
						// An http URL is the copy already on the server and is not re-sent; a
						// local path goes in the file list with a "pic" marker param.
						if (!avatarUrl.startsWith("http")) {
							files.add(avatarUrl);
							params.put("pic", "pic");
						}
					}

					// The id is added only in edit mode, so the same call serves create and
					// update.
					if (carId > 0) {
						params.put("id", carId + "");
					}
					dismissProgress();
					progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在提交修改的信息").show();

					// The file list is sent under the "pic" field name with the map as form
					// params.
					requestManager.startRequest(this, 49, 1, "pic", files, null, params, this);
				}
				break;
			default:
				break;
		}
	}

	public void showActionSheet() {
		// Button index 0 (camera) and 1 (gallery) arrive in onOtherButtonClick.
		ActionSheet.createBuilder(this, getFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	private void showOptions(String[] optionGroups) {
		// One inflated row per option, in array order, so the position returned to onItemClick
		// indexes the same array; touching outside does not close it.
		ActionSheetNew actionSheetNew = new ActionSheetNew(this);
		actionSheetNew.setCancelButtonTitle("取消");
		ArrayList<View> itemList = new ArrayList<View>();
		for (int i = 0; i < optionGroups.length; i++) {
			View actionView = View.inflate(this, R.layout.action_sheet_layout, null);
			TextView titleView = (TextView) actionView.findViewById(R.id.action_sheet_title);
			titleView.setText(optionGroups[i]);
			itemList.add(actionView);
		}
		actionSheetNew.setItems(itemList);
		actionSheetNew.setItemClickListener(this);
		actionSheetNew.setCancelableOnTouchMenuOutside(false);
		actionSheetNew.showMenu();
	}

	private String createTimestamp() {
		// Fourteen digits at one-second resolution; two captures in the same second get the same
		// file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date());
	}

	/**
	 * Photos with no rotation tag stay at full size; rotated ones are shrunk, turned and written
	 * back over the same file at quality 100 before cropping.
	 */
	private void fixPhotoOrientation() {
		if (photoFileUri != null) {
			String photoUriPath = photoFileUri.getPath();

			try {
				ExifInterface exifInterface = new ExifInterface(photoUriPath);
				// A missing tag reads as ORIENTATION_NORMAL, leaving rotate at 0 and skipping the
				// rewrite.
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int rotate = 0;
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
				}

				if (rotate != 0) {
					final float targetWH = 360f;

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels.
					opts.inJustDecodeBounds = true;

					BitmapFactory.decodeFile(photoUriPath, opts);
					int w = opts.outWidth;
					int h = opts.outHeight;
					int size = 0;
					// Only the longer side is tested against the 360 target: a 4000x3000 photo
					// gives 4000 / 360 = 11.1, so size 12 and a decode of about 333x250. A square
					// photo takes its size from the height.
					if (w > h && w > targetWH) {
						size = (int) (w / targetWH) + 1;
					}

					if (h >= w && h > targetWH) {
						size = (int) (h / targetWH) + 1;
					}
					opts.inSampleSize = size <= 0 ? 1 : size;
					opts.inJustDecodeBounds = false;
					Bitmap preLoadBitmap = BitmapFactory.decodeFile(photoUriPath, opts);

					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);

					// The matrix turns the pixels; a 333x250 decode rotated by 90 comes out
					// 250x333.
					Bitmap bitmapRotated = Bitmap.createBitmap(preLoadBitmap, 0, 0, preLoadBitmap.getWidth(), preLoadBitmap.getHeight(), matrix, true);
					AppUtils.saveBitmap2File(bitmapRotated, photoUriPath, 100);
					// Only the pre-rotation bitmap is recycled here.
					if (preLoadBitmap != null && !preLoadBitmap.isRecycled()) {
						preLoadBitmap.recycle();
					}
				}

				// The crop is posted whether or not a rotation was needed. Any exception above
				// skips it and shows a toast.
				if (cropHandler != null) {
					cropHandler.sendEmptyMessage(MSG_TO_CROP_IMAGE);
				}

			} catch (Exception e) {
				ToastUtils.show(this, "图片处理失败，请重试！");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip everything except the base call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case REQUEST_CODE_TAKE_PHOTO: {
					// The camera wrote to photoFileUri; the crop starts later from the handler
					// message.
					fixPhotoOrientation();
					break;
				}

				case REQUEST_CODE_PICK_PHOTO: {
					// Gallery images go straight to crop with no orientation fix.
					startCropImage(data.getData());
					break;
				}

				case REQUEST_CODE_CAR_SERIES: {
					carBrand = data.getStringExtra(CAR_BRAND);
					carType = data.getStringExtra(CAR_SERIES);

					// The long extra passes through an int cast before landing in the long field.
					carModelId = (int) data.getLongExtra(CAR_MODELID, -1);
					// For the "其他" brand the series becomes a single space, so the label shows the
					// brand followed by blanks.
					if (carBrand.equalsIgnoreCase(otherValue)) {
						carType = " ";
					}

					if (carTypeView != null) {
						carTypeView.setText(carBrand + " " + carType);
					}
					break;
				}

				case REQUEST_CODE_CROP_PHOTO: {
					// Bitmap read from file system (internal storage)
					avatarUrl = AppUtils.getWorkDir(getApplicationContext()) + ProfileEntity.getInstance().getPhoneNumber() + ".jpg";
					carPhotoView.setImageBitmap(BitmapFactory.decodeFile(avatarUrl));
					// 删除照片
					if (photoFileUri != null) {
						// The uncropped camera file is removed once the crop exists.
						File photoFile = new File(photoFileUri.getPath());
						if (photoFile != null && photoFile.exists()) {
							photoFile.delete();
						}
					}
					photoFileUri = null;
					break;
				}

			}
			// Rechecked after every OK result because the model label or photo may have changed.
			if (isInputComplete()) {
				if (finishView != null) {
					finishView.setBackgroundResource(io.rong.imkit.R.drawable.button_blue);
				}

			} else {
				if (finishView != null) {
					finishView.setBackgroundResource(R.drawable.bg_button_gray_new);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCropImage(Uri imageUri) {
		// Implicit system crop intent: a 3:2 frame scaled to 360x240, written as JPEG to the fixed
		// work-dir file read back in onActivityResult.
		Intent intentCroppedImage = new Intent("com.android.camera.action.CROP");
		intentCroppedImage.setDataAndType(imageUri, "image/*");
		intentCroppedImage.putExtra("crop", "true");
		intentCroppedImage.putExtra("aspectX", 3);
		intentCroppedImage.putExtra("aspectY", 2);
		intentCroppedImage.putExtra("outputX", 360);
		intentCroppedImage.putExtra("outputY", 240);
		intentCroppedImage.putExtra("circleCrop", "true");
		intentCroppedImage.putExtra("scale", true);
		intentCroppedImage.putExtra("scaleUpIfNeeded", true);

		String croppedUriPath = AppUtils.getWorkDir(getApplicationContext()) + ProfileEntity.getInstance().getPhoneNumber() + ".jpg";
		intentCroppedImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(croppedUriPath)));
		intentCroppedImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intentCroppedImage, REQUEST_CODE_CROP_PHOTO);
	}

	/**
	 * Static and holding a weak reference so a queued message cannot keep a destroyed activity
	 * alive; if the activity is gone the message is dropped. Posting defers the crop until after
	 * onActivityResult returns.
	 */
	private static class CropPhotoHandler extends Handler {
		private WeakReference<LoveCarActivity> activityRef;

		public CropPhotoHandler(LoveCarActivity a) {
			activityRef = new WeakReference<LoveCarActivity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef != null && activityRef.get() != null && msg.what == MSG_TO_CROP_IMAGE) {
				activityRef.get().cropPhoto();
			}
		}
	}

	/**
	 * Returns false at the first empty required field and changes nothing; only when all are
	 * filled does it copy them into the fields. carType takes the whole label, so brand "A" with
	 * series "B" becomes "A B". A title matching neither option leaves genderCode unchanged.
	 */
	private boolean isInputComplete() {
		boolean isComplete = false;
		if (TextUtils.isEmpty(plateInput.getText().toString()) || TextUtils.isEmpty(carTypeView.getText().toString()) || TextUtils.isEmpty(colorInput.getText().toString())) {
			return isComplete;
		} else {

			if (this.showPersonalInfo) {
				if (TextUtils.isEmpty(customerNameInput.getText().toString()) || TextUtils.isEmpty(genderView.getText().toString()) || TextUtils.isEmpty(ageView.getText().toString())) {
					return isComplete;
				}
				customerName = customerNameInput.getText().toString();
				gender = genderView.getText().toString();
				if ("先生".equals(gender)) {
					genderCode = "1";
				} else if ("女士".equals(gender)) {
					genderCode = "0";
				}
				ageGroup = ageView.getText().toString();
			}
			plateNumber = plateInput.getText().toString();
			carType = carTypeView.getText().toString();
			carColor = colorInput.getText().toString();
			isComplete = true;
		}
		return isComplete;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each keystroke re-runs the check, keeping the fields and the button color in step with
		// the inputs.
		if (this.isInputComplete()) {
			if (finishView != null) {
				finishView.setBackgroundResource(io.rong.imkit.R.drawable.button_blue);
			}

		} else {
			if (finishView != null) {
				finishView.setBackgroundResource(R.drawable.bg_button_gray_new);
			}
		}
	}

	@Override
	public void onRequestFinish(int apiType, boolean isHttpSuccess, final ApiRequest request, final String httpRequestError) {
		// The progress dialog closes on every outcome before the result is read.
		dismissProgress();
		if (!isHttpSuccess) {
			// A non-empty error text from the request layer is shown as is; otherwise a generic
			// retry toast.
			if (httpRequestError != null && !httpRequestError.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(), httpRequestError);
			} else {
				ToastUtils.show(this, "请求失败，请重试！");
			}

			return;
		}

		// The response's runtime type decides which flow it finishes.
		if (request != null && request instanceof CarSaveResponse) {
			if (request.getCode() == 0) {
				avatarUrl = ((CarSaveResponse) request).getPicUrl();
				SharedPrefs.write(BaseApplication.getAppContext(), "galmelio_profile_full", true);

				// Storing the name means onCreate finds it next time and hides the personal
				// section.
				if (showPersonalInfo) {
					SharedPrefs.write(BaseApplication.getAppContext(), "key_user_name", customerName);
					SharedPrefs.write(BaseApplication.getAppContext(), "key_user_gender", genderCode);
					SharedPrefs.write(BaseApplication.getAppContext(), "key_user_age", ageGroup);
				}
				ToastUtils.show(this, "保存成功！");

				setResult(RESULT_OK);

				finish();

			} else {

				// A prompt is preferred over a message, and either over the generic failure text.
				if (!TextUtils.isEmpty(request.getPrompt())) {
					ToastUtils.show(this, request.getPrompt());
				} else if (!TextUtils.isEmpty(request.getMessage())) {
					ToastUtils.show(this, request.getMessage());
				} else {
					ToastUtils.show(this, "保存失败，请重试！");
				}
			}
		} else if (request != null && request instanceof CarDetailResponse) {
			// The detail reply replaces the in-memory fields before the widgets are filled from
			// them.
			avatarUrl = ((CarDetailResponse) request).getPicUrl();
			carInfo = ((CarDetailResponse) request).carInfo;
			plateNumber = carInfo.getmPlateNumber();
			carBrand = carInfo.getmCarBrand();
			carType = carInfo.getmCarType();
			carColor = carInfo.getmCarColor();
			carModelId = carInfo.getCarModelId();
			if (!TextUtils.isEmpty(avatarUrl)) {
				// URLs load through the image loader with the default picture as placeholder and
				// error image; anything else is decoded as a local file.
				if (avatarUrl.startsWith("http")) {
					AppUtils.loadImageToImageView(avatarUrl, carPhotoView, R.drawable.image_my_default, R.drawable.image_my_default);
				} else {
					carPhotoView.setImageBitmap(BitmapFactory.decodeFile(avatarUrl));
				}
			} else {
				carPhotoView.setImageResource(R.drawable.image_my_default);
			}
			// setText on the watched inputs fires afterTextChanged, so the button color updates
			// without an extra call.
			plateInput.setText(plateNumber);
			carTypeView.setText(carBrand + " " + carType);
			colorInput.setText(carColor);

		} else if (request != null && request instanceof DeleteCarRequest) {
			// A successful delete returns RESULT_OK to the caller without a toast.
			if (request.getCode() == 0) {
				setResult(RESULT_OK);
				finish();
			} else {

				if (!TextUtils.isEmpty(request.getPrompt())) {
					ToastUtils.show(this, request.getPrompt());
				} else if (!TextUtils.isEmpty(request.getMessage())) {
					ToastUtils.show(this, request.getMessage());
				} else {
					ToastUtils.show(this, "删除失败，请重试！");
				}
			}
		}
	}

	/**
	 * Safe to call with no dialog; the field is always left null so a new dialog can replace it.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void cancleButton() {

	}

	private void confirmDelete() {
		// The dialog is kept in deleteDialog, with the right button wired to DeleteCarListener and
		// the left to DismissDialogListener, both given this activity.
		deleteDialog = new CommonDialog.Builder(this).setContent("确认删除该车辆？").setButtonMessage("取消", "删除").setRightButtonInterface(new DeleteCarListener(this)).setLeftButtonInterface(new DismissDialogListener(this)).show();

	}

	/**
	 * Called from CropPhotoHandler; crops the camera file named by photoFileUri.
	 */
	public void cropPhoto() {
		this.startCropImage(photoFileUri);
	}

	@Override
	public void onItemClick(int position) {
		// The flag set in onClick picks the array; position 0 gives code "1" and 1 gives "0", and
		// the age text is stored as shown.
		if (isAppellationChoice) {
			genderView.setText(genderOptions[position]);
			if (position == 0) {
				genderCode = "1";
			} else if (position == 1) {
				genderCode = "0";
			}
		} else {
			ageView.setText(ageOptions[position]);
		}
		if (this.isInputComplete()) {
			if (finishView != null) {
				finishView.setBackgroundResource(io.rong.imkit.R.drawable.button_blue);
			}

		} else {
			if (finishView != null) {
				finishView.setBackgroundResource(R.drawable.bg_button_gray_new);
			}
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the camera and index 1 the gallery, matching the button order in
		// showActionSheet.
		switch (index) {

			case 0: { // 拍照
				// 使用系统默认的相机应用进行拍照并生成照片文件
				String imageFilePath = AppUtils.getWorkDir(getApplicationContext()) + createTimestamp();
				Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The URI is kept in the field because fixPhotoOrientation and the crop read it
				// after the camera returns.
				photoFileUri = Uri.fromFile(new File(imageFilePath));
				intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
				startActivityForResult(intentTakePhoto, REQUEST_CODE_TAKE_PHOTO);
				break;
			}
			case 1: { // 从图库中选取图片
				Intent intentPickPhoto = null;
				// From API 19 the picker queries the media store directly; older versions use a
				// generic content request, both limited to images.
				if (Build.VERSION.SDK_INT >= 19) {
					intentPickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					intentPickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
				}
				intentPickPhoto.setType("image/*");
				startActivityForResult(intentPickPhoto, REQUEST_CODE_PICK_PHOTO);
				break;
			}

		}
	}

}
