/*
 * Drives the car-wash order confirmation screen. It shows the wash price and finish time from a
 * preview entity, lets the user pick a car, extra services, photos, notes and option switches, and
 * sets the charge and commit labels to match. onCreate reads the preview and coupon from the
 * launching intent and starts a car-list request. onRequestFinish answers that request (type 7) by
 * choosing the first car and posting a price-update message, and treats any other response as a
 * new preview that, when its status is 0, relabels the screen and rebuilds the extra-service rows.
 * Choosing an option in a service's action sheet flows through onItemClick and setSelectedWax into
 * selectedWax, from which refreshPriceDisplay recomputes the total and finish time; screen
 * results, photo files and saved state are handled by the lifecycle overrides.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.callback.RequestCallback;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.entity.WaxOption;
import com.galmelio.carwash.entity.WaxService;
import com.galmelio.carwash.model.LocationModel;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.response.BaseResponse;
import com.galmelio.carwash.response.PreviewResponse;
import com.galmelio.carwash.services.OrderService;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.PrefsUtil;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetListener;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CarsShowListener;
import com.galmelio.carwash.widget.CarsShowView;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.InfoDialogBuilder;
import com.galmelio.carwash.widget.InformationDialog;
import com.galmelio.carwash.widget.UISwitchButton;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the comment text, for clicks on service detail links, for
 * option checkboxes inside the action sheet, for network results, for action-sheet events and for
 * car-view events, so those callbacks share this class's fields directly.
 */
public class OrderSubmitActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RequestCallback, ActionSheetListener, CarsShowListener {

    /**
     * Label sets for setButtonStatus, which stores the last one applied in status. STATUS_WAX
     * writes no text because refreshPriceDisplay has already written the total before recording
     * it.
     */
    private static final int STATUS_BUY_NOW = 1;

    private static final int STATUS_SELECT = 2;

    private static final int STATUS_SUBMIT = 3;

    private static final int STATUS_UNLOGIN = 4;

    private static final int STATUS_WAX = 5;

    /**
     * Position into carInfoList that is read when the profile screen returns; it starts at 0.
     */
    int carIndex;

    /**
     * Holds CarInfoEntity objects copied from the ProfileEntity singleton after a successful
     * type-7 request; it stays null until then.
     */
    List carInfoList;

    CarsShowView carsView;

    LinearLayout captorContainer;

    private ImageView captorAddButton;

    /**
     * Request codes for startActivityForResult. The coupon, login and profile codes are launched
     * by methods in this class, and all six are dispatched in onActivityResult.
     */
    private final int REQUEST_CLOSE = 3;

    private final int REQUEST_COUPON = 4;

    private final int REQUEST_IMAGE = 1;

    private final int REQUEST_IMAGE_EDIT = 2;

    private final int REQUEST_LOGIN = 6;

    private final int REQUEST_PROFILE = 5;

    OrderService orderService;

    /**
     * Hidden unless AppConstant.clean_inside is set in onCreate.
     */
    private LinearLayout cleanInsideLayout;

    TextView noDisturbText;
    UISwitchButton noDisturbSwitch;
    TextView cleanInsideText;
    UISwitchButton cleanInsideSwitch;

    private ActionSheetNew actionSheet;

    /**
     * Parent of the per-service rows built by rebuildServiceItems. The waxName, waxDetail and
     * waxSwitch fields are reassigned for each row, so after a rebuild they point at the last
     * row's views.
     */
    private LinearLayout serviceContainer;
    /**
     * Row view of the service whose action sheet was opened last. It stays null until
     * showActionSheet runs, which is why refreshPriceDisplay wraps its use in a try block.
     */
    private View waxItemRoot;
    private TextView waxNameText;
    private TextView waxDetailText;
    private UISwitchButton waxSwitch;
    private TextView waxItemNameText;
    private TextView waxItemPriceText;
    private CheckBox waxItemCheckBox;
    /**
     * Option rows of the open action sheet, indexed by option position, so onItemClick can find
     * the row for a clicked position.
     */
    private ArrayList itemViews;

    /**
     * Service index of the row whose action sheet was opened last, read by refreshPriceDisplay to
     * restore that row's service name.
     */
    private int waxIndex;

    private TextView captorAddDesc;

    private TextView chargeText;

    private Button commitButton;

    /**
     * Current preview: payable amount, login flag, ETA, wash price, coupon and extra services.
     * Every non-car response replaces it, and it becomes null when a response cannot be read as a
     * preview.
     */
    WashETAEntity etaEntity;

    String poiName;

    ProfileEntity profile;

    /**
     * Camera target read when REQUEST_IMAGE returns; it is saved across recreation so the capture
     * path survives.
     */
    Uri photoFileUri;

    EditText commentInput;

    /**
     * Handler message codes.
     */
    private final int MESSAGE_ADD_PHOTO = 4097;
    /**
     * Both codes are posted to handler. ADD_PHOTO carries a File in obj, and UPDATE_PRICE carries
     * arg1 1 with the selected coupon in obj.
     */
    private final int MESSAGE_UPDATE_PRICE = 4098;

    LatLng orderLocation;

    /**
     * Maps a service index (Integer) to the chosen WaxOption. Because the key is the service
     * index, each service holds at most one option. The map drives the total price, the finish
     * time and the order's valueadds list.
     */
    HashMap selectedWax;

    /**
     * Holds File objects, not strings: addPhotoFile adds them, a DELETE edit removes them, finish
     * deletes them from disk, and onSaveInstanceState stores the list as a Serializable.
     */
    ArrayList photoPaths;

    private int photoCount;

    private int maxCommentLength;

    /**
     * Photo cap. Once photoPaths reaches this size, the add button is hidden.
     */
    private int maxPhotos;

    private ArrayList extraViews;

    private View.OnLayoutChangeListener layoutChangeListener;

    Handler handler;

    private View.OnClickListener photoClickListener;

    private View.OnClickListener addPhotoListener;

    private ArrayList tempList;

    private View notesPanel;

    private TextView wordCountText;

    /**
     * Comes from the preview, or from the intent when the preview's coupon is missing or has a
     * negative id. The coupon picker result and each accepted preview replace it, and it travels
     * as obj in every price-update message.
     */
    CouponEntity selectedCoupon;

    private HashMap cachedWaxViews;

    ScrollView scrollView;

    CommonDialog commonDialog;

    CommonProgressDialog progressDialog;

    InformationDialog infoDialog;

    private Request request;

    private RequestManager requestHelper;

    /**
     * Last label set recorded by setButtonStatus; it is saved and restored with the instance
     * state.
     */
    int status;

    /**
     * -1 means no car is chosen. It is set from the first car on a car-list load, from carInfoList
     * at carIndex after the profile screen, or by getCarInfo.
     */
    int selectedCarId;
    /**
     * Both switches share one CouponCheckedListener; refreshPriceDisplay reads their checked
     * states when choosing which price text to show.
     */
    UISwitchButton forceCouponSwitch;
    UISwitchButton vaCouponSwitch;

    /**
     * Passes the screen name to BaseActivity. The handler and listeners are built here, before
     * onCreate wires any views. new Handler(callback) binds to the looper of the constructing
     * thread, so messages run on that thread.
     */
    public OrderSubmitActivity() {
        super("OrderSubmitActivity");
        this.orderLocation = null;
        this.profile = null;
        this.poiName = "";
        this.etaEntity = null;
        this.maxCommentLength = 0;
        this.commentInput = null;
        this.wordCountText = null;
        this.captorContainer = null;
        this.captorAddButton = null;
        this.captorAddDesc = null;
        this.selectedCarId = -1;
        this.commitButton = null;
        this.photoFileUri = null;
        this.photoPaths = new ArrayList();
        this.maxPhotos = 3;
        this.selectedCoupon = null;
        this.extraViews = null;
        this.notesPanel = null;
        this.scrollView = null;
        this.cleanInsideSwitch = null;
        this.forceCouponSwitch = null;
        this.vaCouponSwitch = null;
        this.status = STATUS_BUY_NOW;
        this.request = null;
        this.requestHelper = null;
        this.carIndex = 0;
        this.handler = new Handler(new HandlerCallback(this));
        this.photoClickListener = new PhotoClickListener(this);
        this.addPhotoListener = new AddPhotoListener(this);
        this.layoutChangeListener = new LayoutChangeListener(this);
        this.photoCount = 0;
        this.cachedWaxViews = new HashMap();
        this.waxItemRoot = null;
        this.selectedWax = new HashMap();
        this.tempList = new ArrayList();
    }

    /**
     * Only shouldPay is read. A zero payable switches to the submit labels; any other value leaves
     * the labels as they are.
     */
    private void applyAmountStatus(double amount, double shouldPay, double couponCut) {
        if (shouldPay == 0) {
            setButtonStatus(STATUS_SUBMIT);
        }
    }

    /**
     * Chooses the label set: nothing to pay gives submit, otherwise a logged-out user gives login,
     * otherwise buy. Example: shouldPay 12.0 with isLogin false gives STATUS_UNLOGIN. etaEntity
     * must be non-null whenever shouldPay is non-zero.
     */
    private void applyPriceStatus(double shouldPay) {
        if (shouldPay == 0) {
            setButtonStatus(STATUS_SUBMIT);
        } else if (!etaEntity.isLogin()) {
            setButtonStatus(STATUS_UNLOGIN);
        } else {
            setButtonStatus(STATUS_BUY_NOW);
        }
    }

    /**
     * Installs a new PageChangeListener on every call; it runs in onCreate and again after the
     * profile screen returns.
     */
    private void bindCarsViewListener() {
        carsView.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * The notes, notes-commit and dialog buttons may be absent from the layout, hence the null
     * checks. commitButton must already have been found in onCreate.
     */
    private void bindClickListeners() {
        commitButton.setOnClickListener(new CommitButtonListener(this));
        View notesBtn = this.findViewById(R.id.order_submit_car_notes);
        if (notesBtn != null) {
            notesBtn.setOnClickListener(new NotesClickListener(this));
        }
        View notesOkListener = this.findViewById(R.id.order_submit_notes_commit);
        if (notesOkListener != null) {
            notesOkListener.setOnClickListener(new NotesCommitListener(this));
        }
        View dialogCancelListener = this.findViewById(R.id.dialog_left_button);
        if (dialogCancelListener != null) {
            dialogCancelListener.setOnClickListener(new DialogLeftListener(this));
        }
    }

    // With extra services selected: latest service start time plus the summed service minutes
    private int computeEtaSeconds() {
        int currentTime = 0;
        if (selectedWax.size() > 0) {
            int preWaxTime = 0;
            int currentWaxTime = 0;
            Iterator waxIndex = selectedWax.keySet().iterator();
            while (waxIndex.hasNext()) {
                int index = (Integer)waxIndex.next();
                WaxService waxEntity = (WaxService)etaEntity.getServiceEntities().get(index);
                // The converted time is treated as epoch seconds, since getwaxEtaString multiplies
                // it by 1000 to get milliseconds.
                currentTime = AppUtils.ecma262ToDate(waxEntity.availableTime);
                if (preWaxTime < currentTime) {
                    preWaxTime = currentTime;
                }
                // duration is a minutes string, converted to seconds here; a non-numeric value
                // throws NumberFormatException.
                currentWaxTime += Integer.parseInt(waxEntity.duration) * 60;
            }
            // Example: services available at 1000 and 1600 seconds, lasting 30 and 20 minutes,
            // give 1600 + 3000 = 4600. The latest start is used, and every selected duration is
            // added on top of it.
            currentTime = preWaxTime + currentWaxTime;
        } else {
            currentTime = etaEntity.getEta();
        }
        return currentTime;
    }

    /**
     * Photo views carry their file path as tag (set in createPhotoView). The match ignores case
     * and returns null when no child matches, including when the container is empty.
     */
    private View findCaptorViewByTag(String photoPath) {
        int count = captorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View captorView = captorContainer.getChildAt(i);
            if (captorView.getTag() != null && captorView.getTag().toString().equalsIgnoreCase(photoPath)) {
                return captorView;
            }
        }
        return null;
    }

    /**
     * Must run after scrollView is assigned in onCreate, because the layout listener is attached
     * to it. parseInt throws if the max-length resource is not numeric.
     */
    private void initCommentInput() {
        commentInput = (EditText)this.findViewById(R.id.order_submit_txt_comment);
        scrollView.addOnLayoutChangeListener(layoutChangeListener);
        commentInput.setText("");
        commentInput.addTextChangedListener(this);
        maxCommentLength = Integer.parseInt(getString(R.string.order_submit_comment_word_max));
        updateWordCount(0, maxCommentLength);
    }

    /**
     * Builds a square thumbnail sized by the captor dimension, with a left margin. The path tag
     * lets edit results find the view again. The method returns null only if an exception is
     * thrown; BitmapFactory.decodeFile returns null rather than throwing for an unreadable file,
     * which leaves an empty image.
     */
    private ImageView createPhotoView(String path) {
        ImageView imageView = new ImageView(this);
        int width = (int)getResources().getDimension(R.dimen.order_submit_car_captor_hw);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = (int)getResources().getDimension(R.dimen.order_submit_common_margin_20);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            imageView.setTag(path);
            imageView.setOnClickListener(photoClickListener);
        } catch (Exception e) {
            imageView = null;
        }
        return imageView;
    }

    /**
     * Booleans are sent as 1/0, except "disturb", which is the inverse of noDisturb. User location
     * fields are added only when LocationModel has a fix. As a side effect, noDisturb is written
     * to preferences, where onCreate reads it next time.
     */
    final JSONObject buildOrderJson(float lat, float lon, String region, String phone, String address, String comment,
            int carId, boolean cleanInside, boolean noDisturb, boolean forceUseCoupon, boolean vaUseCoupon) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_lat", lat);
        jsonObject.put("order_lon", lon);
        jsonObject.put("clean_inside", cleanInside ? 1 : 0);
        jsonObject.put("force_use_coupon", forceUseCoupon ? 1 : 0);
        jsonObject.put("va_use_coupon", vaUseCoupon ? 1 : 0);
        AMapLocation location = LocationModel.getInstance().getLocation();
        if (location != null) {
            jsonObject.put("user_lat", location.getLatitude());
            jsonObject.put("user_lon", location.getLongitude());
            jsonObject.put("user_pos_source", location.getProvider());
            jsonObject.put("user_pos_accuracy", location.getAccuracy());
        }
        jsonObject.put("region", region);
        jsonObject.put("phone", phone);
        jsonObject.put("address", address);
        jsonObject.put("comment", comment);
        jsonObject.put("carid", carId);
        jsonObject.put("disturb", !noDisturb);
        PrefsUtil.write(BaseApplication.getAppContext(), "switch_no_disturb", Boolean.valueOf(noDisturb));
        JSONArray valueAdds = new JSONArray();
        // valueadds lists the ids of the chosen options in HashMap order. Example: {0: id 5, 2: id
        // 9} yields 5 and 9 in no fixed order.
        Object waxArray[] = selectedWax.values().toArray();
        for (Object obj : waxArray) {
            valueAdds.put(((WaxOption)obj).id);
        }
        jsonObject.put("valueadds", valueAdds);
        return jsonObject;
    }

    /**
     * Same fields as buildOrderJson without valueadds. couponid is added only for a non-empty
     * couponId, which must be non-null and numeric: "12" becomes 12, while "abc" throws
     * NumberFormatException.
     */
    final JSONObject buildOrderJsonWithCoupon(float lat, float lon, String region, String phone, String address, String comment,
            String couponId, int carId, boolean cleanInside, boolean noDisturb, boolean forceUseCoupon, boolean vaUseCoupon)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_lat", lat);
        jsonObject.put("order_lon", lon);
        jsonObject.put("clean_inside", cleanInside ? 1 : 0);
        jsonObject.put("force_use_coupon", forceUseCoupon ? 1 : 0);
        jsonObject.put("va_use_coupon", vaUseCoupon ? 1 : 0);
        AMapLocation location = LocationModel.getInstance().getLocation();
        if (location != null) {
            jsonObject.put("user_lat", location.getLatitude());
            jsonObject.put("user_lon", location.getLongitude());
            jsonObject.put("user_pos_source", location.getProvider());
            jsonObject.put("user_pos_accuracy", location.getAccuracy());
        }
        jsonObject.put("region", region);
        jsonObject.put("phone", phone);
        jsonObject.put("address", address);
        jsonObject.put("comment", comment);
        jsonObject.put("carid", carId);
        if (!couponId.equalsIgnoreCase("")) {
            jsonObject.put("couponid", Integer.parseInt(couponId));
        }
        jsonObject.put("disturb", !noDisturb);
        PrefsUtil.write(BaseApplication.getAppContext(), "switch_no_disturb", Boolean.valueOf(noDisturb));
        return jsonObject;
    }

    /**
     * Each entry is cast to File, and delete failures are swallowed so that finish always
     * continues.
     */
    private void deletePhotoFiles() {
        if (photoPaths != null && photoPaths.size() > 0) {
            Iterator fileIndex = photoPaths.iterator();
            while (fileIndex.hasNext()) {
                File photoFile = (File)fileIndex.next();
                try {
                    photoFile.delete();
                } catch (Exception e) {
                }
            }
        }
    }

    private void initCaptorViews() {
        captorContainer = (LinearLayout)this.findViewById(R.id.order_submit_captor_content);
        captorAddButton = (ImageView)this.findViewById(R.id.order_submit_captor_add);
        captorAddButton.setOnClickListener(addPhotoListener);
        captorAddDesc = (TextView)this.findViewById(R.id.order_submit_captor_add_desc);
    }

    /**
     * Both back controls get their own listeners, and the confirm control is hidden on this
     * screen.
     */
    private void initTitleBar() {
        TextView title = (TextView)this.findViewById(R.id.base_title_name);
        title.setText(getString(R.string.order_submit_pay));
        this.findViewById(R.id.base_title_back).setOnClickListener(new TitleBarBackListener(this));
        this.findViewById(R.id.base_text_back).setOnClickListener(new TitleTextBackListener(this));
        this.findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
    }

    /**
     * Starts request type 7 with empty parameters; the result arrives in onRequestFinish. request
     * is cleared right after the start call, so each call issues a new request.
     */
    public void refreshCarInfo() {
        requestHelper = new RequestManager();
        if (request == null) {
            HashMap requestDataMap = new HashMap();
            this.request = requestHelper.startRequest(this, 7, 0, requestDataMap, this);
            request = null;
        }
    }

    /**
     * Drops a service's option if one is present, then recomputes price and finish time.
     */
    private void removeSelectedWax(int index) {
        if (selectedWax.containsKey(index)) {
            selectedWax.remove(index);
        }
        refreshPriceDisplay();
    }

    /**
     * A successful login returns as REQUEST_LOGIN, which reloads the car list.
     */
    final void openLoginPage() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Builds one row per service. The underlined detail text carries the service index for
     * onClick. The switch carries the index under tag_first and its row under tag_second, which
     * showActionSheet reads back. Switches start unchecked, matching the selectedWax.clear() done
     * before each rebuild.
     */
    private void rebuildServiceItems() {
        serviceContainer.removeAllViews();
        if (etaEntity.getServiceEntities() != null && etaEntity.getServiceEntities().size() > 0) {
            for (int i = 0; i < etaEntity.getServiceEntities().size(); i++) {
                View view = View.inflate(this, R.layout.add_service_item, null);
                waxNameText = (TextView)view.findViewById(R.id.tv_wax);
                waxDetailText = (TextView)view.findViewById(R.id.text_wax);
                waxDetailText.getPaint().setFlags(waxDetailText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                waxSwitch = (UISwitchButton)view.findViewById(R.id.switch_wax);
                waxNameText.setText(((WaxService)etaEntity.getServiceEntities().get(i)).name);
                waxDetailText.setText(((WaxService)etaEntity.getServiceEntities().get(i)).description);
                waxDetailText.setTag(Integer.valueOf(i));
                waxDetailText.setOnClickListener(this);
                waxSwitch.setChecked(false);
                waxSwitch.setTag(R.id.tag_first, i);
                waxSwitch.setTag(R.id.tag_second, view);
                waxSwitch.setOnCheckedChangeListener(new WaxSwitchCheckedListener(this));
                serviceContainer.addView(view);
            }
        }
    }

    /**
     * Writes the charge and commit labels for the given status and records it. STATUS_WAX records
     * without changing text. Any other value returns early and leaves status unchanged; for
     * example, 9 changes nothing.
     */
    private void setButtonStatus(int status) {
        switch (status) {
            case STATUS_BUY_NOW:
                this.setTextViewText(R.id.order_submit_charge, "洗车券不足");
                this.setTextViewText(R.id.order_submit_commit, "立即购买");
                this.chargeText.setTextColor(Color.parseColor("#08C894"));
                break;
            case STATUS_SELECT:
                this.setTextViewText(R.id.order_submit_charge, "请选择洗车券");
                this.setTextViewText(R.id.order_submit_commit, "选洗车券");
                this.chargeText.setTextColor(Color.parseColor("#08C894"));
                break;
            case STATUS_SUBMIT:
                this.setTextViewText(R.id.order_submit_charge, "车外精洗券");
                this.setTextViewText(R.id.order_submit_commit, "提交订单");
                this.chargeText.setTextColor(Color.parseColor("#08C894"));
                break;
            case STATUS_UNLOGIN:
                this.setTextViewText(R.id.order_submit_charge, "未登录");
                this.setTextViewText(R.id.order_submit_commit, "立即登录");
                this.chargeText.setTextColor(Color.parseColor("#08C894"));
                break;
            case STATUS_WAX:
                break;
            default:
                return;
        }
        this.status = status;
    }

    /**
     * Only the location text is displayed; carLoc is not written anywhere.
     */
    private void setCarLocation(String carLoc, String location) {
        setTextViewText(R.id.order_submit_car_location, location);
    }

    private void setEtaText(String etaText) {
        setTextViewText(R.id.order_submit_get_car, etaText);
    }

    /**
     * Replaces any earlier option of the same service, then refreshes price and finish time.
     */
    private void setSelectedWax(int index, WaxOption option) {
        if (selectedWax.containsKey(index)) {
            selectedWax.remove(index);
        }
        selectedWax.put(index, option);
        refreshPriceDisplay();
    }

    /**
     * Ids that are missing or not TextViews are ignored. Button extends TextView, so the commit
     * button label is set through this path as well.
     */
    private void setTextViewText(int viewId, String text) {
        View view = this.findViewById(viewId);
        if (view != null && (view instanceof TextView)) {
            ((TextView) view).setText(text);
        }
    }

    // The first call only looks up the counter view; later calls update it
    private void updateWordCount(int currentLen, int maxLen) {
        if (wordCountText == null) {
            wordCountText = (TextView)findViewById(R.id.order_submit_word_count);
        }
        if (wordCountText != null) {
            wordCountText.setText(String.format(this.getString(R.string.order_submit_comment_word_count), currentLen, maxLen));
            // The colour threshold is a fixed 50 characters regardless of maxLen: 49 shows green
            // and 50 shows red.
            if (currentLen < 50) {
                wordCountText.setTextColor(getResources().getColor(R.color.order_submit_green));
            } else {
                wordCountText.setTextColor(getResources().getColor(R.color.order_submit_red));
            }
        }
    }

    /**
     * Only files that exist are tracked. The file is added to photoPaths before the background
     * compression thread starts, so the count check in onActivityResult already includes it.
     */
    private void addPhotoFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            photoPaths.add(file);
            (new Thread(new CompressPhotoTask(this, path, file))).start();
        }
    }

    /**
     * Skipped while finishing; otherwise the dialog is closed if showing and the reference is
     * cleared so a later call does nothing.
     */
    final void dismissProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * notesPanel must be non-null, because the keyboard call uses its window token without a
     * check. onCreate calls this only after the panel has been found.
     */
    final void hideNotesPanel() {
        if (notesPanel != null && notesPanel.getVisibility() != View.GONE) {
            notesPanel.setVisibility(View.GONE);
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(notesPanel.getWindowToken(), 0);
    }

    final void showNotesPanel() {
        if (notesPanel != null && notesPanel.getVisibility() != View.VISIBLE) {
            notesPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen coupon returns as REQUEST_COUPON in the "select_coupon" extra.
     */
    final void openCouponSelect() {
        Intent intent = new Intent(this.getApplicationContext(), CouponSelectActivity.class);
        this.startActivityForResult(intent, REQUEST_COUPON);
    }

    /**
     * The URL is the current server plus the coupon path; the page is started without waiting for
     * a result.
     */
    final void openCouponWeb() {
        Intent intent = new Intent(this, BuyCouponWebActivity.class);
        intent.putExtra("url", AppUtils.getCorrectServer(this) + AppConstant.WASHCOUPONS_URL);
        startActivity(intent);
    }

    /**
     * First branch: no extras, with the force-coupon switch on or nothing to pay. It writes the
     * same labels as applyPriceStatus but does not change status, then restores the open row's
     * service name. Second branch: everything else, including no extras with nothing forcing the
     * coupon.
     */
    final void refreshPriceDisplay() {
        if (selectedWax.size() <= 0 && (forceCouponSwitch.isChecked() || etaEntity.getShouldPay() == 0)) {
            if (etaEntity.getShouldPay() == 0) {
                setTextViewText(R.id.order_submit_charge, "车外精洗券");
                setTextViewText(R.id.order_submit_commit, "提交订单");
                chargeText.setTextColor(Color.parseColor("#08C894"));
            } else if (!etaEntity.isLogin()) {
                setTextViewText(R.id.order_submit_charge, "未登录");
                setTextViewText(R.id.order_submit_commit, "立即登录");
                chargeText.setTextColor(Color.parseColor("#08C894"));
            } else {
                setTextViewText(R.id.order_submit_charge, "洗车券不足");
                setTextViewText(R.id.order_submit_commit, "立即购买");
                chargeText.setTextColor(Color.parseColor("#08C894"));
            }

            try {
                ((TextView)waxItemRoot.findViewById(R.id.tv_wax))
                        .setText(((WaxService)etaEntity.getServiceEntities().get(waxIndex)).name);
            } catch (Exception e) {

            }
        } else {
            // Sums the chosen option prices. The wash price is added unless the extras-coupon
            // switch is on and nothing is payable, in which case a one-coupon note is appended.
            // Example: options "15" and "20.5" plus wash price 30 give 65.5, shown as 65.50.
            Object waxArray[] = selectedWax.values().toArray();
            double totalPrice = 0;
            Object aWaxArray[] = waxArray;
            int j = 0;
            int i = aWaxArray.length;
            for (j = 0; j < i; j++) {
                Object obj = aWaxArray[j];
                WaxOption waxOption = (WaxOption)obj;
                totalPrice += Double.parseDouble(waxOption.price);
            }
            String priceDesc = "";
            if (vaCouponSwitch.isChecked() && etaEntity.getShouldPay() == 0) {
                priceDesc += " ＋ 洗车券1张";
            } else {
                totalPrice += etaEntity.getWashcarPrice();
            }
            // new BigDecimal(double) is rounded half-up to two places. With no extras in this
            // branch the total is just the wash price; for example, 25 shows as 25.00.
            setTextViewText(R.id.order_submit_charge, "总价" + new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP) + "元"+ priceDesc);
            chargeText.setTextColor(Color.RED);
            setTextViewText(R.id.order_submit_commit, "立即支付");
            // Records STATUS_WAX without overwriting the total just written.
            setButtonStatus(STATUS_WAX);
        }
        // The finish time is recomputed from the current extras on both branches.
        setEtaText("预计" + getwaxEtaString() + "分完成洗车");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts the whole field rather than the edit delta, so pasted and deleted text are both
        // reflected.
        this.updateWordCount(this.commentInput.length(), this.maxCommentLength);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

    /**
     * Cancelling the action sheet unchecks the switch of the row whose sheet was open; waxItemRoot
     * must already be set by showActionSheet.
     */
    @Override
    public void cancleButton() {
        UISwitchButton switchCompat = (UISwitchButton)waxItemRoot.findViewById(R.id.switch_wax);
        switchCompat.setChecked(false);
    }

    @Override
    public void finish() {
        // Photo files are deleted on every finish, including the close request path, so they do
        // not outlive the screen.
        deletePhotoFiles();
        super.finish();
    }

    @Override
    public void getCarInfo(int carId) {
        selectedCarId = carId;
        // Queues MESSAGE_UPDATE_PRICE with arg1 1 and the current coupon, the same message
        // used after coupon selection, car reload and resume.
        handler.sendMessage(handler.obtainMessage(MESSAGE_UPDATE_PRICE, 1, 0, selectedCoupon));
    }

    public String getwaxEtaString() {
        // Returns an empty string when the time is 0 or negative.
        int etaSeconds = computeEtaSeconds();
        String result = "";
        if (etaSeconds > 0) {
            Date date = new Date();
            // Epoch seconds times 1000 exceed the int range, hence the long literal.
            date.setTime(etaSeconds * 1000L);
            SimpleDateFormat simpleDateFomat = new SimpleDateFormat("HH:mm");
            String etaDate = "";
            Calendar calendar = Calendar.getInstance();
            // Compares the day of month only: a different day gets the "tomorrow" prefix,
            // otherwise "today", followed by HH:mm, for example the today prefix plus 09:30.
            if (date.getDate() != calendar.get(Calendar.DATE)) {
                etaDate = "明天";
            } else {
                etaDate = "今天";
            }
            result = etaDate + simpleDateFomat.format(date);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_COUPON) {
                // Assumes the intent is present for an OK result; the coupon is replaced and a
                // price update is posted.
                this.selectedCoupon = (CouponEntity)intent.getParcelableExtra("select_coupon");
                this.handler.sendMessage(this.handler.obtainMessage(MESSAGE_UPDATE_PRICE, 1, 0, this.selectedCoupon));
            } else if (requestCode == REQUEST_IMAGE) {
                // A missing or empty capture path adds nothing, but the button visibility below is
                // still updated.
                if (photoFileUri != null && !photoFileUri.getPath().equalsIgnoreCase("")) {
                    addPhotoFile(photoFileUri.getPath());
                }
                // Below the cap of 3 the add button stays visible; the description is hidden in
                // both branches because at least one photo exists or was attempted.
                if (this.photoPaths.size() < this.maxPhotos) {
                    this.captorAddButton.setVisibility(View.VISIBLE);
                    this.captorAddDesc.setVisibility(View.GONE);
                } else {
                    this.captorAddButton.setVisibility(View.GONE);
                    this.captorAddDesc.setVisibility(View.GONE);
                }
            } else if (requestCode == REQUEST_IMAGE_EDIT) {
                if (intent != null) {
                    String photoPath = intent.getStringExtra("order.photo.file.path");
                    AppConstant.PhotoState state = (AppConstant.PhotoState)intent.getSerializableExtra("order.photo.edit.state");
                    // Reloads the bitmap from the same path, so the view shows the file's current
                    // contents.
                    if (state == AppConstant.PhotoState.REPHOTOGRAPH) {
                        View view = this.findCaptorViewByTag(photoPath);
                        if (view != null) {
                            try {
                                ImageView imageView = (ImageView)view;
                                imageView.setImageBitmap(null);
                                imageView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                                imageView.invalidate();
                                this.captorContainer.invalidate();
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }
                    } else if (state == AppConstant.PhotoState.DELETE) {
                        View view = this.findCaptorViewByTag(photoPath);
                        if (view != null) {
                            // File.equals compares pathnames, so a new File for the same path
                            // removes the stored entry. The add button returns because the count
                            // has dropped below the cap, and the description returns only when no
                            // photos remain.
                            File delFile = new File(photoPath);
                            try {
                                delFile.delete();
                                photoPaths.remove(delFile);
                                this.captorAddButton.setVisibility(View.VISIBLE);
                                if (photoPaths.size() == 0) {
                                    this.captorAddDesc.setVisibility(View.VISIBLE);
                                }
                                this.captorContainer.removeView(view);
                                this.captorContainer.invalidate();
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_CLOSE) {
                // Assumes the intent is present; the screen closes only when "system.close" is
                // true.
                Boolean result = intent.getBooleanExtra("system.close", false);
                if (result) {
                    finish();
                }
            } else if (requestCode == REQUEST_PROFILE) {
                if (carsView != null) {
                    carsView.notifyDataSetChanged();
                    // Runs only once a car was loaded; carInfoList must then hold at least
                    // carIndex + 1 entries.
                    if (selectedCarId != -1) {
                        bindCarsViewListener();
                        CarInfoEntity carInfoEntity = (CarInfoEntity) carInfoList.get(carIndex);
                        selectedCarId = carInfoEntity.getId();
                        handler.sendMessage(handler.obtainMessage(MESSAGE_UPDATE_PRICE, 1, 0, selectedCoupon));
                    }
                }
            } else if (requestCode == REQUEST_LOGIN) {
                refreshCarInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open notes panel; only a later press leaves the screen.
        if (notesPanel != null && notesPanel.getVisibility() != View.GONE) {
            hideNotesPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks are acted on, so unchecks are ignored. The tag is the option position set in
        // showActionSheet.
        if (isChecked) {
            int index = ((Integer)((CheckBox)buttonView).getTag()).intValue();
            onItemClick(index);
            actionSheet.dismissMenu();
        }
    }

    @Override
    public void onClick(View view) {
        // This listener is attached only to the service detail texts, whose tag is the service
        // index. A failed cast or lookup leaves url empty, and then nothing opens.
        TextView view1 = (TextView) view;
        String url = "";
        try {
            int index = ((Integer)view1.getTag()).intValue();
            url = ((WaxService)etaEntity.getServiceEntities().get(index)).detailUrl;
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, TimeOutWebviewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_submit_info_activity2);
        initTitleBar();
        Intent intent = this.getIntent();
        // The car-list request starts before the extras are read; its answer arrives later through
        // onRequestFinish.
        this.refreshCarInfo();
        this.orderLocation = (LatLng)intent.getParcelableExtra("location");
        this.profile = (ProfileEntity)intent.getParcelableExtra("user.profile");
        this.poiName = intent.getStringExtra("poi.name");
        this.etaEntity = (WashETAEntity)intent.getParcelableExtra("order.eta.infos");
        // The preview extra is dereferenced here, so launching without it throws.
        this.selectedCoupon = this.etaEntity.getCoupon();
        // Falls back to the intent's coupon when the preview has none or its id is negative.
        if (this.selectedCoupon == null || this.selectedCoupon.getID() < 0) {
            this.selectedCoupon = (CouponEntity)intent.getParcelableExtra("order.coupon.object");
        }
        this.notesPanel = this.findViewById(R.id.order_submit_notes);
        this.cleanInsideLayout = (LinearLayout)findViewById(R.id.layout_clean_inside);
        this.cleanInsideText = (TextView)findViewById(R.id.text_clean_inside);
        if (AppConstant.clean_inside) {
            cleanInsideLayout.setVisibility(View.VISIBLE);
            cleanInsideText.setText(Html.fromHtml("&nbsp;&nbsp;内饰简洗<font color='#08C894'>(无需车旁等待)</font>"));
        }
        this.cleanInsideSwitch = (UISwitchButton)findViewById(R.id.clean_inside);
        this.cleanInsideSwitch.setChecked(false);
        if (cleanInsideSwitch.isChecked()) {
            cleanInsideText.setText(
                    Html.fromHtml("&nbsp;&nbsp;内饰简洗<font color='#ff0000'>(需在车旁等待)</font>"));
        } else {
            cleanInsideText.setText(
                    Html.fromHtml("&nbsp;&nbsp;内饰简洗<font color='#08C894'>(无需车旁等待)</font>"));
        }
        this.cleanInsideSwitch.setOnCheckedChangeListener(new CleanInsideCheckedListener(this));
        this.noDisturbSwitch = (UISwitchButton)findViewById(R.id.switch_no_disturb);
        this.noDisturbText = (TextView)findViewById(R.id.text_no_disturb);
        // Reads the value that buildOrderJson stored for the previous order.
        boolean isNoDisturb = PrefsUtil.readBoolean(BaseApplication.getAppContext(), "switch_no_disturb", false);
        this.noDisturbSwitch.setChecked(isNoDisturb);
        if(isNoDisturb) {
            noDisturbText.setText(Html.fromHtml("&nbsp;&nbsp;免打扰<font color='#ff0000'>(服务过程不联系)</font>"));
        } else {
            noDisturbText.setText(Html.fromHtml("&nbsp;&nbsp;免打扰<font color='#08C894'>(服务前与您联系)</font>"));
        }
        this.noDisturbSwitch.setOnCheckedChangeListener(new NoDisturbCheckedListener(this));
        // A single listener serves both coupon switches.
        CouponCheckedListener couponCheckedListener = new CouponCheckedListener(this);
        this.forceCouponSwitch = (UISwitchButton)findViewById(R.id.force_use_coupon);
        this.vaCouponSwitch = (UISwitchButton)findViewById(R.id.va_use_coupon);
        this.forceCouponSwitch.setOnCheckedChangeListener(couponCheckedListener);
        this.vaCouponSwitch.setOnCheckedChangeListener(couponCheckedListener);
        this.chargeText = (TextView)this.findViewById(R.id.order_submit_charge);
        this.commitButton = (Button)this.findViewById(R.id.order_submit_commit);
        this.carsView = (CarsShowView)this.findViewById(R.id.order_submit_car);
        this.bindCarsViewListener();
        this.carsView.setReadOnly(false);
        this.carsView.setCarsShowViewListener(this);
        // Requires notesPanel, found earlier in onCreate, and keeps the panel closed on entry.
        this.hideNotesPanel();
        this.scrollView = (ScrollView)this.findViewById(R.id.order_submit_scroll);
        if (this.poiName == null) {
            this.poiName = "";
        }
        if (this.profile != null) {
            this.setCarLocation(this.profile.getPhoneNumber(), this.poiName);
        }
        if (this.etaEntity != null) {
            this.setEtaText("预计" + this.etaEntity.getEtaCnString() + "分完成洗车");
            this.applyPriceStatus(this.etaEntity.getShouldPay());
        }
        this.initCaptorViews();
        this.initCommentInput();
        this.bindClickListeners();
        // The instruction screen is shown on each entry until the skip preference is set.
        boolean isSkip = PrefsUtil.readBoolean(this, "isSkipCarInstructionDailog", false);
        if (!isSkip) {
            Intent instructionIntent = new Intent(this, AvaliableCarInstructionActivity.class);
            this.startActivity(instructionIntent);
        }
        // Applied after the listener has been attached, so the configured default goes through the
        // same handler as a user toggle.
        this.cleanInsideSwitch.setChecked(AppConstant.clean_inside_on);
        // Assigned here; rebuildServiceItems needs it before it can add rows.
        serviceContainer = (LinearLayout)findViewById(R.id.order_submit_info_addService);
        this.setTheme(R.style.ActionSheetStyleiOS7);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDelClick(CarInfoEntity item) {

    }

    @Override
    public void onEditClick(CarInfoEntity item) {

    }

    @Override
    public void onEmptyClick() {
        // An empty car slot sends logged-out users to login; otherwise it opens the car profile,
        // which returns as REQUEST_PROFILE.
        if (etaEntity != null && !etaEntity.isLogin()) {
            openLoginPage();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CarProfileActivity.class);
            startActivityForResult(intent, REQUEST_PROFILE);
        }
    }

    @Override
    public void onItemClick(int position) {
        View switchView = waxItemRoot.findViewById(R.id.switch_wax);
        // The service index comes from the open row's switch tag, and position selects the option.
        // Example: service 1, position 2 stores option 2 under key 1.
        int index = ((Integer)switchView.getTag(R.id.tag_first)).intValue();
        WaxService waxEntity = (WaxService)etaEntity.getServiceEntities().get(index);
        WaxOption option = (WaxOption)waxEntity.options.get(position);
        View descView = (View)itemViews.get(position);
        ((CheckBox)descView.findViewById(R.id.wax_checkbox)).setChecked(true);
        TextView descText = (TextView)descView.findViewById(R.id.tv_wax_item);
        TextView nameText = (TextView)waxItemRoot.findViewById(R.id.tv_wax);
        nameText.setText(descText.getText());
        setSelectedWax(index, option);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the notes panel's window token, so notesPanel must exist.
        imm.hideSoftInputFromWindow(notesPanel.getWindowToken(), 0);
    }

    @Override
    public void onRequestFinish(int type, boolean isSuccess, BaseResponse response, String msg) {
        // The progress dialog is closed for every result type before anything else runs.
        dismissProgressDialog();
        PreviewResponse previewResponse = null;
        if (7 == type) {
            // Only a code-0 response reloads cars: the first car becomes selected and a price
            // update is posted. An empty list sets -1. A failure leaves selectedCarId unchanged.
            if (response != null && response.getCode() == 0) {
                carInfoList = ProfileEntity.getInstance().getCarInfoEntitys();
                if (carInfoList != null && carInfoList.size() > 0) {
                    CarInfoEntity carInfoEntity = (CarInfoEntity) carInfoList.get(0);
                    selectedCarId = carInfoEntity.getId();
                    handler.sendMessage(handler.obtainMessage(MESSAGE_UPDATE_PRICE, 1, 0, selectedCoupon));
                } else {
                    selectedCarId = -1;
                }
            }
            return;
        }
        // Cleared first, so a failed, non-preview or unexpected-type response leaves it null and
        // shows the failure toast.
        etaEntity = null;
        if (isSuccess && response != null && (response instanceof PreviewResponse)) {
            previewResponse = (PreviewResponse)response;
            etaEntity = previewResponse.getResultEntity();
        }
        if (this.etaEntity == null) {
            ToastUtils.show(this, getString(R.string.car_locator_preview_fail));
        } else if (etaEntity.getStatus() == 0) {
            this.selectedCoupon = this.etaEntity.getCoupon();
            this.applyPriceStatus(this.etaEntity.getShouldPay());
            this.setEtaText("预计" + this.etaEntity.getEtaCnString() + "分完成洗车");
            // Runs after applyPriceStatus and changes labels only when nothing is payable,
            // producing the same submit labels.
            this.applyAmountStatus(this.etaEntity.getAmount(), this.etaEntity.getShouldPay(), this.etaEntity.getCouponDeduct());
            if (carsView != null) {
                carsView.notifyDataSetChanged();
            }
            CarInfoEntity carInfo = this.etaEntity.getCarInfo();
            if (carInfo != null) {

            }
            // Rows are rebuilt from the new preview, so earlier extra selections are dropped.
            selectedWax.clear();
            rebuildServiceItems();
        } else if (this.etaEntity.getStatus() == 40056) {
            // Status 40056 opens a dialog with the coupon_already_used text. For any other
            // non-zero status the server message is toasted, and etaEntity keeps that response's
            // entity.
            infoDialog = new InfoDialogBuilder(this).setContent(getString(R.string.coupon_already_used))
                    .setLeftButton("确定")
                    .setLBOnClickEvent(new CouponDialogListener(this)).show();
        } else {
            ToastUtils.show(this, this.etaEntity.getMsg());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoration runs after onCreate, so notesPanel and the views already exist.
            // photoPaths becomes null if the key is absent, which deletePhotoFiles tolerates.
            this.orderLocation = (LatLng)savedInstanceState.getParcelable("mLocation");
            this.profile = (ProfileEntity)savedInstanceState.getParcelable("mProfileEntity");
            this.poiName = savedInstanceState.getString("mPoiName");
            this.etaEntity = (WashETAEntity)savedInstanceState.getParcelable("mEtaEntity");
            this.maxCommentLength = savedInstanceState.getInt("mMaxCommentSize");
            this.photoFileUri = (Uri)savedInstanceState.getParcelable("mPhotoFileUri");
            this.photoPaths = (ArrayList)savedInstanceState.getSerializable("mImgPaths");
            this.selectedCoupon = (CouponEntity)savedInstanceState.getParcelable("mCoupon");
            this.status = savedInstanceState.getInt("mStatus");
            if (savedInstanceState.getBoolean("mNotes_Visible")) {
                notesPanel.setVisibility(View.VISIBLE);
            }
            if (this.photoPaths != null && this.photoPaths.size() > 0) {
                Iterator photoIndex = this.photoPaths.iterator();
                while (photoIndex.hasNext()) {
                    File photoFile = (File)photoIndex.next();
                    // Each restored file is posted as MESSAGE_ADD_PHOTO.
                    handler.sendMessage(handler.obtainMessage(MESSAGE_ADD_PHOTO, photoFile));
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.etaEntity != null) {
            // Changes labels only when nothing is payable.
            this.applyAmountStatus(this.etaEntity.getAmount(), this.etaEntity.getShouldPay(), this.etaEntity.getCouponDeduct());
        }
        // Posts a price update whenever the id is not 0.
        if (selectedCarId != 0) {
            handler.sendMessage(handler.obtainMessage(MESSAGE_UPDATE_PRICE, 1, 0, selectedCoupon));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mLocation", this.orderLocation);
        outState.putParcelable("mProfileEntity", this.profile);
        outState.putString("mPoiName", this.poiName);
        outState.putParcelable("mEtaEntity", this.etaEntity);
        outState.putInt("mMaxCommentSize", this.maxCommentLength);
        outState.putParcelable("mPhotoFileUri", this.photoFileUri);
        outState.putSerializable("mImgPaths", this.photoPaths);
        outState.putParcelable("mCoupon", this.selectedCoupon);
        outState.putInt("mStatus", this.status);
        // Panel visibility is saved as a boolean and reapplied in onRestoreInstanceState.
        outState.putBoolean("mNotes_Visible", notesPanel.getVisibility() == View.VISIBLE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

    public void showActionSheet(Button btn) {
        // Reads the service index and row view that rebuildServiceItems stored on the row's
        // switch.
        this.waxIndex = ((Integer)btn.getTag(R.id.tag_first)).intValue();
        this.waxItemRoot = (View)btn.getTag(R.id.tag_second);
        actionSheet = new ActionSheetNew(this);
        actionSheet.setCancelButtonTitle("取消");
        // Rows are rebuilt on every open, so list positions match the option positions that
        // onItemClick receives. With a null etaEntity the sheet shows no rows.
        itemViews = new ArrayList();
        if (etaEntity != null) {
            for (int i = 0; i < ((WaxService)etaEntity.getServiceEntities().get(waxIndex)).options.size(); i++) {
                View view = View.inflate(this, R.layout.wax_selector_item, null);
                waxItemCheckBox = (CheckBox)view.findViewById(R.id.wax_checkbox);
                waxItemCheckBox.setTag(Integer.valueOf(i));
                waxItemNameText = (TextView)view.findViewById(R.id.tv_wax_item);
                waxItemPriceText = (TextView)view.findViewById(R.id.text_wax_price);
                waxItemNameText.setText(((WaxOption) ((WaxService) etaEntity.getServiceEntities().get(waxIndex)).options.get(i)).name);
                waxItemPriceText.setText(((WaxOption) ((WaxService) etaEntity.getServiceEntities().get(waxIndex)).options.get(i)).priceText);
                // The name text carries the option's price string as its tag.
                waxItemNameText.setTag(((WaxOption) ((WaxService) etaEntity.getServiceEntities().get(waxIndex)).options.get(i)).price);
                waxItemCheckBox.setOnCheckedChangeListener(this);
                itemViews.add(view);
            }
        }
        actionSheet.setItems(itemViews);
        actionSheet.setItemClickListener(this);
        // Touching outside does not close the sheet, so it ends only through an option pick or the
        // cancel button.
        actionSheet.setCancelableOnTouchMenuOutside(false);
        actionSheet.showMenu();
    }
}
