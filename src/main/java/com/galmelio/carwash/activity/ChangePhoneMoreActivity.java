/*
 * Collects the account-change form and an optional photo, then posts them together. The photo view
 * opens an action sheet: the first entry starts the camera into a timestamp-named file held in
 * photoUri, and the second opens the gallery. onActivityResult routes each result by request code.
 * A camera photo goes through compressPhoto, which queues a message on CropHandler so that
 * cropPhoto starts the crop from the main loop. The commit button runs validateAndSubmit, which
 * copies every field into member strings before submitRequest builds the parameters from them.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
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
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheet;
import com.galmelio.carwash.widget.ActionSheet.ActionSheetListener;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Form that gathers account and car details plus an optional photo and sends them as one multipart
 * request with id 72, which has no address in this version, so the submit reports a failure. A
 * photo comes either from the camera, which is rotated and compressed before
 * cropping, or from the gallery, which goes straight to crop. In both cases the crop result is
 * read back from a fixed file.
 */
public class ChangePhoneMoreActivity extends BaseActivity implements
        OnClickListener, RequestListener, ActionSheetListener {
	/**
	 * Request codes passed to startActivityForResult; each must match its case in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 6;
	private static final int REQUEST_CODE_CROP_PHOTO = 7;
	private static final int REQUEST_CODE_PICK_PHOTO = 8;
	/**
	 * The only message value CropHandler acts on; it starts a crop of the camera capture.
	 */
	private static final int MSG_TO_CROP_IMAGE = 1;
	private EditText oldPhoneEdit;
	private EditText plateEdit;
	private EditText colorEdit;
	private EditText brandEdit;
	private EditText addressEdit;
	private EditText priceEdit;
	private EditText monthEdit;
	private EditText payTypeEdit;
	private EditText newPhoneEdit;
	private EditText reasonEdit;
	
	private Button commitButton;
	private ImageView photoView;
	private String originPhone;
    private String newPhone ;
    private String plate;
    private String color;
    private String brand;
    private String washAddress; ;
    private String price;
    private String month;
    private String payType;
    private String reason;
    private String imagePath;
    HashMap<String, String> params = null;

	private CommonProgressDialog progressDialog;
	private RequestManager request;
	/**
	 * File URI of the camera capture. It is set in onOtherButtonClick and cleared once a crop
	 * result arrives.
	 */
	private Uri photoUri = null;
	/**
	 * Empty until a crop finishes, then the path of the crop output read back in onActivityResult.
	 */
	private String picturePath = "";
	CommonDialog dialog;
	/**
	 * Created in onCreate; compressPhoto skips the crop step while it is null.
	 */
	private CropHandler cropHandler = null;

	/**
	 * A new RequestManager is created for every submit. The photo is attached only when picturePath
	 * is a local path, meaning it is non-empty and does not start with "http". In that case the
	 * "driving_book_pic" field names the file part.
	 */
	private void submitRequest() {
		// Each submit replaces the manager and the parameter map, so values from an earlier
		// attempt are not carried into the next.
		request = new RequestManager();
		params = new HashMap<String, String>();
		params.put("origin_mobile", originPhone);
		params.put("plate", plate);
		params.put("color", color);
		params.put("brand", brand);
		params.put("wash_address", washAddress);
		params.put("consume_price", price);
		params.put("consume_month_code", month);
		params.put("consume_paytype", payType);
		params.put("new_mobile", newPhone);
		params.put("reason", reason);
		// Stays empty when there is no local photo, for example while picturePath is still ""
		// before any crop; the empty list is then passed on.
		ArrayList<String> files = new ArrayList<String>();
		if (picturePath != null && !picturePath.equalsIgnoreCase("")
				&& !picturePath.startsWith("http")) {
           files.add(picturePath);
           params.put("driving_book_pic","driving_book_pic");
		}
		// Any open dialog is closed first so the field tracks only the new one, which
		// onRequestFinish dismisses.
		dismissProgress();
		progressDialog = new CommonProgressDialog.Builder(
				ChangePhoneMoreActivity.this).setMessage1(
				"正在提交信息").show();
		// onRequestFinish does not check id 72; it handles every reply the same way.
		request.startRequest(ChangePhoneMoreActivity.this,
				72,
				1, "driving_book_pic",
				files, null, params,
				ChangePhoneMoreActivity.this);
	}

	/**
	 * 裁剪图片
	 */
	private void cropImage(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a 3:2 crop box and a 360x240 output, which has the same ratio, so the selection
		// and the result agree.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 240);
		intent.putExtra("circleCrop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The output path is the work dir, then the profile phone number, then .jpg.
		// onActivityResult rebuilds this exact path to read the result, so both expressions must
		// stay identical. A later crop for the same number overwrites the file.
		String path = AppUtils.getWorkDir(getApplicationContext())
		        + ProfileEntity.getInstance().getPhoneNumber() + ".jpg";
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 打开图片裁剪
		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
	}

	/**
	 * True for null or an empty string. Callers trim first, so a field of spaces only also counts
	 * as blank.
	 */
	private boolean isBlank(String param) {
		return TextUtils.isEmpty(param);
	}

	/** 取消对话框 */
	private void dismissProgress() {
		// Dismisses only a dialog that is showing, but always drops the reference, even while
		// finishing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	private void validateAndSubmit() {
		// submitRequest reads these member strings, not the views.
		originPhone = oldPhoneEdit.getText().toString().trim();
	    plate = plateEdit.getText().toString().trim();
		color = colorEdit.getText().toString().trim();
		brand = brandEdit.getText().toString().trim();
		washAddress = addressEdit.getText().toString().trim();
        price = priceEdit.getText().toString().trim();
		month = monthEdit.getText().toString().trim();
		payType = payTypeEdit.getText().toString().trim();
		newPhone = newPhoneEdit.getText().toString().trim();
		reason = reasonEdit.getText().toString().trim();
        
        // Seven fields are required; price, month and pay type are not. With those three empty the
        // form still submits and sends empty strings for them. The photo is optional too.
        if(isBlank(originPhone)||isBlank(plate)||isBlank(color)
				||isBlank(brand)||isBlank(washAddress)||isBlank(newPhone)
				||isBlank(reason)){
			// Missing required fields show a one-button dialog instead of submitting.
			dialog = new CommonDialog.Builder(
					ChangePhoneMoreActivity.this).setTitle("温馨提示")
					.setContent("尊敬的车主，请将必填项完善后才能提交验证").setButtonMessage("确认", "")
					.setLeftButtonInterface(new OnClickListener() {
						// The left button closes the dialog.
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).show();
		}else {
			submitRequest();
		}

	}

	// bind views
	private void bindViews() {
		oldPhoneEdit = (EditText) findViewById(R.id.et_question1_oldphone);
		brandEdit = (EditText) findViewById(R.id.et_question2_brand);
		colorEdit = (EditText) findViewById(R.id.et_question2_color);
		plateEdit = (EditText) findViewById(R.id.et_question2_number);
		addressEdit = (EditText) findViewById(R.id.et_question3);
		priceEdit = (EditText) findViewById(R.id.et_question4_money);
		monthEdit = (EditText) findViewById(R.id.et_question4_month);
		payTypeEdit = (EditText) findViewById(R.id.et_question4_waytopay);
		newPhoneEdit = (EditText) findViewById(R.id.et_question5_newphone);
		commitButton = (Button) findViewById(R.id.bt_commit);
		// Only the commit button and the photo view get click listeners, and both route to
		// onClick.
		commitButton.setOnClickListener(this);
		reasonEdit = (EditText) findViewById(R.id.et_question6);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		photoView.setOnClickListener(this);

	}

	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.base_title_name);
		titleView.setText(getString(R.string.message_verification));
		findViewById(R.id.base_title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangePhoneMoreActivity.this.finish();
					}
				});
		findViewById(R.id.base_text_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangePhoneMoreActivity.this.finish();
					}
				});
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}

	private String buildTimestamp() {
		// Gives a 14-digit local time to the second. Two captures in the same second get the same
		// name, and the name has no file extension.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date());
	}

	/**
	 * 压缩图片
	 * 
	 */
	private void compressPhoto() {
		// Without a camera URI nothing happens and no crop starts.
		if (photoUri != null) {
			// photoUri is a file URI, so its path is the capture file itself, which is rewritten
			// in place when rotation is needed.
			imagePath = photoUri.getPath();
			try {
				ExifInterface exifInterface = new ExifInterface(imagePath);
				int degree = 0;

				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the three rotate tags map to an angle. Any other orientation, such as a
				// mirrored one, leaves degree at 0.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

				// An image that is already upright is not decoded or rewritten; it goes straight
				// to the crop message.
				if (degree != 0) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// This first pass reads only the size and returns a null bitmap. The real
					// decode follows with the computed sample size.
					opts.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
					int widthSize = opts.outWidth;
					int heightSize = opts.outHeight;
					// The ratio comes from the longer side. For 1000x800: 1000 / 360 = 2.77,
					// truncated to 2, plus 1 gives 3. The decoder may round this down to a power
					// of two. A square image takes its ratio from the height.
					int ratio = 1;
					if (widthSize > heightSize
							&& (float) widthSize > 360.0F) {
						ratio = (int) ((float) widthSize / 360.0F) + 1;
					}
					if (heightSize >= widthSize
							&& (float) heightSize > 360.0F) {
						ratio = (int) ((float) heightSize / 360.0F) + 1;
					}
					if (ratio <= 0) {
						ratio = 1;
					}
					opts.inSampleSize = ratio;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(imagePath, opts);

					// Rotates the sampled bitmap; for 90 or 270 degrees, width and height swap.
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// The rotated image overwrites the capture file, so the crop reads the
					// corrected orientation.
					AppUtils.saveBitmap2File(tempBitmap, imagePath,
							100);

					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}

				}
				// The crop starts through a queued message instead of a direct call, so it runs in
				// a later pass of the main loop after this result has been handled.
				if (cropHandler != null) {
					cropHandler.sendEmptyMessage(MSG_TO_CROP_IMAGE);
				}
			} catch (Exception e) {
				// On any failure here, including reading the EXIF data, no crop starts and
				// photoUri still points at the capture.
				ToastUtils.show(this, "图片处理失败，请重试！");
			}
		}
	}

	/**
	 * Entry point for CropHandler; crops the camera capture held in photoUri.
	 */
	public void cropPhoto() {
		cropImage(photoUri);
	}

	/**
	 * 点击其他区域，隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A press outside the focused EditText hides the keyboard, and the event is then
		// dispatched as usual. Other actions go to the window first and fall back to onTouchEvent.
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(event);
		} else {
			ret = getWindow().superDispatchTouchEvent(event) ? true
					: onTouchEvent(event);
		}

		return ret;
	}

	/**
	 * Uses strict bounds, so a touch exactly on the field's edge counts as outside and hides the
	 * keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. After a cancelled capture, photoUri stays set
		// until the next crop result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
				// 压缩图片
				compressPhoto();
				break;
			case REQUEST_CODE_PICK_PHOTO:
				// 裁剪图片
				Uri uri = data.getData();
				cropImage(uri);
				break;
			case REQUEST_CODE_CROP_PHOTO:
				// 显示图片
				picturePath = AppUtils.getWorkDir(getApplicationContext())
				        + ProfileEntity.getInstance().getPhoneNumber() + ".jpg"; 
				// Reads the crop output from the fixed path built in cropImage. If decoding fails
				// it yields null, which clears the image view.
				Bitmap image = BitmapFactory.decodeFile(picturePath);
				photoView.setImageBitmap(image);
				// Once the crop is done the camera capture is deleted and photoUri cleared. The
				// crop output itself is kept for submitRequest.
				if (photoUri != null) {
					File temp = new File(photoUri.getPath());
					if (temp != null && temp.exists()) {
						temp.delete();
					}
				}
				photoUri = null;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_photo:
			showActionSheet();
			break;
		case R.id.bt_commit:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_more);
		initTitleBar();
		bindViews();
		
		setTheme(R.style.ActionSheetStyleiOS7);
		// Created on the main thread, so crop messages are handled there.
		cropHandler = new CropHandler(this);
	}

	/**
	 * Holds the activity only weakly, and drops a message that arrives after the activity has been
	 * collected.
	 */
	private static class CropHandler extends Handler {
		private WeakReference<ChangePhoneMoreActivity> activityRef;

		public CropHandler(ChangePhoneMoreActivity activity) {
			this.activityRef = new WeakReference<ChangePhoneMoreActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_TO_CROP_IMAGE:
				activityRef.get().cropPhoto();
				break;
			}
		}
	}

	
	@Override
	public void onRequestFinish(int requestId, boolean success,
			ApiRequest response, String errorMessage) {
		dismissProgress();
		
		// A failed request shows errorMessage, or a generic retry text when that is null or empty,
		// and stops there.
		if (!success) {

			if (errorMessage != null
					&& !errorMessage.equalsIgnoreCase("")) {
				ToastUtils.show(BaseApplication.getAppContext(),
						errorMessage);			
			} else {
				ToastUtils.show(this, "请求失败，请重试！");
			}
			return;
		}

		// A success with no response object ends silently; the progress dialog is already closed.
		if (response == null) {
			return;
		}
		{
			ApiRequest commitResponse = response;

			// Success is getCode() == 0. The dialog's right button closes the screen.
			if (commitResponse!=null&&commitResponse.getCode() == 0) {
				dialog = new CommonDialog.Builder(
						ChangePhoneMoreActivity.this)
						.setTitle("温馨提示")
						.setContent("信息已提交成功,晴川客服尽快确认信息,请保持手机畅通")
						.setButtonMessage("","确认")
						.setRightButtonInterface(
								new OnClickListener() {
									public void onClick(View v) {
										finish();
									}
								}).show();

			} else {
				// A non-zero code shows errorMessage, not the response's own message.
				ToastUtils.show(this, errorMessage);

			}

		}

	}

	/**
	 * The button order sets the indices in onOtherButtonClick: 0 is the camera entry and 1 the
	 * gallery entry. The cancel button is separate.
	 */
	public void showActionSheet() {
		ActionSheet.createBuilder(this, getFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// The capture file is named by buildTimestamp inside the work dir. Its URI is kept in
			// photoUri because compressPhoto uses that field, not the returned intent, to find the
			// capture.
			String headPath = AppUtils.getWorkDir(getApplicationContext())
					+ buildTimestamp();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoUri = Uri.fromFile(new File(headPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					photoUri);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
			break;
		case 1:
			// API 19 and later pick from the external image store, and older versions use a
			// generic content chooser. Both results return through REQUEST_CODE_PICK_PHOTO.
			if (Build.VERSION.SDK_INT >= 19) {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
			}
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
			break;
		default:
			break;
		}

	}
}
