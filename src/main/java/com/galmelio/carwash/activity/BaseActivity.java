/*
 * Base screen that keeps every created instance on a shared static stack. An instance is pushed in
 * onCreate, moved to the top on resume, popped in finish when on top, and removed in onDestroy
 * when finishing or changing configuration. finishAll and finishAllWithoutMainActivity close
 * screens from the top down through that stack. It also reports pause and resume to MobclickAgent
 * and holds at most one progress dialog.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class BaseActivity extends FragmentActivity {

	/** 负责管理应用内出现的Activity栈 **/
	private static Stack<BaseActivity> activityStack = new Stack<>();

	private CommonProgressDialog progressDialog;

	public BaseActivity() {
	}

	/** Screens of another version pass their name; it is not kept. */
	protected BaseActivity(String name) {
	}

	@Override
	public void finish() {
		if (!activityStack.isEmpty()
				&& activityStack.peek().getComponentName()
						.equals(this.getComponentName())) {
			activityStack.pop();
		}

		super.finish();
	}

	/**
	 * 销毁所有Activity
	 */
	public void finishAll() {
		// Each pass finishes the top entry, and finish pops it because it is then on top, so the
		// loop ends once the stack is empty.
		while (!activityStack.isEmpty()) {
			BaseActivity activity = activityStack.peek();
			activity.finish();
		}
	}

	/**
	 * 销毁所有Activity但保留MainActivity
	 */
	public void finishAllWithoutMainActivity() {
		// Stops at the first MainActivity from the top, leaving it and everything below it open.
		while (!activityStack.isEmpty()) {
			BaseActivity activity = activityStack.peek();
			if (activity instanceof MainActivity) {
				break;
			}
			activity.finish();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityStack.push(this);
	}

	@Override
	protected void onDestroy() {
		// One the system destroyed without finishing stays, so finishAll can still finish it.
		if (isFinishing() || isChangingConfigurations()) {
			activityStack.remove(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (BaseApplication.mShare != null) {
			BaseApplication.mShare.setIntent(intent);
		}
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();

        // Moves this screen to the top so a later finish finds it there; for example, with [A, B]
        // on the stack, A resuming gives [B, A].
        int index = activityStack.indexOf(this);
		if (index != -1 && index < activityStack.size() - 1) {
			activityStack.remove(index);
			activityStack.push(this);
		}
    }

    public void showProgressDialog(String message) {
		hideProgressDialog();
		progressDialog = new CommonProgressDialog.Builder(this)
        		.setMessage1(message)
        		.setTouchAble(true)
        		.show();
	}

}
