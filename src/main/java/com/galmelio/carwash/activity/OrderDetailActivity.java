/*
 * Shows one car-wash order, fetched by the id passed in the launching Intent, and lets the user
 * act on it. onCreate starts the detail request, and onRequestFinish renders the returned
 * ServiceDetailEntity through showOrderDetail: one row per status step, the price, title and
 * remark, any rating, and the pictures. The same onRequestFinish also handles the refund and
 * value-add cancel replies, picking a reply by its response class. onClick routes the row buttons
 * to the cancel-reason dialog, the rating dialog, the dialer or the payment screen. The share
 * sheet and the share callback each send a report request tagged with a different share_type.
 */
package com.galmelio.carwash.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.eldanex.god.im.CallCenterManager;
import com.eldanex.god.wxapi.ShareListener;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.ServiceDetailEntity;
import com.galmelio.carwash.entity.OrderListInfo;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.ActionSheetNew;
import com.galmelio.carwash.widget.CommentDialog;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.ShareDialog;

import io.rong.imkit.model.LinkTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, ShareListener, RequestListener,
		ActionSheetNew.ActionSheetListener, CommentDialog.OrderFinishListener {


	/**
	 * Intent extra key that onCreate reads the order id from.
	 */
	public static final String FLAG_ORDER_DETAIL_ORDER_ID = "FLAG_ORDER_DETAIL_ORDER_ID";
	public static final String FLAG_ORDER_INFO = "FLAG_ORDER_INFO";
	private static final int TYPE_ORDER_PAY_DETAIL = 1;
	private static final int TYPE_ORDER_NEW_DETAIL = 2;
	private static final int TYPE_ORDER_VALUEADD_PAY_CANCEL = 3;
	private static final int TYPE_ORDER_VALUEADD_PAY_INFO = 4;
	public static final String FLAG_ORDER_DETAIL_REMARK = "FLAG_ORDER_DETAIL_REMARK";
	public static final String FLAG_ORDER_DETAIL_LOCATION = "FLAG_ORDER_DETAIL_LOCATION";
	public static final String FLAG_ORDER_DETAIL_WORKER_MOBILE = "FLAG_ORDER_DETAIL_WORKER_MOBILE";
	public static final String FLAG_ORDER_DETAIL_PIC_LIST = "FLAG_ORDER_DETAIL_PIC_LIST";
	public static final String FLAG_ORDER_DETAIL_ORDER_STATUS_LIST = "FLAG_ORDER_DETAIL_ORDER_STATUS_LIST";
	public static final String FLAG_ORDER_DETAIL_SHAREBTN = "FLAG_ORDER_DETAIL_SHAREBTN";
	public static final String FLAG_ORDER_DETAIL_SHAREURI = "FLAG_ORDER_DETAIL_SHAREURI";
	private LinearLayout statusLayout;
	private CommentDialog commentDialog;
	private TextView locationText;
	private LinkTextView reminderText;
	private View remarkLayout;
	private TextView remarkText;
	private TextView attitudeText;
	private TextView qualityText;
	private TextView doorSpeedText;
	private TextView commentTextView;
	private ImageView beforePicView;
	private LinearLayout picContainer;
	private View commentLayout;
	private TextView shareText;
	private TextView commentButton;
	private TextView callNumText;
	private TextView successPayText;
	/**
	 * The row fields below are reassigned for every status row, so after showOrderDetail they
	 * point at the last row's views. Before any rows exist, bindViews binds successPayText and
	 * callNumText from the activity layout, while orderButton and commentButton stay null.
	 */
	private View statusItemView;
	private TextView successText;
	private TextView successTimeText;
	private TextView orderButton;
	/**
	 * Created on first use by whichever method needs it first: loadOrderDetail, cancelOrder or
	 * showActionSheet.
	 */
	com.galmelio.carwash.request.RequestManager orderRequest;
	private int orderId;
	private LinearLayout supplementLayout;
	ArrayList<View> shareItemViews;
	private ShareDialog shareDialog;
	/**
	 * Holds the bitmap returned for the last picture loaded in showOrderDetail; onDestroy recycles
	 * it.
	 */
	private Bitmap shareBitmap;
	private ServiceDetailEntity orderDetail;
	private CommonProgressDialog progressDialog;

	private ActionSheetNew actionSheet;
	/**
	 * Static, so its value is shared by every instance; onClick sets it when the rating dialog
	 * opens.
	 */
	public static boolean isDetail = false;

	/**
	 * The type argument does not change the result: the map always holds just orderid, as the
	 * decimal text of orderId.
	 */
	Map<String, String> buildOrderParams(int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", "" + orderId);
		return params;
	}

	/**
	 * Shows a progress dialog and asks for the detail with request type 40. The reply arrives in
	 * onRequestFinish, which dismisses that dialog.
	 */
	private void loadOrderDetail() {
		if (orderRequest == null) {
			orderRequest = new com.galmelio.carwash.request.RequestManager();
		}
		progressDialog = new CommonProgressDialog.Builder(
				OrderDetailActivity.this).setMessage1(
				getString(R.string.order_detail_build_order)).show();
		orderRequest.startRequest(OrderDetailActivity.this,
				40, 0,
				buildOrderParams(TYPE_ORDER_NEW_DETAIL), this);
	}

	/**
	 * Stays -1 unless a shown status row had count 20. onRequestFinish uses it to choose between
	 * the order-cancel and refund toast texts.
	 */
	private int refundStatus = -1;

	/**
	 * Builds one inflated row per funcButtons entry into statusLayout, then fills the header,
	 * remark, rating, picture and supplement sections. The caller must have set statusLayout, and
	 * bindViews must have bound the other views.
	 */
	private void showOrderDetail(ServiceDetailEntity detail) {
		for (int i = 0; i < statusLayout.getChildCount(); i++) {
			statusLayout.removeAllViews();
		}

		// Row i is numbered i+1, so three steps give rows labelled 1, 2 and 3.
		if (detail.funcButtons != null && detail.funcButtons.size() > 0) {
			for (int i = 0; i < detail.funcButtons.size(); i++) {
				statusItemView = View.inflate(this,
						R.layout.order_status_item, null);
				LinearLayout statusItemLayout = (LinearLayout) statusItemView
						.findViewById(R.id.order_status_item_layout);
				ImageView statusIconView = (ImageView) statusItemView
						.findViewById(R.id.order_status_icon);
				TextView statusNumText = (TextView) statusItemView
						.findViewById(R.id.order_status_text);
				successText = (TextView) statusItemView
						.findViewById(R.id.order_success);
				successTimeText = (TextView) statusItemView
						.findViewById(R.id.order_success_time);
				orderButton = (TextView) statusItemView
						.findViewById(R.id.order_btn);
				successPayText = (TextView) statusItemView
						.findViewById(R.id.order_success_pay);
				View line = statusItemView.findViewById(R.id.order_detail_line);
				callNumText = (TextView) statusItemView
						.findViewById(R.id.order_call_num);
				commentButton = (TextView) statusItemView
						.findViewById(R.id.order_comment);
				// Only steps that showFuncButton accepts get the finished icon and the
				// status-specific buttons; detail.count selects which buttons appear. Counts not
				// listed below leave the layout's default visibility.
				if (detail.showFuncButton(detail.funcButtons.get(i))) {
					// 根据订单状态显示按钮
					if (detail.count == 10) {
						// Status 10 hides every action, and it sets up the reminder link again so
						// the text shows the contact span.
						successPayText.setVisibility(View.INVISIBLE);
						orderButton.setVisibility(View.GONE);
						callNumText.setVisibility(View.GONE);
						commentButton.setVisibility(View.GONE);
						setReminderLink(reminderText);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 30) {
						successPayText.setVisibility(View.GONE);
						orderButton.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 20) {
						// Remembered so that a later success or failure toast says the order was
						// cancelled rather than refunded.
						refundStatus = 20;
						successPayText.setVisibility(View.VISIBLE);
						orderButton.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 40) {
						successPayText.setVisibility(View.GONE);
						orderButton.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 50) {
						successPayText.setVisibility(View.GONE);
						orderButton.setVisibility(View.GONE);
						callNumText.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 60){
						successPayText.setVisibility(View.GONE);
						orderButton.setVisibility(View.GONE);
						callNumText.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 65) {
						successPayText.setVisibility(View.GONE);
						orderButton.setVisibility(View.GONE);
						callNumText.setVisibility(View.VISIBLE);
						line.setVisibility(View.GONE);
					}
					else if (detail.count == 70) {
						// A washed order offers the rating until it has one.
						commentButton.setVisibility(detail.serviceInfo == null ? View.VISIBLE : View.INVISIBLE);
						line.setVisibility(View.GONE);
					}
					// Runs for every accepted step, whatever its count.
					statusIconView
							.setImageResource(R.drawable.progress_finish);
				} else {
					// A step that is not accepted hides all four action views.
					successPayText.setVisibility(View.INVISIBLE);
					orderButton.setVisibility(View.GONE);
					callNumText.setVisibility(View.GONE);
					commentButton.setVisibility(View.GONE);
				}
				// The first row stays flush, and each later row is indented by 10dp.
				if (i != 0) {
					statusItemLayout.setPadding(
							AppUtils.dip2px(OrderDetailActivity.this, 10.0F), 0,
							0, 0);
				}

				successText.setText(detail.funcButtons.get(i).action);
				statusNumText.setText((i + 1) + "");
				// label holds seconds since the epoch, so it is multiplied by 1000 for Date. A
				// null or non-numeric label makes parseLong throw, and the time is left blank.
				String time = detail.funcButtons.get(i).label;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm");
				try {
					successTimeText.setText(simpleDateFormat
							.format(new Date(Long.parseLong(time) * 1000L)));
				} catch (Exception e) {
					successTimeText.setText("");
				}
				statusLayout.addView(statusItemView);
			}
		}
		// price goes into the share TextView and title into the location text.
		shareText.setText(detail.price);
		locationText.setText(detail.title);
		// An empty subtitle, or the literal text "null", hides the remark section.
		if (TextUtils.isEmpty(detail.subtitle)
				|| "null".equals(detail.subtitle)) {
			remarkLayout.setVisibility(View.GONE);
		} else {
			remarkLayout.setVisibility(View.VISIBLE);
			remarkText.setText(detail.subtitle);
		}
		// A rating is present only when serviceInfo is set; otherwise the comment section keeps
		// its layout visibility.
		if (detail.serviceInfo != null) {
			commentLayout.setVisibility(View.VISIBLE);
			setCommentColors(detail);
		}
		// Adds one titled thumbnail per picture item to picContainer, each loaded from getPicAfter
		// with image_my_default as placeholder.
		for (int i = 0; i < detail.picItems.size(); i++) {
			View view = View.inflate(this, R.layout.order_detail_pic_item, null);
			TextView nameView = (TextView) view
					.findViewById(R.id.tv_order_pic_name);
			beforePicView = (ImageView) view.findViewById(R.id.order_pic_befor);
			nameView.setText(detail.picItems.get(i).picTitle);
			// Overwritten for each picture, so only the last returned bitmap is kept for
			// recycling.
			shareBitmap = AppUtils.loadImageToImageView(detail.getPicAfter(detail.picItems.get(i)), beforePicView,
					R.drawable.image_my_default, R.drawable.image_my_default);
			// The index tag lets the shared click listener tell which picture was tapped.
			beforePicView.setTag(Integer.valueOf(i));
			beforePicView.setOnClickListener(new OrderDetailPicClickListener(this, detail));
			picContainer.addView(view);
		}
		// The supplementary value-add section is shown exactly when detail.selected is true.
		if (detail.selected) {
			supplementLayout.setVisibility(View.VISIBLE);
		} else {
			supplementLayout.setVisibility(View.GONE);
		}
		// The row buttons exist only when the order has status steps.
		if (orderButton != null) {
			// Only the last row's buttons receive this activity as click listener, because the
			// fields point at that row after the loop.
			orderButton.setOnClickListener(this);
			successPayText.setOnClickListener(this);
			callNumText.setOnClickListener(this);
			commentButton.setOnClickListener(this);
		}
	}

	/**
	 * Appends a "contact customer service" anchor to the reminder text, then makes a tap on it
	 * open the call center in the app instead of following the href.
	 */
	private void setReminderLink(LinkTextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		String callCenter = getResources().getString(R.string.order_detail_reminder);
		Spanned text = Html.fromHtml(callCenter + "<a href=\"http://www.service.example"+ "\">"+"联系客服"+"</a>");
		int length = text.length();
		final Spannable s = (Spannable) text;
		// Collects the anchor spans so their ranges can be reused after all spans are cleared.
		final URLSpan[] urls = s.getSpans(0, length, URLSpan.class);
		final SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Removing every span drops the URLSpan, so a tap cannot launch a browser; each anchor
		// range then gets a ServiceContactSpan instead.
		style.clearSpans();
		for (URLSpan url : urls) {
			ServiceContactSpan serviceContactSpan = new ServiceContactSpan();
			style.setSpan(serviceContactSpan, s.getSpanStart(url),
					s.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Colors the four anchor characters that follow the resource text; for a 10-character
		// resource that is 10 to 14. This assumes the resource has the same length before and
		// after HTML parsing.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#50ad8d")), callCenter.length(), callCenter.length() + "联系客服".length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	/**
	 * Opens the call center with the "order_detail" source tag when the reminder link is tapped.
	 */
	private class ServiceContactSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			CallCenterManager.connectCenter(OrderDetailActivity.this, "order_detail");
		}
	}

	/**
	 * Action sheet cancel callback; nothing needs undoing.
	 */
	@Override
	public void cancleButton() {

	}

	/**
	 * Sends the cancel request, type 17, with orderid and the chosen reason as a JSON body. The
	 * reply is handled in onRequestFinish.
	 */
	void cancelOrder(String reason) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderid", orderId);
			json.put("reason", reason);
		} catch (JSONException e) {
			// The JSON failure path returns before any dialog or request is started.
			ToastUtils.show(this, "取消订单失败");
			return;
		}
		// Only one progress dialog is kept showing, so any earlier one is dismissed before the new
		// one replaces the field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new CommonProgressDialog.Builder(
				OrderDetailActivity.this).setMessage1("正在取消订单...").show();
		if (orderRequest == null) {
			orderRequest = new com.galmelio.carwash.request.RequestManager();
		}
		orderRequest.startRequest(this,
				17, 1, json, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra(FLAG_ORDER_INFO)) {
		}
	}

	/**
	 * Wires the back, close and share views to their listeners and looks up the fixed views that
	 * showOrderDetail and setCommentColors fill.
	 */
	private void bindViews() {
		findViewById(R.id.order_back).setOnClickListener(
				new OrderDetailBackListener(this));
		findViewById(R.id.order_icon_back).setOnClickListener(
				new OrderDetailCloseListener(this));
		findViewById(R.id.order_share).setOnClickListener(
				new OrderDetailActionListener(this));

		locationText = (TextView) findViewById(R.id.order_location);
		remarkText = (TextView) findViewById(R.id.order_remark);
		commentTextView = (TextView) findViewById(R.id.comment_text);
		reminderText = ((LinkTextView) findViewById(R.id.tv_reminder));
		// The reminder text gets its contact link before any detail arrives.
		setReminderLink(reminderText);
		successPayText = (TextView) findViewById(R.id.order_success_pay);
		callNumText = (TextView) findViewById(R.id.order_call_num);
		shareText = (TextView) findViewById(R.id.order_share);
		remarkLayout = (View) findViewById(R.id.remark_layout);
		commentLayout = (View) findViewById(R.id.layout_comment);
		attitudeText = (TextView) findViewById(R.id.tv_Service_attitude_name);
		qualityText = (TextView) findViewById(R.id.tv_Service_quality_name);
		doorSpeedText = (TextView) findViewById(R.id.tv_Door_speed_name);
		picContainer = (LinearLayout) findViewById(R.id.order_detail_pic_content);
		this.supplementLayout = (LinearLayout) findViewById(R.id.order_detail_supplement_service_layout);
		findViewById(R.id.order_detail_supplement_cancle_button).setOnClickListener(this);
		findViewById(R.id.order_detail_supplement_pay_button).setOnClickListener(this);
	}

	/**
	 * Colors each of the three rating labels by its text: 好评 (good) uses the reminder-link color,
	 * 差评 (bad) red, 中评 (medium) orange. Any other text keeps the current color. serviceInfo must
	 * be non-null.
	 */
	private void setCommentColors(final ServiceDetailEntity orderDetail) {
		if ("好评".equals(orderDetail.serviceInfo.name)) {
			qualityText.setTextColor(Color.parseColor("#50ad8d"));
		} else if ("差评".equals(orderDetail.serviceInfo.name)) {
			qualityText.setTextColor(Color.parseColor("#ff0000"));
		} else if ("中评".equals(orderDetail.serviceInfo.name)) {
			qualityText.setTextColor(Color.parseColor("#ea9351"));
		}

		if ("好评".equals(orderDetail.serviceInfo.content)) {
			doorSpeedText.setTextColor(Color.parseColor("#50ad8d"));
		} else if ("差评".equals(orderDetail.serviceInfo.content)) {
			doorSpeedText.setTextColor(Color.parseColor("#ff0000"));
		} else if ("中评".equals(orderDetail.serviceInfo.content)) {
			doorSpeedText.setTextColor(Color.parseColor("#ea9351"));
		}

		if ("好评".equals(orderDetail.serviceInfo.iconUrl)) {
			attitudeText.setTextColor(Color.parseColor("#50ad8d"));
		} else if ("差评".equals(orderDetail.serviceInfo.iconUrl)) {
			attitudeText.setTextColor(Color.parseColor("#ff0000"));
		} else if ("中评".equals(orderDetail.serviceInfo.iconUrl)) {
			attitudeText.setTextColor(Color.parseColor("#ea9351"));
		}
		// Rating fields map as name to quality, content to door speed and iconUrl to attitude;
		// link supplies the comment text.
		qualityText.setText(orderDetail.serviceInfo.name);
		doorSpeedText.setText(orderDetail.serviceInfo.content);
		attitudeText.setText(orderDetail.serviceInfo.iconUrl);
		commentTextView.setText(orderDetail.serviceInfo.link);
	}

	/**
	 * Dials the number held in orderDetail.originalPrice; an empty value shows a "phone
	 * unavailable" toast instead.
	 */
	private void dialPhone() {
		if (TextUtils.isEmpty(orderDetail.originalPrice)) {
			ToastUtils.show(this, "电话不可用");
		} else {
			Uri uri = Uri.parse("tel:" + orderDetail.originalPrice);
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Receives clicks from the status-row buttons and the two supplement buttons set up in
		// bindViews.
		switch (v.getId()) {
			case R.id.order_btn: {// 取消订单
				showCancelReasonDialog();
				break;
			}
			case R.id.order_comment: {// 评论
				// The rating dialog reports back through onOrderDetailFinish.
				isDetail = true;
				commentDialog = new CommentDialog.Builder(this, orderDetail).setCommentDialogListener(this).show();
				break;
			}
			case R.id.order_call_num: {// 拨打电话
				dialPhone();
				break;
			}
			case R.id.order_success_pay:{//去支付
				// isOrderValueaddPay is a static flag left for the payment screen: 1 here and 2
				// for the supplement payment.
				AppConstant.isOrderValueaddPay = 1;
				Intent intent = new Intent(OrderDetailActivity.this, OnlinePaymentActivity.class);
				intent.putExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_INFO,orderId);
				startActivity(intent);
				break;
			}
			case R.id.order_detail_supplement_cancle_button:
				// Asks for confirmation before giving up the value-add service. The dialog is kept
				// in cancelDialog so that the success reply can dismiss it.
				cancelDialog = new CommonDialog.Builder(this).setTitle("警告").setContent("您确认放弃追加增值服务？").setButtonMessage("取消", "确定").setRightButtonInterface(new OrderDetailRequestListener(this)).setLeftButtonInterface(new OrderDetailDialogDismissListener(this)).show();
				break;
			case R.id.order_detail_supplement_pay_button:
				AppConstant.isOrderValueaddPay = 2;
				Intent intent = new Intent(OrderDetailActivity.this, OnlinePaymentActivity.class);
				intent.putExtra(OnlinePaymentActivity.FLAG_ADDSERVICE_INFO,orderId);
				startActivity(intent);
				// This screen closes after opening the supplement payment, unlike the regular pay
				// button.
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Confirmation dialog for giving up the value-add service; cleared once that cancel succeeds.
	 */
	CommonDialog cancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity2);
		// A missing extra leaves -1, which is still sent as orderid.
		orderId = getIntent().getIntExtra(FLAG_ORDER_DETAIL_ORDER_ID, -1);
		// The reply is rendered into views that bindViews binds, and statusLayout is looked up
		// only when the reply is handled.
		loadOrderDetail();
		bindViews();
		setTheme(R.style.ActionSheetShare);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the camera: the comment dialog takes the photo it asked for.
		if (commentDialog != null && commentDialog.isShowing()) {
			commentDialog.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only when the activity is destroyed without finishing: it dismisses the
		// share dialog and recycles the kept bitmap.
		if (!isFinishing()) {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			if (null != shareBitmap && !shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
			System.gc();
		}
	}

	@Override
	public void onFinish(OrderListInfo.OrderInfoEntity info) {
	}

	@Override
	public void onItemClick(int position) {
		// Positions match showActionSheet's item order: 0 shares to a friend and 1 to the group
		// feed. Each path first checks that the Weixin client supports that share.
		if (position == 0) {
			if (BaseApplication.mShare.isWeixinMsgOk()) {
				BaseApplication.mShare.weixinShareUrlUser("上门洗车顶呱呱",
						orderDetail.icon, orderDetail.remark, BitmapFactory
								.decodeResource(getResources(),
										R.drawable.share_icon), this);
			} else {
				ToastUtils.show(this, "您的微信版本过低或未安装微信，无法分享到好友");
			}
		}
		if (position == 1) {
			if (BaseApplication.mShare.isWeixinGroupOk()) {
				BaseApplication.mShare.weixinShareUrlGroup("上门洗车顶呱呱",
						orderDetail.icon, orderDetail.remark, BitmapFactory
								.decodeResource(getResources(),
										R.drawable.share_icon), this);
			} else {
				ToastUtils.show(this, "您的微信版本过低或未安装微信，无法分享到朋友圈");
			}
		}
	}

	@Override
	public void onError(ShareListener.ShareResult result)  {
	}

	@Override
	public void onSuccess(String whereFrom) {
		// Reports a completed share with share_type 2; opening the sheet reports type 1 with the
		// same order fields.
		if (null != orderDetail) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_numb", orderDetail.color);
			params.put("order_id", "" + orderDetail.sort);
			params.put("share_type", "2");
			orderRequest.startRequest(this,
					35, 0, params,
					this);
		}
	}

	@Override
	public void onOrderDetailFinish(ServiceDetailEntity orderDetail) {
		// Called by the rating dialog after a rating is submitted. It hides the last row's comment
		// button and shows the new rating.
		if (orderDetail.serviceInfo != null) {
			commentButton.setVisibility(View.INVISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			setCommentColors(orderDetail);
		}
	}

	@Override
	public void onRequestFinish(int requestType, boolean noError,
								ApiRequest bsRequest, String errorMsg) {
		// Nothing is touched once the activity is finishing; otherwise any progress dialog is
		// closed first.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (noError) {
				// Dispatches on the response class; the same class can answer different request
				// types.
				if (bsRequest != null && bsRequest instanceof com.galmelio.carwash.request3.OrderDetailV2Response) {
					orderDetail = ((com.galmelio.carwash.request3.OrderDetailV2Response) bsRequest).order;
					// Looked up here, after the reply arrives, and only then used by
					// showOrderDetail.
					statusLayout = (LinearLayout) findViewById(R.id.order_status_layout);
					if (orderDetail != null) {
						showOrderDetail(orderDetail);
					}
				} else if (bsRequest != null&& bsRequest instanceof com.galmelio.carwash.request3.RefundListener) {
					// Code 0 means success, which toasts and leaves the screen; any other code
					// shows the server message.
					if (bsRequest.getCode() == 0) {
						if (refundStatus == 20) {
							ToastUtils.show(
									getApplicationContext(),
									"退单成功!");
						} else {
							ToastUtils.show(
									getApplicationContext(),
									"退款成功!");
						}
						// onBackPressed calls the base handler and then finish.
						onBackPressed();
					} else {
						ToastUtils.show(getApplicationContext(),
								bsRequest.getMessage());
					}
				} else if (bsRequest!= null && bsRequest instanceof com.galmelio.carwash.request3.OrderValueAddPayCancelRequest){
					// Success toasts, leaves the screen and dismisses the confirmation dialog.
					if (bsRequest.getCode() == 0) {
						ToastUtils.show(getApplicationContext(), "取消追加增值服务成功!");
						onBackPressed();
						if (cancelDialog != null && cancelDialog.isShowing()) {
							cancelDialog.dismiss();
						}
						cancelDialog = null;
					}else {
						ToastUtils.show(getApplicationContext(), bsRequest.getMessage());
					}
				} else{
					// Any other response class, including a null bsRequest, shows the refund or
					// order-cancel failure toast.
					if (!isFinishing()) {
						if (refundStatus == 20) {
							ToastUtils.show(
									getApplicationContext(),
									"退单失败，请稍后重试!");
						} else {
							ToastUtils.show(
									getApplicationContext(),
									"退款失败，请稍后重试!");
						}
					}
				}
			} else {
				// Failures show errorMsg only when it is non-empty, using the application context.
				if (null != errorMsg && !errorMsg.equalsIgnoreCase("")
						&& !isFinishing()) {
					ToastUtils.show(BaseApplication.getAppContext(), errorMsg);
				}
			}
		}
	}

	//取消订单的原因列表适配器
	class CancelReasonAdapter extends BaseAdapter {
		/**
		 * -1 means no row is selected, which makes getReason fall back to the edit text.
		 */
		private int selectedPosition = -1;
		/**
		 * Reasons come from a comma-separated constant: "a,b,c" gives three reasons.
		 */
		public String[] reasons = AppConstant.CANCEL_ORDER_REASON_LIST.split(",");
		EditText reasonEdit;
		@Override
		public int getCount() {
			// One extra row for 其他 (other), so three reasons give four rows with the 其他 row at
			// position 3.
			return (reasons == null ? 0 : reasons.length) + 1;
		}

		@Override
		public String getItem(int position) {
			// Returns null for the trailing 其他 row and for any out-of-range position, which
			// getView shows as 其他.
			if(reasons==null||position<0||position>=reasons.length){
				return null;
			}
			return reasons[position];
		}

		/**
		 *
		 * @return 最终的原因信息，如果选择的是其它，返回输入的编辑框内容。
		 */
		public String getReason(){
			String reason=null;
			if(reasons!=null&&selectedPosition>=0&&selectedPosition<reasons.length){
				reason=reasons[selectedPosition];
			}else{
				// Anything other than a listed reason, including no selection (-1) or the trailing
				// 其他 row, yields the text typed in the 其他 row, or "" if none was built.
				reason=reasonEdit==null?"":reasonEdit.getText().toString();
			}
			return reason;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CancelReasonAdapter() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call with no reuse, so the reasonEdit reference is
			// refreshed whenever the last row is drawn.
			convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_cancel_order_reason, null);
			ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
			TextView txtReason = (TextView) convertView.findViewById(R.id.txt_reason);
			// Only the 其他 row's field is kept for getReason.
			EditText edit = (EditText) convertView.findViewById(R.id.edit_reason);
			// The last row's edit text is kept so that getReason can read the typed reason.
			if (position == getCount() - 1) {
				reasonEdit = edit;
			}
			String reason = getItem(position);
			if (reason == null) {
				txtReason.setText("其他");
			} else {
				txtReason.setText(reason);
			}
			// When the 其他 row is selected, its field is shown and focused, and the keyboard opens.
			if (selectedPosition == position) {
				imgSelect.setSelected(true);
				if (selectedPosition == getCount() - 1) {
					reasonEdit.setVisibility(View.VISIBLE);
					reasonEdit.requestFocus();
					// The keyboard request is posted 100ms later, after the field has become
					// visible and taken focus.
					reasonEdit.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager manager = (InputMethodManager) OrderDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.showSoftInput(reasonEdit, 0);
						}
					}, 100L);
				}
			} else {
				// Every unselected row hides its field and the soft keyboard.
				edit.setVisibility(View.INVISIBLE);
				AppUtils.hideSoftInputMethods(edit);
			}
			return convertView;
		}

		/**
		 * Redrawing all rows after a selection change updates the check marks and the field's
		 * visibility.
		 */
		public void setSelectPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds a two-item share sheet, friend then group feed, whose taps come back to onItemClick.
	 */
	public void showActionSheet() {
		actionSheet = new ActionSheetNew(this);
		actionSheet.setCancelButtonTitle("取消");
		ActionSheetNew.setCancleButtonSize(20.0F);
		shareItemViews = new ArrayList<View>();
		for (int i = 0; i < 2; i++) {
			View inflate = this.getLayoutInflater().inflate(
					R.layout.share_actionsheet_layout, null);
			TextView title = (TextView) inflate
					.findViewById(R.id.action_sheet_title);
			if (i == 1) {
				title.setText("分享到朋友圈");
			} else {
				title.setText("分享给好友");
			}
			shareItemViews.add(inflate);

		}
		actionSheet.setItems(shareItemViews);
		actionSheet.setItemClickListener(this);
		// Touching outside the sheet does not close it; only the cancel button or an item does.
		actionSheet.setCancelableOnTouchMenuOutside(false);
		actionSheet.showMenu();
		// Reports that the sheet was opened (share_type 1) when the detail has loaded.
		if (null != orderDetail) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_numb", orderDetail.color);
			params.put("order_id", "" + orderDetail.sort);
			params.put("share_type", "1");
			if (orderRequest == null) {
				orderRequest = new com.galmelio.carwash.request.RequestManager();
			}
			orderRequest.startRequest(this,
					35, 0, params,
					this);
		}
	}

	/**
	 * Shows a 300x320dp dialog listing the cancel reasons from a fresh CancelReasonAdapter.
	 */
	private void showCancelReasonDialog() {
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.cancel_order_dialog, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				AppUtils.dip2px(this, 300.0F), AppUtils.dip2px(this, 320.0F)));
		ListView listView = (ListView) view.findViewById(R.id.list_reason);
		final CancelReasonAdapter adapter = new CancelReasonAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OrderDetailItemClickListener(this, adapter));
		TextView leftButton = (TextView) view.findViewById(R.id.dialog_left_button);
		TextView rightButton = (TextView) view.findViewById(R.id.dialog_right_button);
		// The confirm listener gets the adapter and the dialog; the left button only dismisses the
		// dialog.
		rightButton.setOnClickListener(new CancelReasonConfirmListener(this, adapter, dialog));
		leftButton.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}
}
