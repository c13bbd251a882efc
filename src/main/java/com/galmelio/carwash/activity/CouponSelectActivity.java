/*
 * Lets the user pick a coupon from the list in the embedded CouponFragment. Each resume empties
 * the shared CouponManager and starts a list fetch under request id 13, and a progress dialog
 * stays up until onRequestFinish gets the reply. When the reply succeeds with code 0, a visible
 * CouponFragment reloads through updateCouponList. Tapping a row tagged with a CouponItemTag
 * shrinks and fades that row for half a second, then passes its id and entity to a
 * CouponAnimationListener. The request field is non-null only while a fetch is in flight, which
 * keeps toRequestCoupon from starting a second one.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.adapter.CouponItemTag;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.CouponListRequest;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.fragment.CouponFragment;
import com.galmelio.carwash.model.CouponManager;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.HashMap;

public class CouponSelectActivity extends FragmentActivity implements AdapterView.OnItemClickListener, RequestListener {

	/**
	 * Holds the in-flight list fetch, or null when none is running; success and failure replies
	 * for id 13 both reset it.
	 */
	private Request request = null;
	private RequestManager couponRequester = null;
	private CommonProgressDialog progressDialog; // 进度框
	
	
	public String getName() {
		return "CouponSelectActivity";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coupon_select_activity);
		
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		
		if(fragmentManager != null) {
			Fragment fragment = fragmentManager.findFragmentById(R.id.coupon_select_fragment);
			// If the layout's fragment is not a CouponFragment, taps never reach onItemClick and
			// the back button stays hidden.
			if(fragment != null && fragment instanceof CouponFragment) {
				((CouponFragment)fragment).setListViewItemClickListener(this);
				((CouponFragment)fragment).setBackButtonVisiable(true);
			}
		}
		
		couponRequester = new RequestManager();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// Untagged rows are ignored, and the check below also drops tags of any other type.
		if(view != null && view.getTag() != null) {
			
			Object tag = view.getTag();
			
			if(tag == null || (!(tag instanceof CouponItemTag))) {
				return;
			}
			
			// 检查网络状态
			if(!AppUtils.isNetworkValid(this)) {	// 网络状态不好
				ToastUtils.show(this, "网络不给力");
				return;
			}
			
			CouponEntity item = ((CouponItemTag)tag).getCouponEntity();
			int selectedCouponId = ((CouponItemTag)tag).getCouponID();
			
			// An id of -5 is ignored without a toast or animation.
			if(-5 == selectedCouponId) {
				return;
			}
			
			if (-6 == selectedCouponId){
				ToastUtils.show(getApplicationContext(), "该洗车券已过期，请重新选择!");
				return;
			}
			
			
			
			// The row shrinks to 10% around its own centre (pivot 0.5 of its width and height)
			// while its alpha falls from 1 to 0.
			ScaleAnimation scaleAnimator = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimator.setInterpolator(new AccelerateInterpolator());
			
			AlphaAnimation alphaAnimator = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimator.setInterpolator(new AccelerateInterpolator());
			
			AnimationSet animatorSet = new AnimationSet(true);
			animatorSet.addAnimation(scaleAnimator);
			animatorSet.addAnimation(alphaAnimator);
			// The duration set on the group applies 500 ms to both the scale and the fade.
			animatorSet.setDuration(500);
			view.startAnimation(animatorSet);
			
			// What happens after the animation is left to CouponAnimationListener, which gets this
			// activity, the id and the entity.
			animatorSet.setAnimationListener(new CouponAnimationListener(this, selectedCouponId, item));
		}
	}
	
	/**
	 * Closes the dialog only if it is showing, but always drops the reference so that the next
	 * show builds a fresh dialog.
	 */
	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null; 
	}
	
	@Override
	public void onRequestFinish(int requestId, boolean isSuccess, ApiRequest response, String errorMsg) {
		
		// The dialog is closed for every reply, whatever its request id.
		dismissProgress();
		
		if(!isSuccess) {	// 请求失败
			
			// Clearing the field after a failure lets the next onResume start the fetch again.
			if(requestId == 13) {
				request = null;
			}
			
			if(errorMsg == null || errorMsg.equalsIgnoreCase("")) {
				ToastUtils.show(getApplicationContext(), "获取洗车券失败，请稍后重试!");
			}
			else {
				ToastUtils.show(BaseApplication.getAppContext(), errorMsg);
			}
		}
		else {	// 请求成功
			
			if(requestId == 13) {	// 来自于获取优惠券列表
				
				request = null;
				
				// The list reloads only when the transport succeeded, the reply is a
				// CouponListRequest and its code is 0; anything else shows the same toast as a
				// failure.
				if (response != null && response instanceof CouponListRequest && response.getCode() == 0){		// 返回结果成功
					
					FragmentManager fragmentManager = this.getSupportFragmentManager();
					
					if (fragmentManager != null) {
						Fragment fragment = fragmentManager.findFragmentById(R.id.coupon_select_fragment);
						// A fragment that is not visible is not told to reload.
						if(fragment != null && fragment.isVisible() && (fragment instanceof CouponFragment)) {	
							((CouponFragment)fragment).updateCouponList();
						}
					}
				}
				else {	// 返回结果失败
					ToastUtils.show(getApplicationContext(), "获取洗车券失败，请稍后重试!");
				}
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		// The shared CouponManager is emptied before each fetch.
		CouponManager.getInstance().clear();
		toRequestCoupon();
		
		super.onResume();
	}
	
	
	public void toRequestCoupon() {
		
		// The guard allows one fetch at a time; an earlier dialog is closed before a new one is
		// shown, so at most one is held.
		if (request == null) {
			
			dismissProgress();
			progressDialog = new CommonProgressDialog.Builder(this).setMessage1("正在更新洗车券列表...").show();
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			request = couponRequester.startRequest(getApplicationContext(), 13, 0, params, this);
		}
	}
}
