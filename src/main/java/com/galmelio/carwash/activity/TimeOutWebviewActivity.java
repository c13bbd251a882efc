/*
 * Adds a 15-second load timeout on top of WebviewActivity. A page start shows a progress dialog,
 * sets loadingInProgress and posts a delayed timeout message, and a page finish clears all three.
 * If the message fires while loading is still in progress, the page counts as failed and the web
 * view is blanked.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

/**
 * 具有资源加载超时的webview
 */

public class TimeOutWebviewActivity extends WebviewActivity{

    private final int timeoutMessageWhat = 1;
    private final int timeoutMillis = 15000;
    private Handler timeoutHandler;
    /**
     * True only between a successful page start and the next finish; the timeout handler ignores
     * its message while this is false.
     */
    private boolean loadingInProgress = false;

    private CommonProgressDialog loadingDialog;

    private void dismissLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onBackPressed() {
        // With no web view, back is ignored and the screen stays open.
        if(webView != null){
            if(webView.canGoBack() && !webView.getNotSaveHistory()){
                webView.goBack();
            }else{
                Intent intent = new Intent();
                // The screen closes with result -1 (RESULT_OK) and system.close set to true for
                // the caller.
                intent.putExtra("system.close",true);
                setResult(-1,intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeoutHandler = new TimeoutHandler();
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed and the handler dropped so that no message reaches a
        // destroyed activity.
        if(timeoutHandler != null && timeoutHandler.hasMessages(timeoutMessageWhat)){
            timeoutHandler.removeMessages(timeoutMessageWhat);
        }
        loadingInProgress = false;
        timeoutHandler = null;
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onPageFinished(boolean hasError) {
        super.onPageFinished(hasError);
        dismissLoadingDialog();
        if (hasError){
            ToastUtils.show(BaseApplication.getAppContext(), "资源加载失败，请重试");
        }

        if(timeoutHandler != null){
            // Removing the pending message here keeps a finished page from later being reported as
            // timed out.
            timeoutHandler.removeMessages(timeoutMessageWhat);
        }

        loadingInProgress = false;
    }

    @Override
    public void onPageStarted(boolean hasError) {
        super.onPageStarted(hasError);
        if(!hasError){

            loadingInProgress = true;

            // A dialog left from an earlier start is closed before the new one is shown.
            dismissLoadingDialog();
            loadingDialog = new CommonProgressDialog.Builder(this)
                    .setMessage1("资源加载中...")
                    .setTouchAble(true)
                    .show();

            if(timeoutHandler != null){
                timeoutHandler.sendEmptyMessageDelayed(timeoutMessageWhat,timeoutMillis);
            }

        }else{
            loadingInProgress = false;
            ToastUtils.show(BaseApplication.getAppContext(), "资源加载失败，请重试");
        }

    }

    @Override
    public void onTitleReceived(String title) {
        super.onTitleReceived(title);
    }

    private class TimeoutHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null){
                if(msg.what == timeoutMessageWhat && loadingInProgress){

                    // Reusing onPageFinished with an error closes the dialog, shows the failure
                    // toast, removes the message and clears loadingInProgress.
                    TimeOutWebviewActivity.this.onPageFinished(true);
                    if(TimeOutWebviewActivity.this.webView != null){
                        TimeOutWebviewActivity.this.webView.clearView();
                        TimeOutWebviewActivity.this.webView.clearAnimation();
                    }

                }
            }
        }
    }
}
