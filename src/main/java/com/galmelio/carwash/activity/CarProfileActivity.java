/*
 * Edits one car's profile: plate, customer name and colour typed into text views, brand and series
 * returned by a picker screen, a gender choice and a photo. Values start from a CarInfoEntity
 * passed in the intent and live in the string fields. They are written to and read back from the
 * saved-instance bundle, and refreshViews copies them into the views. Every text edit and every
 * successful activity result runs isFormComplete, which turns the finish button blue or gray and
 * copies the typed text into the fields. A camera photo goes through rotatePhotoFile, a handler
 * message and then the crop screen, while a gallery pick goes straight to cropping, and both end
 * in REQUEST_CODE_CROP_PHOTO; server replies to save and delete arrive in onRequestFinish.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CarSaveResponse;
import com.galmelio.carwash.request3.DeleteCarRequest;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.request.RequestManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarProfileActivity extends BaseActivity implements TextWatcher, RequestListener {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on the series picker (1),
     * camera (6), crop (7) and gallery (8) results, so any new launch needs a code distinct from
     * these.
     */
    private static final int REQUEST_CODE_CAR_SERIES =      1;
    private static final int REQUEST_CODE_CAR_PLATE =       2;
    private static final int REQUEST_CODE_CAR_COLOR =       3;
    private static final int REQUEST_CODE_CUSTOMER_NAME =   4;
    private static final int REQUEST_CODE_PHOTO_OPERATION = 5;
    private static final int REQUEST_CODE_TAKE_PHOTO =      6;
    private static final int REQUEST_CODE_CROP_PHOTO =      7;
    private static final int REQUEST_CODE_PICK_PHOTO =      8;

    /**
     * Message sent to the ImageHandler once the camera file has been checked for rotation.
     */
    private static final int MSG_TO_CROP_IMAGE =            1;

    /**
     * CAR_MODELID, CAR_BRAND and CAR_SERIES are the extras read from the series picker's result;
     * FLAG_CAR_INFO carries the CarInfoEntity read in onCreate.
     */
    public static final String CAR_MODELID = "car_modelid";
    public static final String CAR_BRAND = "car_brand";
    public static final String CAR_SERIES = "car_series";
    public static final String FLAG_CAR_INFO = "FLAG_CAR_INFO";
    public static final String PROFILE_ENTITY = "profile_entity";

    CommonProgressDialog progressDialog;
    CommonDialog confirmDialog;

    private ImageView carPhoto = null;
    private TextView plateText = null;
    private TextView customerNameText = null;
    private View carTypeLayout = null;
    private TextView carTypeText = null;
    private TextView carColorText = null;
    private TextView finishButton = null;
    private View deleteButton = null;

    private RadioButton womanRadio;
    private RadioButton manRadio;
    String manGender;
    String womanGender;
    RequestManager requestManager;
    private ImageHandler handler = null;

    /**
     * Brand that gets special handling: when the picked brand equals it ignoring case, the series
     * becomes a single space. TextUtils.isEmpty treats that space as filled, so the form can still
     * count as complete, and the type text shows the brand followed by spaces.
     */
    private final String otherLabel = "其他";

    /**
     * Working copies of the form values, empty by default. They are overwritten from the passed
     * car, from the saved bundle, and from picker and crop results, and isFormComplete overwrites
     * plate, name and colour. avatarUrl holds either an http address or a local file path, and
     * refreshViews picks the loader by that prefix.
     */
    String avatarUrl = "";
    String plateNumber = "";
    String customerName = "";
    String carBrand = "";
    String carSeries = "";
    String carColor = "";
    CarInfoEntity carInfo;
    /**
     * -1 means no model picked; the picker result also falls back to -1 when its extra is absent.
     */
    long carModelId = -1;

    /**
     * File URI the camera writes to. It is kept in the saved bundle so it survives the activity
     * being recreated while the camera app is in front, and it is cleared after a crop result.
     */
    private Uri photoFileUri = null;

    public CarProfileActivity() {
        super("CarProfileActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_profile_activity);
        initTitleBar();

        Intent intent = getIntent();
        // Without a car extra a fresh empty entity is used and the string fields keep their empty
        // defaults.
        carInfo = intent.getParcelableExtra(FLAG_CAR_INFO);

        if (carInfo == null) {
            carInfo = new CarInfoEntity();
        } else {
            avatarUrl = carInfo.getmAvatarUrl();
            plateNumber = carInfo.getmPlateNumber();
            carBrand = carInfo.getmCarBrand();
            carSeries = carInfo.getmCarType();
            carColor = carInfo.getmCarColor();
            carModelId = carInfo.getCarModelId();

            manGender=carInfo.getMan();
            womanGender= carInfo.getWoman();
        }

        carPhoto = (ImageView) findViewById(R.id.iv_car_photo);
        // Lets the photo view show the camera/gallery/cancel menu built in onCreateContextMenu.
        registerForContextMenu(carPhoto);


        plateText = (TextView) findViewById(R.id.tv_plate);
        // Plate, name and colour share this activity as their TextWatcher, so an edit to any of
        // them rechecks completeness in afterTextChanged.
        plateText.addTextChangedListener(this);

        customerNameText = (TextView) findViewById(R.id.tv_customer_name);
        customerNameText.addTextChangedListener(this);
        carTypeLayout = findViewById(R.id.layout_car_profile_car_type);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        carColorText = (TextView) findViewById(R.id.tv_car_color);
        carColorText.addTextChangedListener(this);
        handler = new ImageHandler(this);

        finishButton = (TextView) findViewById(R.id.tv_car_profile_finish);
        deleteButton = findViewById(R.id.tv_car_profile_delete);

        womanRadio = (RadioButton) findViewById(R.id.rb_woman);
        manRadio = (RadioButton) findViewById(R.id.rb_man);
        // Man is the default and is set before the listeners are attached; refreshViews may switch
        // to woman from the stored profile gender.
        manRadio.setChecked(true);
        womanRadio.setOnCheckedChangeListener(new WomanCheckedChangeListener(this));
        manRadio.setOnCheckedChangeListener(new ManCheckedChangeListener(this));

        // Restores the bundle values before refreshViews, so the views show the state from before
        // recreation rather than the intent's car.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        refreshViews();
        bindListeners();

        requestManager = new RequestManager();
    }

    @Override
    protected void onDestroy() {

        // Releases the request manager's pending work before the fields are cleared.
        if (requestManager != null)
            requestManager.destroy();
        requestManager = null;
        avatarUrl = null;
        plateNumber = null;
        customerName = null;
        manGender=null;
        womanGender =null;
        carBrand = null;
        carSeries = null;
        carColor = null;

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones read in onRestoreInstanceState; renaming one on either
        // side loses that value after recreation.
        outState.putParcelable("mPhotoFileUri", photoFileUri);
        outState.putParcelable("mCarInfoEntity", carInfo);

        outState.putString("mNewAvatarUrl", avatarUrl);
        outState.putString("mNewPlateNumber", plateNumber);
        outState.putString("mNewCustomerName", customerName);
        outState.putString("mNewCarBrand", carBrand);
        outState.putString("mNewCarType", carSeries);
        outState.putString("mNewCarColor", carColor);
        outState.putLong("mNewCarModelId", carModelId);

        outState.putString("man", manGender);
        outState.putString("woman",womanGender);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            // A missing string key yields null, and a missing long yields 0 rather than the -1
            // default.
            photoFileUri = savedInstanceState.getParcelable("mPhotoFileUri");
            carInfo = savedInstanceState.getParcelable("mCarInfoEntity");

            avatarUrl = savedInstanceState.getString("mNewAvatarUrl");
            plateNumber = savedInstanceState.getString("mNewPlateNumber");
            customerName = savedInstanceState.getString("mNewCustomerName");
            manGender = savedInstanceState.getString("man");
            womanGender = savedInstanceState.getString("woman");
            carBrand = savedInstanceState.getString("mNewCarBrand");
            carSeries = savedInstanceState.getString("mNewCarType");
            carColor = savedInstanceState.getString("mNewCarColor");
            carModelId = savedInstanceState.getLong("mNewCarModelId");

        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 (camera), 2 (gallery) and 3 (cancel) are the cases onContextItemSelected
        // switches on; all share order 0, so they appear in the order added.
        menu.setHeaderTitle("选择");
        int group = 0;
        int itemId = 1;
        int order = 0;
        String title = "用相机拍照";
        menu.add(group, itemId, order, title);
        itemId = 2;
        title = "从相册选择";
        menu.add(group, itemId, order, title);
        itemId = 3;
        title = "取消";
        menu.add(group, itemId, order, title);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 2:
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }

                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                break;
            case 3:

                // Cancel consumes the selection and does nothing else.
                break;

            case 1:
                // The camera writes the full photo to this work-dir file, named by the current
                // time to the second with no extension. The URI is kept in photoFileUri because
                // the result handling reads the file from there, not from the returned intent.
                String fileName = AppUtils.getWorkDir(getApplicationContext()) + buildFileName();
                File file = new File(fileName);
                photoFileUri = Uri.fromFile(file);
                Intent it = new Intent();
                it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                startActivityForResult(it, REQUEST_CODE_TAKE_PHOTO);
                break;
            default:

                // Any other id goes to the default handling.
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored entirely, including the button recolouring
        // below.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_TAKE_PHOTO:
                    // Camera result: the file is rotated if its EXIF data says so, then cropping
                    // is requested through the handler.
                    rotatePhotoFile();
                    break;

                case REQUEST_CODE_PICK_PHOTO:
                    // Gallery result: the picked content URI goes straight to the crop screen,
                    // with no rotation.
                    cropImage(data.getData());
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    // Rebuilds the same path cropImage passed as the crop output (work dir + phone
                    // number + ".jpg"); the two must stay in sync or the new photo is not found.
                    avatarUrl = AppUtils.getWorkDir(getApplicationContext())
                            + ProfileEntity.getInstance().getPhoneNumber() + ".jpg";
                    Bitmap bitmap = BitmapFactory.decodeFile(avatarUrl);
                    carPhoto.setImageBitmap(bitmap);

                    // The camera temp file, if one is recorded, is deleted once the crop exists,
                    // and the URI is then cleared.
                    if (photoFileUri != null) {
                        File file = new File(photoFileUri.getPath());
                        if (file != null && file.exists() == true) {
                            file.delete();
                        }
                    }

                    photoFileUri = null;
                    break;
                case REQUEST_CODE_CAR_SERIES:

                    if (data != null) {
                        carBrand = data.getStringExtra(CAR_BRAND);
                        carSeries = data.getStringExtra(CAR_SERIES);
                        carModelId = (int) data.getLongExtra(CAR_MODELID, -1);

                        // Example: a brand equal to otherLabel with any series leaves carSeries as
                        // " ", and the type text becomes the brand plus two spaces.
                        if (carBrand.equalsIgnoreCase(otherLabel)) {
                            carSeries = " ";
                        }

                        if (carTypeText != null) {
                            carTypeText.setText(carBrand + " " + carSeries);
                        }
                    }

                    break;

                default:
                    break;
            }

            // Every OK result, photos included, rechecks completeness, since brand and series may
            // have changed.
            if (isFormComplete()) {
                if (finishButton != null) {
                    finishButton.setBackgroundResource(R.drawable.button_blue);
                }
            } else {
                if (finishButton != null) {
                    finishButton.setBackgroundResource(R.drawable.button_gray);
                }
            }
        }
    }

    private void initTitleBar() {
        ((TextView)findViewById(R.id.base_title_name)).setText(getString(R.string.car_profile_title));
        // Both back views get their own listener instance, and the title bar's confirm view is
        // hidden.
        View back = findViewById(R.id.base_title_back);
        back.setOnClickListener(new CarProfileTitleBackListener(this));
        back = findViewById(R.id.base_text_back);
        back.setOnClickListener(new CarProfileTitleBackListener(this));
        findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
    }

    private void bindListeners() {
        carPhoto.setOnClickListener(new CarPhotoClickListener(this));
        carTypeLayout.setOnClickListener(new CarTypeClickListener(this));
        finishButton.setOnClickListener(new CarFinishClickListener(this));

        // The delete button is hidden when the entity has a negative id; its listener is attached
        // either way.
        if(carInfo == null || carInfo.getId() < 0){
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new CarDeleteClickListener(this));
    }

    private String buildFileName() {

        // Gives a 14-digit timestamp with second resolution, so two photos taken in the same
        // second get the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        String timeString = formatter.format(curDate);

        return timeString;
    }

    /**
     * Leaves a dialog that is not showing alone, and always clears the field so a later call
     * starts fresh.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * 裁剪头像
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 240);

        intent.putExtra("circleCrop", "true");

        // The output path depends only on the phone number in ProfileEntity, so every crop
        // overwrites the previous one; onActivityResult reads this same path.
        String fileName = AppUtils.getWorkDir(getApplicationContext()) + ProfileEntity.getInstance().getPhoneNumber() + ".jpg";
        File file = new File(fileName);

        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", "JPEG");

        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    final void cropPhotoFile() {
        // Relies on photoFileUri still holding the camera file set in onContextItemSelected.
        cropImage(photoFileUri);
    }

    private void rotatePhotoFile() {

        if (photoFileUri != null) {

            String path = photoFileUri.getPath();

            try {

                // ExifInterface throws for an unreadable path; that lands in the catch, which
                // shows a toast and skips the crop.
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotations map to degrees; any other orientation value,
                // including flips, counts as 0 and leaves the file untouched.
                int mark = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mark = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mark = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mark = 270;
                        break;

                    default:
                        mark = 0;
                        break;
                }

                if (mark != 0) {

                    // A bounds-only decode comes first, to learn the size without allocating
                    // pixels; the real decode then uses the sample size.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    opts.inJustDecodeBounds = false;
                    int w = opts.outWidth;
                    int h = opts.outHeight;
                    int size = 0;
                    float zoom = 360;

                    // The sample size is the long side / 360, truncated, plus one, whenever the
                    // long side exceeds 360. For example, 4000x3000 gives 11 + 1 = 12 and decodes
                    // to about 333x250, so a rotated photo ends up much smaller than an unrotated
                    // one.
                    if ((w >= h) && (w > zoom)) {
                        size = (int) (opts.outWidth / zoom);
                        ++size;
                    } else if ((w < h) && (h > zoom)) {
                        size = (int) (opts.outHeight / zoom);
                        ++size;
                    } else {
                        size = 1;
                    }

                    // Every branch above already yields at least 1; this keeps the value at 1 or
                    // more.
                    opts.inSampleSize = (size > 0) ? size : 1;

                    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                    Matrix matrix = new Matrix();
                    // createBitmap with this matrix swaps width and height for 90 and 270 degrees;
                    // for example, 333x250 becomes 250x333.
                    matrix.postRotate(mark);

                    Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight(), matrix, true);

                    // The rotated bitmap is handed to saveBitmap2File with the original camera
                    // path, which is the file the crop step then reads.
                    AppUtils.saveBitmap2File(rotated, path, 100);

                    // Only the decoded source bitmap is recycled here.
                    if (bmp != null && bmp.isRecycled() == false) {
                        bmp.recycle();
                    }
                }

                // The crop is requested whether or not a rotation happened. Any exception above
                // skips it and shows a toast.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_TO_CROP_IMAGE);
                }

            } catch (Exception e) {
                ToastUtils.show(this, "图片处理失败，请重试！");
            }
        }
    }

    final boolean isFormComplete() {
        // Checks plate, name, colour, series and brand in that order, and stops at the first empty
        // one.
        boolean isComplete = true;

        if (TextUtils.isEmpty(plateText.getText().toString())) {
            isComplete = false;
        } else if (TextUtils.isEmpty(customerNameText.getText().toString())) {
            isComplete = false;
        }else if (TextUtils.isEmpty(carColorText.getText().toString())) {
            isComplete = false;
        } else if (TextUtils.isEmpty(carSeries)) {
            isComplete = false;
        } else if (TextUtils.isEmpty(carBrand)) {
            isComplete = false;
        }
        // Side effect: a complete form copies the texts into plateNumber, customerName and
        // carColor, and sets manGender to "1" or womanGender to "0" for whichever radio is
        // checked. Because this runs on every edit and every result, those fields track the views.
        if (isComplete) {
            plateNumber = plateText.getText().toString();
            customerName = customerNameText.getText().toString();
            carColor = carColorText.getText().toString();
            if(manRadio.isChecked()){
                manGender="1";
            }
            if(womanRadio.isChecked()){
                womanGender="0";
            }
        }
        return isComplete;
    }

    /**
     * The left button is cancel and the right is delete; each is handled by its own listener class
     * holding this activity.
     */
    final void showDeleteDialog() {
        confirmDialog = new CommonDialog.Builder(this).setContent("确认删除该车辆？")
                .setButtonMessage("取消", "删除").setLeftButtonInterface(
                        new DeleteCancelListener(this)).setRightButtonInterface(
                        new DeleteConfirmListener(this)).show();
    }

    private void refreshViews() {

        // Colour and plate are only pushed when non-empty; otherwise the layout's initial text
        // stays.
        if (!TextUtils.isEmpty(carColor)) {
            carColorText.setText(carColor);
        }
        if (!TextUtils.isEmpty(plateNumber)) {
            plateText.setText(plateNumber);
        }
        // The name comes from the ProfileEntity singleton, not from customerName, and only when it
        // is non-empty.
        if (customerNameText != null) {
            if (ProfileEntity.getInstance().getCustomerName() != null && !ProfileEntity.getInstance().getCustomerName().equalsIgnoreCase(""))
                customerNameText.setText(ProfileEntity.getInstance().getCustomerName());
        }
        // The type text needs both brand and series; a brand equal to otherLabel has series " ",
        // so it passes.
        if (!TextUtils.isEmpty(carBrand) && !TextUtils.isEmpty(carSeries)) {
            carTypeText.setText(carBrand + " " + carSeries);
        }
        if(manRadio!=null&&womanRadio!=null){
            // Gender "1" checks man and "0" checks woman; anything else keeps the default man from
            // onCreate.
            if (ProfileEntity.getInstance().getGender() != null) {
                String gender=ProfileEntity.getInstance().getGender();
                if("1".equals(gender)){
                    manRadio.setChecked(true);
                }else if("0".equals(gender)){
                    womanRadio.setChecked(true);
                }

            }
        }

        if (!TextUtils.isEmpty(avatarUrl)) {

            // An avatar starting with "http" (https included) is loaded remotely, with the default
            // image as both placeholder and error image. Anything else is decoded as a local file
            // path, such as the crop output.
            if (avatarUrl.startsWith("http")) {
                AppUtils.loadImageToImageView(avatarUrl, carPhoto, R.drawable.image_my_default, R.drawable.image_my_default);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(avatarUrl);
                carPhoto.setImageBitmap(bitmap);
            }

        } else {
            carPhoto.setImageResource(R.drawable.image_my_default);
        }
    }

    @Override
    public void onRequestFinish(int requestId, boolean isSuccess, ApiRequest response, String promptText) {

        // The progress dialog is closed before any branch runs.
        dismissProgress();

        if (!isSuccess) {
            //参数请求失败..
            if ((null != promptText) && (!promptText.equalsIgnoreCase(""))) {
                //显示服务器反馈的请求失败信息..
                ToastUtils.show(BaseApplication.getAppContext(), promptText);
            } else {
                //弹出提示
                ToastUtils.show(this, "请求失败，请重试！");
            }
        } else {

            // A save response (49) with code 0 keeps the returned URL, writes the
            // "galmelio_profile_full" flag and stores the name in ProfileEntity. It then finishes
            // with RESULT_OK.
            if ((null != response) && (response instanceof CarSaveResponse)) {

                CarSaveResponse carResponse = (CarSaveResponse) response;

                if (response.getCode() == 0) {

                    avatarUrl = carResponse.getPicUrl();

                    SharedPrefs.write(BaseApplication.getAppContext(), "galmelio_profile_full", true);
                    ToastUtils.show(this, "保存成功！");

                    if (customerName != null && !customerName.equalsIgnoreCase("")) {
                        ProfileEntity.getInstance().setCustomerName(customerName);
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    //显示服务器反馈的请求失败信息..
                    if (!TextUtils.isEmpty(response.getPrompt())) {
                        ToastUtils.show(this, response.getPrompt());
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.show(this, response.getMessage());
                    } else {
                        ToastUtils.show(this, "保存失败，请重试！");
                    }
                }
            } else if ((null != response) && (response instanceof DeleteCarRequest)) {

                // A delete with code 0 finishes with RESULT_OK and no toast; other codes follow
                // the same prompt, message, fallback order. Response types other than these two
                // are ignored.
                if (response.getCode() == 0) {
                      setResult(RESULT_OK);
                      finish();
                }
                else {
                    //显示服务器反馈的请求失败信息..
                    if(!TextUtils.isEmpty(response.getPrompt())){
                        ToastUtils.show(this, response.getPrompt());
                    }else if(!TextUtils.isEmpty(response.getMessage())){
                        ToastUtils.show(this, response.getMessage());
                    }else{
                        ToastUtils.show(this, "删除失败，请重试！");
                    }
                }
            }
        }
    }

    /**
     * Only afterTextChanged does work; the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Same recolouring as at the end of onActivityResult; it runs after each change to plate,
        // name or colour.
        if (isFormComplete()) {
            if (finishButton != null) {
                finishButton.setBackgroundResource(R.drawable.button_blue);
            }
        } else {
            if (finishButton != null) {
                finishButton.setBackgroundResource(R.drawable.button_gray);
            }
        }
    }
}
