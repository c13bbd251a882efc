/*
 * Runs the payment screen for either a car-wash order or an add-on service, chosen by the shared
 * AppConstant.isOrderValueaddPay flag (1 for an order, 2 for an add-on). onCreate asks the server
 * for the detail (request 38 or 57), and onRequestFinish binds the reply into fields and views.
 * The pay buttons then start a wallet payment (52) or a prepay request (37), which hands off to
 * the Alipay or WeChat Pay flow. Every pay click sets waitingResume, so the next onResume asks the
 * server whether the order is paid (58). On a paid reply, the screen either fetches the order (18)
 * or opens OrderSuccessActivity directly.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.OrderDetailResponse;
import com.galmelio.carwash.request3.OrderSubmitRequest;
import com.galmelio.carwash.request3.PayStatusRequest;
import com.galmelio.carwash.request3.PrepayCashResponse;
import com.galmelio.carwash.request3.ValueAddPayInfoListener;
import com.galmelio.carwash.request3.WeixinPrepayResponse;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class OnlinePaymentActivity extends BaseActivity implements View.OnClickListener, RequestListener {

	/**
	 * These codes select the parameter set in buildParams. Codes 0 to 2 also go to the server as
	 * pay_platform; codes 3 to 6 only choose which id keys are written.
	 */
	private static final int TYPE_PAY_WELLAT = 0;
	private static final int TYPE_PAY_ALIPAY = 1;
	private static final int TYPE_PAY_WEIXIN = 2;
	private static final int TYPE_PAYMENT_COMPLETION = 3;
	private static final int TYPE_ORDER_PAY_DETAIL = 4;
	private static final int TYPE_ORDER_VALUEADD_PAY_INFO = 5;
	private static final int TYPE_ORDER_ISPAYED = 6;
	
	
	/**
	 * Intent extra keys. FLAG_ADDSERVICE_INFO carries the order id and FLAG_ORDERLIST_ADD the
	 * mode, while the ORDERNUM, VALUE_ADDS_NAME and ORDERCAR keys are filled in for
	 * OrderSuccessActivity.
	 */
	public static String FLAG_ADDSERVICE_INFO =  "FLAG_ADDSERVICE_INFO";
	public static String FLAG_ADDSERVICE_DESPOITE_MONE = "FLAG_ADDSERVICE_DESPOITE_MONE";
	public static String FLAG_ADDSERVICE_SERVER_ITEMS_DESC = "FLAG_ADDSERVICE_SERVER_ITEMS_DESC";
	public static String FLAG_ADDSERVICE_PRICE = "FLAG_ADDSERVICE_PRICE";
	public static String FLAG_ADDSERVICE_ORDERNUM = "FLAG_ADDSERVICE_ORDERNUM";
	public static String FLAG_ADDSERVICE_URL = "FLAG_ADDSERVICE_URL";
	public static String FLAG_ADDSERVICE_DESC = "FLAG_ADDSERVICE_DESC";
	public static String FLAG_ADDSERVICE_REMAIN_SECONDS = "FLAG_ADDSERVICE_REMAIN_SECONDS";
	public static String FLAG_VALUE_ADDS_NAME = "FLAG_VALUE_ADDS_NAME";
	public static String FLAG_ORDERCAR = "FLAG_ORDERCAR";
	public static String FLAG_ORDERLIST_ADD = "FLAG_ORDERLIST_ADD";

	private CommonProgressDialog progressDialog = null;
	private RequestManager requestManager = new RequestManager();
	private int orderId;
	
	private TextView addServiceButton;
	private TextView orderIdView;
	private TextView carTypeView;
	String depositMoney;
	String priceMoney;
	/**
	 * This is the price minus the deposit, clamped at zero when there is a deposit.
	 */
	Double stillPay;
	private String carType;
	private String annotationText;
	private String orderNumber;
	private String annotationUrl;
	private TextView priceView;
	private TextView depositView;
	private LinearLayout depositLayout;
	private Button annotationButton;
	private ImageButton annotationImageButton;
	LinearLayout wxPayButton;
	LinearLayout aliPayButton;
	private View paymentLine;
	private RelativeLayout contentLayout;
	/**
	 * Stays empty until a detail reply is bound; it is sent as value_adds_id in the paid-status
	 * check.
	 */
	private String valueAddsId = "";
	TextView titleView;
	private String valueAddsName;
	private String orderCar;
	long remainSeconds;
	TextView stillPayView;
	private CheckBox useDepositCheck;
	Button walletButton;
	CommonDialog dialog;
	/**
	 * Set by every pay click and cleared only by a successful paid-status reply, so each onResume
	 * in between repeats the check.
	 */
	private boolean waitingResume = false;
	private boolean paySucceeded = false;
	TextView checkboxText;
	View bottomLine;

	/**
	 * A pay type, for example TYPE_PAY_ALIPAY with order 42 and the box ticked, gives
	 * pay_platform=1, orderid=42 and use_deposit_money=1. The pay types read useDepositCheck,
	 * which only bindViews looks up, so they need a bound detail reply first. The completion
	 * request uses the key id rather than orderid.
	 */
	private Map<String, String> buildParams(int type) {
		Map<String, String> params = new HashMap<String, String>();
		if (type == TYPE_PAYMENT_COMPLETION) {
			params.put("id", orderId + "");
		} else if(type == TYPE_ORDER_PAY_DETAIL){
			params.put("orderid", orderId + "");
		}else if(type == TYPE_ORDER_VALUEADD_PAY_INFO){
			params.put("orderid", orderId + "");
		}else if (type == TYPE_ORDER_ISPAYED) {
			params.put("orderid", orderId + "");
			params.put("value_adds_id", valueAddsId);
		}else {
			params.put("pay_platform", type + "");
			params.put("orderid", orderId + "");
			params.put("use_deposit_money", useDepositCheck.isChecked() ? "1":"0");

		}
		
		return params;
	}

	private void loadOrderDetail() {
		showLoading("正在加载中……");
		requestManager.startRequest(this, 38, 0, buildParams(TYPE_ORDER_PAY_DETAIL), this);
	}
	
	/**
	 * A null reply only closes the dialog and leaves the content hidden. Unlike the add-on path,
	 * this one sets neither remainSeconds nor the add-on name or car.
	 */
	private void bindOrderDetail(OrderSubmitRequest orderDetail) {
		dismissLoading();
		if (orderDetail != null) {
			depositMoney = orderDetail.payInfo.despoiteMoney;

			orderNumber = orderDetail.payInfo.ordernum;
			priceMoney = orderDetail.payInfo.price;
			carType = orderDetail.payInfo.ordercar;
			
			annotationText = orderDetail.payInfo.detail.desc;
			annotationUrl = orderDetail.payInfo.detail.url;
			valueAddsId =orderDetail.payInfo.valueAddsId;
			contentLayout.setVisibility(View.VISIBLE);
			bindViews();
			
			titleView.setText(R.string.online_payment_surplustiem);
		}
	}
	/**
	 * In add-on mode, the deposit shown is the cash balance total. Before binding, this also
	 * stores the name, car and remaining seconds, and sends message 1 to the countdown handler.
	 */
	private void bindAddServiceDetail(ValueAddPayInfoListener addServiceInfo) {
		dismissLoading();
		if (addServiceInfo != null) {
			depositMoney = addServiceInfo.orderInfo.cashBalanceTotal;
			orderNumber = addServiceInfo.orderInfo.ordernum;
			priceMoney = addServiceInfo.orderInfo.valueAddsPrice;
			carType = addServiceInfo.orderInfo.ordercar;
			
			annotationText = addServiceInfo.orderInfo.detail.desc;
			annotationUrl = addServiceInfo.orderInfo.detail.url;
			remainSeconds = addServiceInfo.orderInfo.remainSeconds;
			valueAddsName = addServiceInfo.orderInfo.valueAddsName;
			orderCar = addServiceInfo.orderInfo.ordercar;
			valueAddsId = addServiceInfo.orderInfo.valueAddsId;
			contentLayout.setVisibility(View.VISIBLE);
			addServiceButton = (TextView) findViewById(R.id.online_payment_add_service);
			addServiceButton.setText("追加服务");
			handler.sendEmptyMessage(1);
			bindViews();
		}
	}
	/**
	 * Holds the three parts of a payment result; toString joins them as
	 * resultStatus={..};memo={..};result={..}.
	 */
	private static class PayResult {
        String resultStatus;
        String result;
        String memo;

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo=" + "{" + memo + "};result=" + "{" + result + "}";
        }
    }
	
	Handler handler = new CountdownHandler(this);
	PayResult payResult = null;

	/**
	 * Null content ends with a toast and a closed dialog. Otherwise PayRunnable runs on a separate
	 * thread, and the progress dialog stays up.
	 */
	private void startAlipay(String content) {
		if (content == null) {
            ToastUtils.show(OnlinePaymentActivity.this, "支付失败");
            dismissLoading();
		} else {
	        PayRunnable payRunnable = new PayRunnable(OnlinePaymentActivity.this, content);
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
		}
	}

	/**
	 * If mShare reports that WeChat Pay is unavailable, this stops with a toast. Otherwise the
	 * seven prepay fields from request 37 go to mShare along with a PaymentShareListener.
	 */
	private void startWeixinPay(String appId,String partnerId,String prepayId,String noncestr,String timestamp,String packageValue,String sign) {
		if (!BaseApplication.mShare.isWeixinPayOk()) {
			ToastUtils.show(this, "您的微信版本过低或未安装微信，无法使用微信支付");
			dismissLoading();
			return;
		}
		BaseApplication.mShare.weixinPay(appId, partnerId, prepayId, noncestr, timestamp, packageValue, sign,
                new PaymentShareListener(this));
	}
	
	private void loadAddServiceInfo() {
		showLoading("正在加载中……");
		requestManager.startRequest(this, 57, 0, buildParams(TYPE_ORDER_VALUEADD_PAY_INFO), this);
	}
	
	/**
	 * Any earlier dialog is closed first, so the progressDialog field only ever refers to the one
	 * on screen.
	 */
	private void showLoading(String msg) {
		dismissLoading();
		progressDialog = new CommonProgressDialog.Builder(OnlinePaymentActivity.this).setMessage1(msg).show();
	}
	
	private void checkOrderPaid() {
		showLoading("正在加载中……");
		requestManager.startRequest(this, 58, 0, buildParams(TYPE_ORDER_ISPAYED), this);
	}
	
	
	

	/**
	 * Looks up every view again on each call and rebinds the current fields to it. The deposit
	 * branches below decide which pay buttons show.
	 */
	private void bindViews() {
		checkboxText = (TextView) findViewById(R.id.checkbox_text);
		orderIdView = (TextView) findViewById(R.id.order_id);
		orderIdView.setText(orderNumber);

		carTypeView = (TextView) findViewById(R.id.order_car_type);
		carTypeView.setText(carType);

		priceView = (TextView) findViewById(R.id.order_price_money);
		priceView.setText(priceMoney + "元");
		

		depositView = (TextView) findViewById(R.id.order_despoite_money);
		depositView.setText(depositMoney + "元");

		stillPayView = (TextView) findViewById(R.id.order_still_pay_money);
		
		useDepositCheck = (CheckBox) findViewById(R.id.check_select);
		

		wxPayButton = (LinearLayout) findViewById(R.id.wx_pay_button);

		aliPayButton = (LinearLayout) findViewById(R.id.ali_pay_button);


		annotationImageButton = (ImageButton) findViewById(R.id.pay_annotation_image_button);
		annotationButton = (Button) findViewById(R.id.pay_annotation_button);
		depositLayout = (LinearLayout) findViewById(R.id.despoite_mone_layout);
		paymentLine = (View) findViewById(R.id.online_payment_line);
		bottomLine = (View)findViewById(R.id.online_bottom_line);
		
		
		annotationButton.setText(annotationText);
		annotationButton.setTextColor(Color.parseColor("#50ad8d"));
		annotationButton.getPaint().setFlags(annotationButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		annotationButton.setOnClickListener(this);

		aliPayButton.setOnClickListener(this);
		wxPayButton.setOnClickListener(this);
		annotationImageButton.setOnClickListener(this);
		// Starts selected, so the pay buttons begin enabled; onClick toggles this state.
		annotationImageButton.setSelected(true);
		walletButton = (Button)findViewById(R.id.pay_wallet_button);
		walletButton.setOnClickListener(this);
		// A null or empty deposit skips this block, leaving the still-pay text empty and the
		// button visibility as the layout sets it.
		if (depositMoney != null && !TextUtils.isEmpty(depositMoney)) {
			// A zero deposit hides the deposit row, so the still-pay amount equals the price; for
			// example, a price of 25 shows 25.00元.
			if (Double.parseDouble(depositMoney) == 0) {
				depositLayout.setVisibility(View.GONE);
				paymentLine.setVisibility(View.GONE);
				
				stillPay = Double.parseDouble(priceMoney) - Double.parseDouble(depositMoney);
				stillPayView.setText(String.format("%.2f元", stillPay));
				
			}else{
				depositLayout.setVisibility(View.VISIBLE);
				paymentLine.setVisibility(View.VISIBLE);
				
				// Example: price 30 and deposit 50 give -20, which is clamped to 0; only the
				// wallet button shows, and the checkbox reads the price, 30. Price 30 and deposit
				// 10 give 20.00; the two third-party buttons show, and the checkbox reads the
				// deposit, 10.
				stillPay = Double.parseDouble(priceMoney) - Double.parseDouble(depositMoney);
				if (stillPay <=0 ) {
					stillPay = (double) 0;
					walletButton.setVisibility(View.VISIBLE);
					bottomLine.setVisibility(View.GONE);
					aliPayButton.setVisibility(View.GONE);
					wxPayButton.setVisibility(View.GONE);

					stillPayView.setText(String.format("%.2f元", stillPay));
					checkboxText.setText("(使用:"+ priceMoney + "元)");
					
					
				}else{
					walletButton.setVisibility(View.GONE);
					bottomLine.setVisibility(View.VISIBLE);
					aliPayButton.setVisibility(View.VISIBLE);
					wxPayButton.setVisibility(View.VISIBLE);
					stillPayView.setText(String.format("%.2f元", stillPay));
					checkboxText.setText("(使用:"+ depositMoney + "元)");
				}
			}
		}
		useDepositCheck.setOnCheckedChangeListener(new PaymentCouponCheckListener(OnlinePaymentActivity.this));

		
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.base_title_name);
		title.setText(getString(R.string.online_payment_pay));
		findViewById(R.id.base_title_back).setOnClickListener(new PaymentBackListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(new PaymentCloseListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}
	
	private void payByWallet(){
		showLoading("支付中……");
		requestManager.startRequest(this, 52, 0, buildParams(TYPE_PAY_WELLAT), this);
	}
	
	private void payByAlipay(){
		showLoading("支付中……");
		requestManager.startRequest(this, 37, 0, buildParams(TYPE_PAY_ALIPAY), this);
	}
	
	private void payByWeixin(){
		showLoading("支付中……");
		requestManager.startRequest(this, 37, 0, buildParams(TYPE_PAY_WEIXIN), this);
	}
	
	/**
	 * Does nothing once isFinishing is true, so the dialog must be closed before that point.
	 */
	private void dismissLoading(){
		if (!OnlinePaymentActivity.this.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void finish(){
		// Runs before super.finish, because after that dismissLoading would skip its work.
		dismissLoading();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_annotation_image_button:
			// Flipping this toggle recolours the two third-party buttons and enables or disables
			// all three pay buttons together.
			v.setSelected(!v.isSelected());
			if(v.isSelected()){
				wxPayButton.setBackgroundColor(Color.parseColor("#50ad8d"));
				aliPayButton.setBackgroundColor(Color.parseColor("#50ad8d"));
				
				((TextView)findViewById(R.id.tv_ali_pay)).setTextColor(Color.parseColor("#ffffff"));
				((TextView)findViewById(R.id.tv_wx_pay)).setTextColor(Color.parseColor("#ffffff"));
			}else{
				wxPayButton.setBackgroundColor(Color.parseColor("#c1c1c1"));
				aliPayButton.setBackgroundColor(Color.parseColor("#c1c1c1"));
				((TextView)findViewById(R.id.tv_ali_pay)).setTextColor(Color.parseColor("#50ad8d"));
				((TextView)findViewById(R.id.tv_wx_pay)).setTextColor(Color.parseColor("#50ad8d"));
			}
			
			findViewById(R.id.wx_pay_button).setEnabled(v.isSelected());
			findViewById(R.id.ali_pay_button).setEnabled(v.isSelected());
			findViewById(R.id.pay_wallet_button).setEnabled(v.isSelected());
			break;
		case R.id.pay_annotation_button:
			// An empty URL makes the link do nothing.
			if (!TextUtils.isEmpty(annotationUrl)) {
				BaseWebViewActivity.startWebActivity(this, annotationUrl);
			}
			break;
		case R.id.wx_pay_button:
			// Set before the request, so that returning to this screen triggers checkOrderPaid.
			waitingResume = true;
			payByWeixin();
			break;
		case R.id.ali_pay_button:
			waitingResume = true;
			payByAlipay();
			break;
		case R.id.pay_wallet_button:
			waitingResume = true;
			payByWallet();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_payment_activity);
		initTitleBar();
		
		contentLayout = (RelativeLayout) findViewById(R.id.online_pay_layout);
		titleView = (TextView) findViewById(R.id.online_pay_title);
		contentLayout.setVisibility(View.GONE);
		Intent intent = getIntent();
		// If the extra is missing, the order id is -1 and is sent to the server as such.
		orderId = intent.getIntExtra(FLAG_ADDSERVICE_INFO, -1);
		// The mode flag is static and shared across screens: a caller that names the kind sets it
		// here ("add" is an add-on, anything else the order), the others set it before starting.
		if ("add".equals(intent.getStringExtra(FLAG_ORDERLIST_ADD))) {
			AppConstant.isOrderValueaddPay = 2;
		} else if (intent.hasExtra(FLAG_ORDERLIST_ADD)) {
			AppConstant.isOrderValueaddPay = 1;
		}
		if(AppConstant.isOrderValueaddPay == 2){
			loadAddServiceInfo();
		}else if(AppConstant.isOrderValueaddPay == 1){
			loadOrderDetail();
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void onRequestFinish(int requestType, boolean success, ApiRequest request, String result) {
		// The cases match the request numbers passed to startRequest. A null request, or one of an
		// unexpected class, in cases 38, 57 or 58 leaves the dialog showing.
		switch (requestType) {
		case 38:
			if (request != null && request instanceof OrderSubmitRequest) {
				OrderSubmitRequest req = (OrderSubmitRequest) request;
				if (request.getCode() == 0) {
					bindOrderDetail(req);
				} else {
					dismissLoading();
					ToastUtils.show(getApplicationContext(), request.getMessage());
				}
			}
			break;
		case 57:
			if (request != null && request instanceof ValueAddPayInfoListener) {
				ValueAddPayInfoListener lis = (ValueAddPayInfoListener) request;
				if (request.getCode() == 0) {
					bindAddServiceDetail(lis);
				} else {
					dismissLoading();
					// A failed add-on detail closes the screen, while a failed order detail, case
					// 38 above, only shows a toast.
					ToastUtils.show(getApplicationContext(), request.getMessage(),true);
					finish();
				}
			}
			break;
		case 58:
			if (request != null && request instanceof PayStatusRequest) {
				PayStatusRequest req = (PayStatusRequest) request;
				if (request.getCode() == 0) {
					dismissLoading();
					waitingResume = false;
					int result2 = req.result;
					String desc =  req.desc;
					// Result 1 marks the payment as done; 2 only shows the server description, and
					// any other value is ignored.
					switch (result2) {
					case 1:
						paySucceeded = true;
						if(AppConstant.isOrderValueaddPay == 1){
							// Orders fetch the full order through request 18 before moving on.
							// Add-ons go straight to OrderSuccessActivity with the stored number,
							// name and car.
							requestManager.startRequest(this, 18, 0, buildParams(TYPE_PAYMENT_COMPLETION), this);
						}else if(AppConstant.isOrderValueaddPay == 2){
							Intent intent = new Intent(this, OrderSuccessActivity.class);
							intent.putExtra(FLAG_ADDSERVICE_ORDERNUM,orderNumber);
							intent.putExtra(FLAG_VALUE_ADDS_NAME,valueAddsName);
							intent.putExtra(FLAG_ORDERCAR,orderCar);
							startActivity(intent);
						}
						ToastUtils.show(getApplicationContext(), desc);
						break;
					case 2:
						ToastUtils.show(getApplicationContext(), desc);
						break;
					default:
						break;
					}
				} else {
					dismissLoading();
					ToastUtils.show(getApplicationContext(), request.getMessage());
				}
			}
			break;
			case 52:
				// On success, this finishes the screen and opens OrderSuccessActivity with the
				// returned orderInfo in order mode, or with the stored add-on fields in add-on
				// mode. On failure, it shows the raw result string, or a fixed message when that
				// is null.
				if (success && request != null && request.getCode() == 0 && request instanceof PrepayCashResponse) {
					PrepayCashResponse req = (PrepayCashResponse)request;
						finish();
						Intent intent = new Intent(this, OrderSuccessActivity.class);
						if(AppConstant.isOrderValueaddPay == 1){
							intent.putExtra(OrderSuccessActivity.FLAG_ORDER_INFO, req.orderInfo);
						}else if(AppConstant.isOrderValueaddPay == 2){
							intent.putExtra(FLAG_ADDSERVICE_ORDERNUM,orderNumber);
							intent.putExtra(FLAG_VALUE_ADDS_NAME,valueAddsName);
							intent.putExtra(FLAG_ORDERCAR,orderCar);
						}
						startActivity(intent);
				} else {
					dismissLoading();
					ToastUtils.show(OnlinePaymentActivity.this, result == null ? "支付失败。" : result);
				}
				break;

			case 18:
				// The toast prefers the server message and falls back to a fixed text when there
				// is no request or its message is empty.
				if (!success || request == null || request.getCode() != 0) {
					ToastUtils.show(getApplicationContext(), request == null || TextUtils.isEmpty(request.getMessage())
							? "获取订单失败，请重试！" : request.getMessage());
				} else if (request instanceof OrderDetailResponse) {
					OrderDetailResponse req = (OrderDetailResponse)request;
						finish();
						Intent intent = new Intent(this, OrderSuccessActivity.class);
						intent.putExtra(OrderSuccessActivity.FLAG_ORDER_INFO, req.orderInfo);
						startActivity(intent);
				}
				break;
				case 37:

					// Pay type 1 passes the pay description to startAlipay, and 2 passes the
					// prepay fields to startWeixinPay. Both return without reaching
					// dismissLoading, so the dialog stays up while the payment runs; every other
					// path closes it.
					if (success && request != null && request.getCode() == 0 && request instanceof WeixinPrepayResponse) {
						WeixinPrepayResponse req = (WeixinPrepayResponse)request;
						switch (req.getPayType()) {
							case 1:
								startAlipay(req.getPayDesc());
								return;
							case 2:

								startWeixinPay(req.getAppId(), req.getPartnerId(), req.getPrepayId(), req.getNonceStr(), req.getTimeStamp(), req.getPackageValue(), req.getSign());

								return;
							default:
								ToastUtils.show(OnlinePaymentActivity.this, result == null ? "未知支付方式。" : result);
								break;
						}
					} else {
						ToastUtils.show(OnlinePaymentActivity.this, result == null ? "支付失败。" : result);
					}
					dismissLoading();
					break;
			
			default:
				break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only runs after a pay click. checkOrderPaid replaces any open dialog with its own while
		// asking the server.
		if (waitingResume) {
			dismissLoading();
			checkOrderPaid();
		}
	}
}
