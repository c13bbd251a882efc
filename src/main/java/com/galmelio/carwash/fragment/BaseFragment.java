/*
 * Base class for the app's fragments. It keeps at most one progress dialog at a time and finds the
 * MainActivity message handler. Fragments reach the host activity through getCommunicateHandler2
 * and post messages to it.
 */
package com.galmelio.carwash.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.widget.CommonProgressDialog;

/**
 * 封装了部分常用方法 Fragment
 */
public abstract class BaseFragment extends Fragment {
	private CommonProgressDialog progressDialog;
	private boolean needHold = true;

	public BaseFragment() {
	}

	/** Fragments of another version pass their name; it is not kept. */
	protected BaseFragment(String name) {
	}

	/**
	 * Returns null when the fragment is detached (getActivity is null) or when the host is not a
	 * MainActivity, so callers must check the result before sending.
	 */
	protected MainHandler getCommunicateHandler2() {
		MainHandler handler = null;
		FragmentActivity tempActivity = getActivity();
		if (tempActivity != null && tempActivity instanceof MainActivity) {
			handler = ((MainActivity) tempActivity).getCommunicateHandler();
		}
		return handler;
	}
	
	protected void setNeedHold(boolean needHold){
		this.needHold = needHold;
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public boolean isNeedHold(){
		return needHold;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	

	/**
	 * Any earlier dialog is dismissed first, so only the newest one is held. The fragment must be
	 * attached, because getActivity supplies the builder's context.
	 */
	public void showProgressDialog(String message) {
		hideProgressDialog();
		progressDialog = new CommonProgressDialog.Builder(getActivity())
				.setMessage1(message).setTouchAble(true)
				.show();
	}

}
