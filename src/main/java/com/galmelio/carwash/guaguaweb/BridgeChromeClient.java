/*
 * Routes page-level browser events from the WebView to the app. JavaScript alert, confirm and
 * prompt calls are passed to a DialogHandler, and small result-callback objects answer them later.
 * File uploads go out as activity requests through the bridge and return through result listeners
 * that feed the WebView's callback. The client also logs console output, raises database quotas,
 * grants geolocation, supplies a loading view for video and forwards page titles to the bridge.
 */
package com.galmelio.carwash.guaguaweb;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;

import com.galmelio.carwash.utils.AppUtils;

public class BridgeChromeClient extends WebChromeClient {

    /**
     * Quota given to every database-quota request: 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private long maxDatabaseSize = 100 * 1024 * 1024;
    private static final String LOG_TAG = "GuaGuaWebChromeClient";
    /**
     * Request code passed with every file-chooser and image-capture activity start.
     */
    private static final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * Created in the constructor from the bridge's context, so the bridge must already return a
     * context when this client is built.
     */
    private DialogHandler dialogHelper;
    /**
     * Built on the first request and reused after that.
     */
    private View loadingView;
    protected final GuaWebBridge bridge;

    public BridgeChromeClient(GuaWebBridge bridge) {
        this.bridge = bridge;
        this.dialogHelper = new DialogHandler(bridge.getContext());
    }

    public void destroyLastDialog() {
        this.dialogHelper.destroyLastDialog();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Built once: a vertical LinearLayout centred in a RelativeLayout parent, holding a single
        // centred ProgressBar.
        if (this.loadingView == null) {
            LinearLayout layout = new LinearLayout(this.bridge.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(layoutParameters);

            ProgressBar bar = new ProgressBar(this.bridge.getContext());
            LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barLayoutParams.gravity = Gravity.CENTER;
            bar.setLayoutParams(barLayoutParams);

            layout.addView(bar);
            loadingView = layout;
        }
        return loadingView;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

        // Logs and forwards only when the platform level is exactly 7. On any other level this
        // overload does nothing.
        if (android.os.Build.VERSION.SDK_INT == 7) {
            FileLogger.d(LOG_TAG, String.format("%s: Line %d : %s", sourceID, lineNumber, message));
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A message with null text is not logged, but it is still forwarded to the base
        // implementation.
        if (consoleMessage.message() != null)
            FileLogger.d(LOG_TAG, String.format("%s: Line %d : %s", consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message()));
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        FileLogger.d(LOG_TAG, String.format("onExceededDatabaseQuota estimatedSize: %d  currentQuota: %d  totalUsedQuota: %d", estimatedSize, currentQuota, totalUsedQuota));
        // Grants the fixed maximum whatever estimated size was asked for.
        quotaUpdater.updateQuota(this.maxDatabaseSize);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Grants location to the requesting origin without asking the user. Because retain is
        // false, the grant is not remembered and a later request from that origin is decided
        // again.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView the dialog is handled here. The page waits until
        // AlertResultCallback completes the JsResult.
        this.dialogHelper.showAlert(message, new AlertResultCallback(this, result));
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        this.dialogHelper.showConfirm(message, new ConfirmResultCallback(this, result));
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        // The page's default value goes to the dialog helper along with the message.
        // PromptResultCallback returns the entered text on confirm.
        this.dialogHelper.showPrompt(message, defaultValue,
                new PromptResultCallback(this, result));
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (this.bridge != null) {
            this.bridge.onReceivedTitle(title);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // createIntent builds the picker intent from the page's file-chooser parameters.
        Intent intent = fileChooserParams.createIntent();
        try {
            this.bridge.startActivityForResult(new FileChooserResultCallback(this, filePathsCallback), intent, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            FileLogger.w("No activity found to handle file chooser intent.", e);
            filePathsCallback.onReceiveValue(null);
        }
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The photo target is the app work directory, then a timestamp, then "_web.jpg". The URI
        // is kept so the result listener can fall back to it when the camera returns no data.
        String filePath = AppUtils.getWorkDir(this.bridge.getContext()) + AppUtils.getFullTimeStr() + "_web.jpg";
        Uri fileUri = Uri.fromFile(new File(filePath));
        Intent picCameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        picCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, "图片选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{picCameraIntent});
        this.bridge.startActivityForResult(new ImageCaptureResultCallback(this, fileUri, uploadMsg), chooserIntent, FILECHOOSER_RESULTCODE);
    }

}
