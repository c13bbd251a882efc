/*
 * Collects a complaint about an order, made of chosen reasons, free text and photos, and sends it
 * in one request. onCreate fills the car and service labels from intent extras and turns the
 * pipe-separated reason list into toggleable option views. A photo taken with the camera or picked
 * from the gallery has its path parked in photoUri. onResume then passes that path to uploadPhoto,
 * which records it and starts a ComplainImageResizeTask thread. Tapping a thumbnail opens
 * PhotoViewerActivity, whose static edit state onResume reads to redraw or remove that thumbnail.
 * Submit checks the text and photo count, then sends the photos and buildCommentJson's JSON as
 * request 32; on success a dialog offers a button that finishes the screen.
 */
package com.galmelio.carwash.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheet;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderComplainActivity extends BaseActivity implements
		View.OnClickListener, RequestListener, ActionSheet.ActionSheetListener {
	private final int captureRequestCode = 4097;
	/**
	 * Request code for the gallery pick; onActivityResult ignores every other code.
	 */
	private int pickRequestCode = 200;

	private ImageView addPhotoButton;
	private TextView addPhotoHint;

	private int orderId;

	private String texts;
	private String brand;
	private String model;
	private String plate;
	private String serviceDesc;
	private EditText commentInput;
	private TextView carText;
	private TextView serviceDescView;

	private CommonProgressDialog progressDialog;

	private TextView submitButton;

	/**
	 * Filled by uploadPhoto and shrunk by the DELETE branch of onResume; its size drives the add
	 * button, the hint and the submit check.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Path of the photo just taken or picked, waiting for onResume; reset to null once handed to
	 * uploadPhoto.
	 */
	private Uri photoUri = null;
	/**
	 * onResume hides the add button once photoPaths holds this many entries.
	 */
	private int maxPhotos = 4;
	LinearLayout photoContainer = null;
	private LinearLayout optionsLayout;
	/**
	 * Intent extra keys read in onCreate; FLAG_ORDER_TEXTS holds the reason texts separated by
	 * '|'.
	 */
	public static final String FLAG_ORDER_TEXTS = "FLAG_ORDER_TEXTS";
	public static final String FLAG_ORDER_ID = "FLAG_ORDER_ID";
	public static final String FLAG_ORDER_BRAND = "FLAG_ORDER_BRAND";
	public static final String FLAG_ORDER_MODEL = "FLAG_ORDER_MODEL";
	public static final String FLAG_ORDER_PLATE = "FLAG_ORDER_PLATE";
	public static final String FLAG_ORDER_SERVICE_DESC = "FLAG_ORDER_SERVICE_DESC";
	/**
	 * One entry per reason text, in the order the texts appear in the extra; both the option views
	 * and the JSON iterate it.
	 */
	ArrayList<ComplainOption> options = new ArrayList<OrderComplainActivity.ComplainOption>();
	/**
	 * Bound to the looper of the thread that constructs the activity; its messages go to
	 * ComplainImageHandler.
	 */
	Handler handler = new Handler(new ComplainImageHandler(this));

	// 添加评论图片
	final ImageView createPhotoView(String photoPath) {
		// Builds a square thumbnail tagged with its path so findPhotoView and photoClickListener
		// can map it back, and returns null if any step in the try throws.
		// BitmapFactory.decodeFile returns null for an unreadable file instead of throwing, so
		// such a file still yields a view, only without an image.
		ImageView photoView = new ImageView(this);
		int dim = (int) getResources().getDimension(
				R.dimen.order_submit_car_captor_hw);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dim,
				dim);
		params.leftMargin = (int) getResources().getDimension(
				R.dimen.order_submit_common_margin_20);
		photoView.setLayoutParams(params);
		photoView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath);
			photoView.setImageBitmap(photoBitmap);
			photoView.setTag(photoPath);
			photoView.setOnClickListener(photoClickListener);
		} catch (Exception e) {
			photoView = null;
		}
		return photoView;
	}

	/**
	 * Must run after setContentView, because it looks views up in the inflated layout before
	 * attaching this activity as their click listener.
	 */
	private void bindViews() {
		optionsLayout = (LinearLayout) findViewById(R.id.ll_group);
		commentInput = (EditText) findViewById(R.id.et_complain);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		addPhotoButton = (ImageView) findViewById(R.id.order_submit_captor_add);
		addPhotoHint = (TextView) findViewById(R.id.order_submit_captor_add_desc);
		photoContainer = (LinearLayout) findViewById(R.id.order_submit_captor_content);
		carText = (TextView) findViewById(R.id.tv_service_car);
		serviceDescView = (TextView) findViewById(R.id.tv_service_desc);

		submitButton.setOnClickListener(this);

		addPhotoButton.setOnClickListener(this);
		findViewById(R.id.order_back).setOnClickListener(this);
	}

	/**
	 * Selected option texts are joined with commas. Returns null if any put throws.
	 */
	private JSONObject buildCommentJson() {
		// With options Late, Dirty and Rude, and Late and Rude selected, complaint_desc becomes
		// "Late,Rude", since a comma is added only when text is already present; rating is always
		// the string "40".
		JSONObject json = new JSONObject();
		StringBuffer complainTexts = new StringBuffer();
		if (options.size() != 0) {
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i).selected) {
					if (complainTexts.length() > 0)
						complainTexts.append(",");
					complainTexts.append(options.get(i).text);
				}
			}
		}
		try {
			json.put("orderid", orderId);
			json.put("comment", commentInput.getText().toString().trim());
			json.put("rating", "40");
			json.put("complaint_desc", complainTexts);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	/**
	 * Skips paths whose file does not exist, such as a camera capture that wrote nothing;
	 * otherwise records the path at once, before resizing finishes, and resizes it on a new
	 * thread.
	 */
	private void uploadPhoto(String photoPath) {
		// 尝试压缩
		File file = new File(photoPath);
		if (file.exists()) {
			photoPaths.add(photoPath);
			new Thread(new ComplainImageResizeTask(this,photoPath, file)).start();
		}

	}

	/**
	 * Returns the first child of photoContainer whose tag matches the path ignoring case, or null
	 * when none does.
	 */
	private View findPhotoView(String photoPath) {
		int count = photoContainer.getChildCount();
		View result = null;
		for (int i = 0; i < count; i++) {
			View view = photoContainer.getChildAt(i);
			if (view.getTag() != null
					&& view.getTag().toString().equalsIgnoreCase(photoPath)) {
				result = view;
				break;
			}

		}
		return result;
	}

	/**
	 * Does nothing while finishing; otherwise closes the dialog if shown and clears the field.
	 */
	private void dismissProgress() {
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;

		}
	}

	/**
	 * Creates one padded TextView per option, tagged with the option text so optionClickListener
	 * can find the option again.
	 */
	private void addOptionViews() {
		for (int i = 0; i < options.size(); i++) {
			TextView t = new TextView(this);
			t.setPadding(AppUtils.dip2px(this, 10), AppUtils.dip2px(this, 5),
					AppUtils.dip2px(this, 10), AppUtils.dip2px(this, 5));
			t.setGravity(Gravity.CENTER_VERTICAL);
			t.setTextColor(getResources().getColor(
					R.drawable.complain_text_color));
			t.setText(options.get(i).text);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(AppUtils.dip2px(this, 15),
					AppUtils.dip2px(this, 10), AppUtils.dip2px(this, 15), 0);
			t.setBackgroundDrawable(getResources().getDrawable(
					io.rong.imkit.R.drawable.complain_text_bg));
			t.setLayoutParams(params);
			t.setTextAppearance(OrderComplainActivity.this, R.style.VariableName);
			Drawable leftDrawable = getResources().getDrawable(
					R.drawable.complain_bad);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here
			// first; the icon goes in the right-hand slot.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			t.setCompoundDrawables(null, null, leftDrawable, null);
			t.setTag(options.get(i).text);
			t.setOnClickListener(optionClickListener);
			optionsLayout.addView(t);
		}

	}

	/**
	 * Flips the selected flag of the first option whose text equals the view's tag and swaps the
	 * background to match. If two options share a text, only the first ever toggles; if none
	 * matches, b stays false and the plain background is set.
	 */
	private View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			boolean b = false;
			for (int i = 0; i < options.size(); i++) {
				if (tag.equals(options.get(i).text)) {
					options.get(i).selected = options.get(i).selected ? false
							: true;
					b = options.get(i).selected;
					break;
				}
			}

			if (b) {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.complain_text_focused_bg));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.complain_text_bg));
			}
		}

	};
	/**
	 * Opens PhotoViewerActivity on the tapped thumbnail's path; any exception, such as from a view
	 * with no tag, is swallowed.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 打开文件查看
			try {
				Intent photoIntent = new Intent(OrderComplainActivity.this,
						PhotoViewerActivity.class);
				String photoPath = v.getTag().toString().trim();

				photoIntent
						.putExtra(
								AppConstant.PHOTO_FILE_PATH,
								photoPath);
				startActivity(photoIntent);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only gallery picks arrive here, because the camera is started with startActivity.
		if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			try {
				Uri originalUri = data.getData();
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
						originalUri);
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the DATA column; if the
				// cursor is null, the column is missing or there is no row, photoUri stays
				// unchanged.
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						String pickedPath = cursor.getString(column_index);
						// onResume runs after this callback and uploads the stored path.
						if (pickedPath != null)
							photoUri = Uri.parse(pickedPath);
					}
				}

			} catch (IOException e) {
				ToastUtils.show(OrderComplainActivity.this,"读取图片失败");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.order_submit_captor_add:
			showActionSheet();
			break;
		case R.id.tv_submit:
			// The comment text is checked before the photos, so an empty form reports the missing
			// text first.
			if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
				ToastUtils.show(OrderComplainActivity.this,"请填写投诉原因");
				return;
			} else if (photoPaths.size() == 0) {
				ToastUtils.show(OrderComplainActivity.this,"请填添加照片");

				return;
			}
			progressDialog = new CommonProgressDialog.Builder(this).setMessage1("提交评论中...").show();
			// buildCommentJson can return null if a put throws; the outcome arrives in
			// onRequestFinish with code 32.
			new RequestManager().startRequest(this, 32,
					1, "comment_pics",
					photoPaths, buildCommentJson(), null, this);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_complain);
		bindViews();
		setTheme(R.style.ActionSheetStyleiOS7);

		Intent intent = getIntent();
		brand = intent.getStringExtra(FLAG_ORDER_BRAND);
		model = intent.getStringExtra(FLAG_ORDER_MODEL);
		plate = intent.getStringExtra(FLAG_ORDER_PLATE);
		serviceDesc = intent.getStringExtra(FLAG_ORDER_SERVICE_DESC);
		texts = intent.getStringExtra(FLAG_ORDER_TEXTS);
		// orderId is 0 when the extra is missing.
		orderId = intent.getIntExtra(FLAG_ORDER_ID, 0);
		carText.setText("服务车辆 :   [" + plate + "]" + brand);
		serviceDescView.setText(serviceDesc);
		// Texts "Late|Dirty" give two unselected options, and a null or empty extra gives none;
		// the pipe is escaped because split takes a regular expression.
		String[] textArray = new String[0];
		if (!TextUtils.isEmpty(texts))
			textArray = texts.split("\\|");

		for (int i = 0; i < textArray.length; i++) {
			ComplainOption option = new ComplainOption();
			option.selected = false;
			option.text = textArray[i];
			options.add(option);
		}
		addOptionViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		photoPaths.clear();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		switch (index) {
		case 0:// 拍照
			// Names the photo after the current time in the work directory and keeps its Uri in
			// photoUri; since the capture uses startActivity, onResume picks the file up on
			// return.
			String path = AppUtils.getWorkDir(getApplicationContext())
					+ AppUtils.getFullTimeStr();
			photoUri = Uri.fromFile(new File(path + ".jpg"));
			Intent carIntent = new Intent();
			carIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			carIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivity(carIntent);
			break;
		case 1:// 打开相册选择图片
			// Started for a result with pickRequestCode so onActivityResult can read the chosen
			// image.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, pickRequestCode);
			break;
		}

	}

	@Override
	public void onRequestFinish(int requestCode, boolean isSuccess,
															ApiRequest apiRequest, String errorMassage) {
		dismissProgress();
		// Only request 32 is handled: a failed request shows nothing, a non-zero code shows the
		// server message, and code 0 shows the success dialog.
		if (requestCode == 32 && apiRequest!=null) {
			if (null != apiRequest && isSuccess) {
				if (apiRequest.getCode() == 0) {

					ToastUtils.show(OrderComplainActivity.this,"投诉成功");

					Dialog dialog = new Dialog(this, R.style.common_dialog);
					View dialogRoot = getLayoutInflater().inflate(
							R.layout.complain_dialog, null);
					dialog.setContentView(dialogRoot);
					View unsure = (View) dialogRoot
							.findViewById(R.id.dialog_right_button);
					// Tapping the dialog's right button finishes the activity.
					unsure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					dialog.show();
				} else {
					ToastUtils.show(OrderComplainActivity.this,apiRequest.getMessage());

				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uploads a path left by the camera or gallery once, then clears it so a later resume does
		// not add it again.
		if (photoUri != null && !photoUri.getPath().equalsIgnoreCase("")) {
			uploadPhoto(photoUri.getPath());
			photoUri = null;
		}

		// With maxPhotos 4, three recorded paths keep the add button visible and four hide it.
		if (photoPaths.size() < maxPhotos) {
			addPhotoButton.setVisibility(View.VISIBLE);
		} else {
			addPhotoButton.setVisibility(View.GONE);
		}
		if (photoPaths.size() == 0)
			addPhotoHint.setVisibility(View.VISIBLE);
		else
			addPhotoHint.setVisibility(View.GONE);

		// Both values are static fields of PhotoViewerActivity; they are acted on only when a
		// thumbnail with the matching path exists.
		String photoPath = PhotoViewerActivity.mInFilePath;
		AppConstant.PhotoState state = PhotoViewerActivity.mEditState;

		// REPHOTOGRAPH reloads the bitmap from the same path into the existing thumbnail.
		if (state == AppConstant.PhotoState.REPHOTOGRAPH) {
			View view = findPhotoView(photoPath);
			if (view != null) {
				try {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(null);
					Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
					imageView.setImageBitmap(bitmap);
					imageView.invalidate();
					photoContainer.invalidate();

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		} else if (state == AppConstant.PhotoState.DELETE) {
			// DELETE drops the path from the list and its thumbnail from the container, and shows
			// the add button again because the count is now below the maximum.
			View view = findPhotoView(photoPath);
			if (view != null) {
				File file = new File(photoPath);
				try {
					photoPaths.remove(photoPath);
					addPhotoButton.setVisibility(View.VISIBLE);
					if (photoPaths.size() == 0)
						addPhotoHint.setVisibility(View.VISIBLE);
					photoContainer.removeView(view);
					photoContainer.invalidate();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	/**
	 * The order of the other button titles sets the indices onOtherButtonClick receives: 0 for the
	 * camera, 1 for the gallery.
	 */
	public void showActionSheet() {
		ActionSheet
				.createBuilder(this, getFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照",
						"从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	// 评论属性
	class ComplainOption {
		/**
		 * Shown on the option view, used as that view's tag and joined into complaint_desc.
		 */
		public String text;
		/**
		 * Starts false and is flipped by optionClickListener.
		 */
		public boolean selected;
	}

}
