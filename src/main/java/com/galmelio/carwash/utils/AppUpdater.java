/*
 * Checks the server for a newer app version and hands update downloads to the system.
 * checkMyAppVersion sends a version request, and VersionCheckListener passes its result to the
 * stored UpdateCallback. updateMyApp opens the given URL in a viewer. DownloadReceiver is
 * registered by onResume and removed by onPause; when a finished download's id equals downloadId,
 * it opens the downloaded package and notifies completedListener. One shared instance holds the
 * callback, the request and both helpers, so each result goes to whichever callback was set last.
 */
package com.galmelio.carwash.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Request;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.AppInitResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUpdater {
    private static AppUpdater mInstance = null;
    private RequestManager requestQueue = null;
    private Request currentRequest = null;
    /**
     * Replaced on every checkMyAppVersion call and read by VersionCheckListener when the response
     * arrives, so the most recent caller receives it.
     */
    UpdateCallback callback = null;

    /**
     * Starts at -1; DownloadReceiver compares each completed download's id with this value.
     */
    long downloadId = -1;
    private DownloadManager downloadManager = null;

    DownloadCompleteListener completedListener = null;

    private final String apkFileName = "GuaGuaUpdate.apk";
    private RequestListener responseListener;
    private BroadcastReceiver downloadReceiver;


    /**
     * Both helpers keep a reference back to this instance so they can read callback, downloadId
     * and completedListener.
     */
    private AppUpdater() {
        responseListener = new VersionCheckListener(this);
        downloadReceiver = new DownloadReceiver(this);

    }

   /**
    * Does nothing unless the path ends in .apk; otherwise it starts a view activity for the file
    * URI, typed as an Android package archive so an installer can handle it.
    */
   final void openApk(Context context, String filePath) {

        if (filePath.toString().endsWith(".apk")) {
            Intent intent = new Intent();
            // 执行动作
            intent.setAction(Intent.ACTION_VIEW);
            // 执行的数据类型？
            intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public static interface UpdateCallback {
        public void getVersionInfo(Boolean success, String message,
                                   AppInitResponse obj);
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AppUpdater getInstance() {
        if (mInstance == null) {
            mInstance = new AppUpdater();
        }
        return mInstance;
    }

    /*
         * 获取更新信息
         */
    public synchronized void checkMyAppVersion(Context context,
                                               AppUpdater.UpdateCallback listener) {
        callback = listener;
        // A still-pending earlier check is cancelled before the new one starts, so the shared
        // callback is not left waiting on two requests.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }

        if (requestQueue == null) {
            requestQueue = new RequestManager();
        }
        // The request carries the installed version code, or 0 if it cannot be read, plus fixed
        // app-type and OS-type values.
        Map params = new HashMap();
        params.put("version", "" + this.getVersionCode(context
                .getApplicationContext()));
        params.put("apptype", "1");
        params.put("ostype", "1");
        // 19 为版本检查请求类型
        currentRequest = requestQueue.startRequest(context
                        .getApplicationContext(), 19,
                0, params, responseListener);
    }



    public int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException, which the catch swallows.
        int versionCode = 0;
        PackageManager _Manager = context.getPackageManager();
        try {
            PackageInfo _Info = _Manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = _Info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Unlike getVersionCode, a failed package lookup propagates to the caller here.
     */
    public String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不带额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is swallowed and
     * onPause can run even if onResume never did.
     */
    public void onPause(Context context) {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }


    /**
     * Pairs with onPause: registers downloadReceiver for both download completion and notification
     * clicks.
     */
    public void onResume(Context context) {
        IntentFilter intent = new IntentFilter();
        intent.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

        context.registerReceiver(downloadReceiver, intent);
    }


    public void setDownCompletedHandler(
            DownloadCompleteListener completedHandler) {
        completedListener = completedHandler;
    }


    /**
     * Hands the URL to whatever activity can view it, such as a browser.
     */
    public synchronized void updateMyApp(Context context, String url,
                                         String tiltle) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static interface DownloadCompleteListener {
        public void hasCompleted();
    }





}
