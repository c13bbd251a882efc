/*
 * Shows the user's car-wash coupons in a list, with a redeem-code box and buttons for buying
 * coupons. A redeem is sent as request id 14; when it succeeds, toRequestCouponList asks for the
 * list again, either through the dispatch handler or through a CouponSelectActivity host. Once the
 * list is loaded into the CouponManager singleton, the host calls updateCouponList on the main
 * thread, which redraws the list, the count label and, in MainActivity, the tab badge. The request
 * field ensures only one redeem runs at a time. The initialized flag keeps onResume from loading
 * before the views exist.
 */
package com.galmelio.carwash.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.activity.BuyCouponWebActivity;
import com.galmelio.carwash.activity.CouponSelectActivity;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.adapter.CouponAdapter;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.model.CouponManager;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.BindCouponRequest;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.CouponRedeemBuyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的洗车券界面
 * 
 * 
 */
public class CouponFragment extends BaseFragment implements RequestListener,CouponRedeemBuyDialog.FinishListener{

    private static final String TAG = "CouponFragment";
    
    /**
     * 洗车券列表
     */
    private ListView couponList = null;

    /**
     * 兑换码输入框
     */
    EditText codeInput = null;

    /**
     * 兑换按钮
     */
    private View confirmButton = null;
    /**
     * 购买洗车券
     */
    private View buyCouponButton = null;

    /**
     * 洗车券数量
     */
    private TextView couponCountView = null;
    /**
     * Set at the end of onCreateView. onResume only requests the list once this is true.
     */
    private boolean initialized = false;

    /**
     * 用于绑定优惠券列表的适配器
     */
    private CouponAdapter couponAdapter = null;
    
    /**
     * 返回按钮
     */
    private ImageView backButton = null;
    
    /**
     * 网络请求客户端
     */
    private RequestManager requestClient = null;
    
    /**
     * The redeem request that is currently running, or null when none is.
     */
    private Request request = null;
    
    private CouponRedeemBuyDialog buyDialog;
    
    /**
     * 进度提示框
     */
    private CommonProgressDialog progressDialog;
    /**
     * 列表的底部View
     */
    private ViewGroup footView;
    public CouponFragment() {
        super("coupon");
    }

    /**
     * The adapter is given the screen width in pixels. Tapping an item whose local status is 1,
     * such as the placeholder built in refreshCoupons, opens the buy page.
     */
    private void initAdapter(LayoutInflater inflater) {

        couponAdapter = new CouponAdapter(couponList, inflater, getActivity().getWindow()
                .getWindowManager().getDefaultDisplay().getWidth(),getActivity());
        couponList.setAdapter(couponAdapter);
        //事件为购买
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(couponAdapter!=null){
                    if (((CouponEntity) couponAdapter.getItem(position)).getLocalStatus() == 1) {
                        Intent buyCouponsIntent = new Intent(BaseApplication.getAppContext(),
                                BuyCouponWebActivity.class);
                        buyCouponsIntent.putExtra("url",
                                AppUtils.getCorrectServer(getActivity()) + AppConstant.WASHCOUPONS_URL);
                        startActivity(buyCouponsIntent);
                    } 
               }
            }
        });
    }
    

    /**
     * 兑换S洗车券
     */
    private void redeemCode(String code) {
        // Same in-flight guard as the activity: request stays set until the id 14
        // callback clears it.
        if (request == null) {
            dismissProgress();
            progressDialog = new CommonProgressDialog.Builder(getActivity()).setMessage1( "正在处理，请稍候...").show();
            if (requestClient == null) {
                requestClient = new RequestManager();
            }
            // Unlike RedeemCodeActivity, this sends the same parameters with GET.
            request = requestClient.startRequest(getActivity(), 14, Request.Method.GET, buildRedeemParams(code), this);
        }
    }
    
    /**
     * The map is untyped but holds only a "code" key with a String value.
     */
    private Map buildRedeemParams(String code) {
        Map params = new HashMap();
        params.put("code", code);
        return params;
    }

    /**
     * Called from onPause; it needs codeInput to be set, which happens in onCreateView.
     */
    final void hideKeyboard(){
        InputMethodManager inputManager =
                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }
    
    /**
     * Touches views, so it must run on the main thread; the badge and the automatic buy page
     * belong to a MainActivity host only.
     */
    private void refreshCoupons() {
        couponCountView.setText(CouponManager.getInstance().label);

        // Passing null to the badge call is done whenever the list has coupons (the parser's
        // lone placeholder for an empty list counts as none).
        if (CouponManager.getInstance().couponCount() > 0) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).updateBottomTabButtonBadget(null);
            couponAdapter.setCoupons(CouponManager.getInstance().getCoupons());
        } else {
            // With no coupons, the list shows one placeholder entry with local status 1, so the
            // user sees a single row that leads to the buy page.
            List<CouponEntity> list = new ArrayList<CouponEntity>();
            CouponEntity entity = new CouponEntity();
            entity.setLocalStatus(1);
            list.add(entity);
            couponAdapter.setCoupons(list);
        }
        
        // With no valid coupons, a MainActivity host whose getCouponInitAndSet returns true gets
        // an empty badge string, and the buy page opens with no tap needed.
        if (CouponManager.getInstance().couponValidCount() <= 0) {
            //如果之前主动触发过购买界面,则不在提示购买
            if(getActivity() instanceof MainActivity && ((MainActivity)getActivity()).getCouponInitAndSet()){
                ((MainActivity)getActivity()).updateBottomTabButtonBadget("");
                    Intent buyCouponsIntent = new Intent(BaseApplication.getAppContext(),
                            BuyCouponWebActivity.class);
                    buyCouponsIntent.putExtra("url",
                            AppUtils.getCorrectServer(getActivity()) + AppConstant.WASHCOUPONS_URL);
                    startActivity(buyCouponsIntent);

            }
            }
            
        
    }

    /**
     * Each tap builds a new dialog and stores it in buyDialog, so onResume can forward to the
     * dialog currently showing. This fragment is the dialog's listener and receives onFinish.
     */
    private void bindBuyButton() {
        buyCouponButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyDialog=new CouponRedeemBuyDialog(getActivity(), R.style.dialog);
                buyDialog.setOnConfirmListener(CouponFragment.this);
                buyDialog.show();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setNeedHold(false);
        View view = inflater.inflate(R.layout.coupon_fragment, null);

        couponList = (ListView) view.findViewById(R.id.coupon_list);
        codeInput = (EditText) view.findViewById(R.id.et_redeem_code);
        buyCouponButton = view.findViewById(R.id.tv_comment_for_buying_coupon);
        confirmButton = view.findViewById(R.id.tv_redeem_code_confirm);
        footView=(ViewGroup) view.findViewById(R.id.foot_view);
        // Uses the same format check as RedeemCodeActivity; a rejected code only shows a toast and
        // sends nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String redeemCode =codeInput.getText().toString();
                if (AppUtils.isCouponCodeAvailable(redeemCode)) {
                    redeemCode(redeemCode);
                } else {
                    ToastUtils.show(getActivity(), "输入的兑换码有误 !");
                }
            }
        });
        couponCountView = (TextView) view.findViewById(R.id.tv_coupon_count);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initAdapter(inflater);

        // Set only after the adapter and every listener are in place.
        initialized = true;
        bindBuyButton();

        return view;
    }

        @Override
    public void onFinish(boolean successful) {
        if (successful)
            toRequestCouponList();
        
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }
    
    @Override
    public void onRequestFinish(int id, boolean successful, ApiRequest bean, String errorMsg) {
        // Callbacks that arrive while the fragment is not visible are dropped after the redeem
        // request is released and the progress dialog closed.
        if (id == 14) {
            request = null;
        }
        dismissProgress();
        if(!isVisible()){
            return;
        }
        if (successful) {
            switch (id) {
            case 14:
                request = null;
                if (bean != null && bean instanceof BindCouponRequest) {

                    // Unlike the activity, success clears the input and reloads the list instead
                    // of closing.
                    if (bean.getCode() == 0) {
                        ToastUtils.show(getActivity(), "兑换成功");
                        codeInput.setText("");
                        toRequestCouponList();
                    } else {
                        ToastUtils.show(getActivity(), bean.getMessage());
                    }
                } else {
                    ToastUtils.show(getActivity(), "兑换洗车券失败，请重试!");
                }
                break;

            default:
                break;
            }
        } else {
            // A non-empty server error is shown as it is; otherwise the generic retry text is
            // shown.
            if (errorMsg != null && !errorMsg.equalsIgnoreCase("")) {
                ToastUtils.show(BaseApplication.getAppContext(), errorMsg);
            } else {
                ToastUtils.show(BaseApplication.getAppContext(), "兑换洗车券失败，请重试!");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments=getArguments();
        // A "bottom_margin" argument sets the footer's height; for example, 120 makes the footer
        // 120 high, leaving room at the end of the list.
        if(arguments!=null&&arguments.containsKey("bottom_margin")){
            int bottom_margin=arguments.getInt("bottom_margin" );
            ViewGroup.LayoutParams layoutparams =footView.getLayoutParams();
            if(layoutparams!=null){
                layoutparams.height=bottom_margin;
            }
        }
        // The shared coupon data is emptied on every resume, before a new list is requested.
        CouponManager.getInstance().clear();
        getString(R.string.coupon_count_tip);
        if (initialized) {
            toRequestCouponList();
        }
        // Lets a buy dialog that is still open refresh itself when the user returns, for example
        // from the buy page.
        if(buyDialog!=null&&buyDialog.isShowing()){
            buyDialog.onResume();
        }
        
    }

    /**
     * Needs onCreateView to have run, because backButton is assigned there.
     */
    public void setBackButtonVisiable(boolean isLogin){
        backButton.setVisibility(isLogin?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Replaces the buy-on-tap listener set in initAdapter; the caller takes over item taps.
     */
    public void setListViewItemClickListener(AdapterView.OnItemClickListener listener){
        couponList.setOnItemClickListener(listener);
        
    }


    /**
     * 向分发线程发生查询优惠券列表的请求
     */
    public void toRequestCouponList() {
        // Message 4 goes to the dispatch thread; the coupon picker requests the list itself.
        Handler handler = getCommunicateHandler2();
        if (handler != null) {
            handler.sendEmptyMessage(4);
        } else if (getActivity() instanceof CouponSelectActivity) {
            ((CouponSelectActivity) getActivity()).toRequestCoupon();
        }
    }

    /**
     * 刷新优惠券列表 请在主线程中调用
     */
    public void updateCouponList() {
        refreshCoupons();
    }
}
