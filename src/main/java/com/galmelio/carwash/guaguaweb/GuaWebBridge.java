/*
 * Carries messages both ways between native code and a page in a WebView. Native sends go through
 * sendInternal, which assigns "objc_cb_N" callback ids. Messages are buffered until the first
 * onPageFinished, then flushed as calls to GuaGuaWebBridge._handleMessageFromObjC. The page
 * signals pending messages by navigating to a guaguawb URL, and shouldOverrideUrlLoading then
 * fetches its queue as JSON. handleReceivedMessages either resolves a stored response handler or
 * passes a request to a registered or default handler. Scripts always run on the activity's UI
 * thread through JavascriptExecutor.
 */
package com.galmelio.carwash.guaguaweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class GuaWebBridge {

  /**
   * Receives a request from the page. callback is null when the page expects no reply.
   */
  public interface MessageHandler {
    void request(Object data, ResponseHandler callback);
  }

  /**
   * Supplied to the constructor. Besides lifecycle events, it is the default handler for messages
   * with no handlerName, and it is asked to start activities for results.
   */
  public interface BridgeListener extends MessageHandler {

    void onPageStart();

    void onPageFinish();

    void onReceivedError();

    void onReceivedTitle(String title);

    void startActivityForResult(ActivityResultListener listener, Intent intent, int requestCode);
  }

  public interface ScriptResultCallback {

    void onReceiveValue(String value);
  }

  public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent intent);
  }

  /**
   * One bridge message in either direction. A request carries data, handlerName and optionally
   * callbackId. A reply carries responseId and responseData. Null fields are left out of the JSON.
   */
  class BridgeMessage {

     Object data = null;
     String callbackId = null;
     String handlerName = null;
     String responseId = null;
     Object responseData = null;

  }

  public interface ResponseHandler {

    void callback(Object data);
  }

  /**
   * Exposed to the page as GUAInterface. On old platforms it receives script results, keyed by the
   * string form of callbackCounter.
   */
  class JsBridgeInterface {

    /**
     * Each entry is removed on first delivery, so a key answers at most once. Unknown keys are
     * ignored.
     */
    Map<String, ScriptResultCallback> callbacks = new HashMap<String, ScriptResultCallback>();

    private JsBridgeInterface() {
    }

    public void addCallback(String key, ScriptResultCallback callback){
      callbacks.put(key, callback);
    }

    @JavascriptInterface
    public void onResultForScript(String key, String result) {
      logMessage(kTag, "onResultForScript: " + result);
      ScriptResultCallback callback = callbacks.remove(key);
      if (callback != null) {
        activity.runOnUiThread(new ResultDelivery(this, callback, result));
      }
    }
  }

  private static final String TAG = "GuaGuaWeb";

  /**
   * Scheme the page uses to signal native code. Navigation to any URL starting with it is blocked.
   */
  private static final String kCustomProtocolScheme = "guaguawb";
  /**
   * Marker in the signal URL meaning the page's queue holds messages.
   */
  private static final String kQueueHasMessage = "__GUAGUAWVJB_QUEUE_MESSAGE__";
  private static final String kTag = "GUA";
  private static final String kInterface = "GUAInterface";

  final WebView webView;
  private final BridgeListener bridgeListener;
  private final GuaguaWebViewClient webViewClient;
  private final BridgeChromeClient chromeClient;
  private final Activity activity;

  private BroadcastReceiver settingsReceiver;
  /**
   * Non-null until the first onPageFinished. While it is non-null, outgoing messages are buffered
   * here. Afterwards it stays null and sends go straight out.
   */
  private ArrayList<BridgeMessage> pendingMessages = null;
  /**
   * Maps "objc_cb_N" ids to the handlers awaiting a reply. An entry is removed when its reply
   * arrives.
   */
  private Map<String, ResponseHandler> pendingCallbacks = null;
  private Map<String, MessageHandler> handlers = null;
  private MessageHandler defaultHandler;

  /**
   * Shared counter. sendInternal uses it for callback ids and JavascriptExecutor for script-result
   * keys, so both draw from one rising sequence.
   */
  long callbackCounter = 0;
  JsBridgeInterface jsInterface = new JsBridgeInterface();

  public GuaWebBridge(WebView webView, Activity activity, BridgeListener bridgeListener) {
    this.webView = webView;
    this.activity = activity;
    this.bridgeListener = bridgeListener;
    // The null check comes after the assignments but before any client is built, so a null
    // argument fails before the WebView is touched.
    if ((this.webView == null) || (this.activity == null) || (this.bridgeListener == null)) {
      throw new NullPointerException();
    }
    this.chromeClient = new BridgeChromeClient(this);
    this.webViewClient = new GuaguaWebViewClient(this);
    pendingCallbacks = new HashMap<>();
    handlers = new HashMap<>();
    pendingMessages = new ArrayList<BridgeMessage>();
    defaultHandler = bridgeListener;
    setupWebView();
  }

  /**
   * Copies only the keys that are present. A JSONException stops copying at that point, and the
   * partly filled message is still returned.
   */
  private BridgeMessage parseMessage(JSONObject jsonMsg) {
    BridgeMessage message = new BridgeMessage();
    try {
      if (jsonMsg.has("callbackId")) {
        message.callbackId = jsonMsg.getString("callbackId");
      }
      if (jsonMsg.has("data")) {
        message.data = jsonMsg.get("data");
      }
      if (jsonMsg.has("handlerName")) {
        message.handlerName = jsonMsg.getString("handlerName");
      }
      if (jsonMsg.has("responseId")) {
        message.responseId = jsonMsg.getString("responseId");
      }
      if (jsonMsg.has("responseData")) {
        message.responseData = jsonMsg.get("responseData");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return message;
  }

  @SuppressLint("NewApi")
  private void setupWebView() {
    webView.setWebChromeClient(chromeClient);
    webView.setWebViewClient(this.webViewClient);
    // A scale of 0 leaves the WebView at its default zoom.
    webView.setInitialScale(0);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // Looks up setNavDump by reflection and invokes it only below Honeycomb on one manufacturer's
    // devices. Every failure is logged and ignored.
    try {
      Method gingerbread_getMethod = WebSettings.class.getMethod("setNavDump", boolean.class);
      FileLogger.d(TAG, "CordovaWebView is running on device made by: " + Build.MANUFACTURER);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && Build.MANUFACTURER.contains("HTC")) {
        gingerbread_getMethod.invoke(settings, true);
      }
    } catch (NoSuchMethodException e) {
      FileLogger.d(TAG, "We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
    } catch (IllegalArgumentException e) {
      FileLogger.d(TAG, "Doing the NavDump failed with bad arguments");
    } catch (IllegalAccessException e) {
      FileLogger.d(TAG, "This should never happen: IllegalAccessException means this isn't Android anymore");
    } catch (InvocationTargetException e) {
      FileLogger.d(TAG, "This should never happen: InvocationTargetException means this isn't Android anymore.");
    }
    settings.setSaveFormData(false);
    settings.setSavePassword(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setAllowFileAccessFromFileURLs(false);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(false);
    }

    // Enable database
    String databasePath = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    settings.setDatabaseEnabled(true);
    settings.setDatabasePath(databasePath);
    // Remote debugging of web contents is turned on only for debuggable builds on KitKat or later.
    if ((0 != (this.webView.getContext().getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        enableRemoteDebugging();
      }
    }
    settings.setGeolocationDatabasePath(databasePath);
    // Enable DOM storage
    settings.setDomStorageEnabled(true);
    // Enable built-in geolocation
    settings.setGeolocationEnabled(true);
    // Enable AppCache
    settings.setAppCacheMaxSize(5 * 1048576);
    settings.setAppCachePath(databasePath);
    settings.setAppCacheEnabled(true);
    settings.getUserAgentString();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

    // Registered once per bridge. destroy unregisters it.
    if (this.settingsReceiver == null) {
      this.settingsReceiver = new UserAgentReceiver(this, settings);
      webView.getContext().registerReceiver(this.settingsReceiver, intentFilter);
    }
    // The interface becomes visible to pages loaded after this call. The pre-KitKat script-result
    // path through onResultForScript needs it.
    webView.addJavascriptInterface(jsInterface, kInterface);

  }

  /**
   * Before the first page finishes, messages wait in pendingMessages. After that they are sent at
   * once.
   */
  void queueOrSend(BridgeMessage message) {
    if (pendingMessages != null) {
      this.pendingMessages.add(message);
    } else {
      flushMessage(message);
    }
  }

  void handleReceivedMessages(String result) {
    try {
      // The result must be a JSON array string. A JSON error abandons the rest of the batch, so no
      // later entry is handled.
      JSONArray messages = new JSONArray(result);
      for (int i = 0; i < messages.length(); ++i) {
        JSONObject jsonMsg = messages.getJSONObject(i);
        logMessage("RCVD", jsonMsg);
        BridgeMessage message = this.parseMessage(jsonMsg);
        // A message with responseId answers an earlier native call. Its handler is removed and
        // invoked once, and an unknown id is ignored.
        if (message.responseId != null) {
          ResponseHandler callback = pendingCallbacks.remove(message.responseId);
          if (callback != null) {
            callback.callback(message.responseData);
          }
        } else {
          // A request gets a reply channel only when the page sent a callbackId, so handlers must
          // cope with a null callback.
          ResponseCallback callback = null;
          if (message.callbackId != null) {
            final String callbackId = message.callbackId;
            callback = new ResponseCallback(this, callbackId);
          }
          MessageHandler handler;
          // A named request goes to its registered handler and is dropped if none matches. An
          // unnamed one goes to the default handler, the BridgeListener.
          if (message.handlerName != null) {
            handler = handlers.get(message.handlerName);
          } else {
            handler = defaultHandler;
          }
          if (handler != null) {
            handler.request(message.data, callback);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void enableRemoteDebugging() {
    try {
      WebView.setWebContentsDebuggingEnabled(true);
    } catch (IllegalArgumentException e) {
      FileLogger.d(TAG, "You have one job! To turn on Remote Web Debugging! YOU HAVE FAILED! ");
      e.printStackTrace();
    }
  }

  /**
   * Escapes the JSON so it can sit inside a single-quoted JavaScript string. Backslashes are
   * doubled first so the backslashes added next are not doubled again. Then quotes get a
   * backslash, for example {"a":"it's"} becomes {\"a\":\"it\'s\"}.
   */
  private void flushMessage(BridgeMessage message) {
    JSONObject jsonMsg = messageToJson(message);
    String msg = jsonMsg.toString().replaceAll("\\\\", "\\\\\\\\");
    msg = msg.replaceAll("\"", "\\\\\"");
    msg = msg.replaceAll("'", "\\\\'");
    msg = msg.replaceAll("\n", "\\\\\n");
    msg = msg.replaceAll("\r", "\\\\\r");
    msg = msg.replaceAll("\f", "\\\\\f");
    logMessage("SEND", msg);
    executeJavascript("GuaGuaWebBridge._handleMessageFromObjC('" + msg + "');");
  }

  private JSONObject messageToJson(BridgeMessage message) {
    JSONObject jsonMsg = new JSONObject();
    try {
      if (message.callbackId != null) {
        jsonMsg.put("callbackId", message.callbackId);
      }
      if (message.data != null) {
        jsonMsg.put("data", message.data);
      }
      if (message.handlerName != null) {
        jsonMsg.put("handlerName", message.handlerName);
      }
      if (message.responseId != null) {
        jsonMsg.put("responseId", message.responseId);
      }
      if (message.responseData != null) {
        jsonMsg.put("responseData", message.responseData);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonMsg;
  }

  /**
   * Asks the page for its queued messages and passes the returned string to QueueFetchCallback.
   */
  private void fetchQueue() {
    executeJavascript("GuaGuaWebBridge._fetchQueue()",
            new QueueFetchCallback(this));
  }

  /**
   * Log text is cut at 500 characters, and " [...]" marks a cut.
   */
  void logMessage(String tag, Object str) {
    String msg = String.valueOf(str);
    if (msg.length() > 500) {
      FileLogger.i(kTag, tag + ": " + msg.substring(0, 500) + " [...]");
    } else {
      FileLogger.i(kTag, tag + ": " + msg);
    }
  }

  private void sendInternal(Object data, ResponseHandler callback, String handlerName) {
    // A message with neither data nor a non-empty handler name is dropped without notice.
    if ((data == null) && ((handlerName == null) || (handlerName.length() == 0))) {
      return;
    }
    BridgeMessage message = new BridgeMessage();
    if (data != null) {
      message.data = data;
    }
    if (callback != null) {
      // The id is "objc_cb_" plus the pre-incremented counter, so with the counter at 4 the id is
      // "objc_cb_5".
      final String callbackId = "objc_cb_" + (++callbackCounter);
      pendingCallbacks.put(callbackId, callback);
      message.callbackId = callbackId;
    }
    if (handlerName != null) {
      message.handlerName = handlerName;
    }
    queueOrSend(message);
  }

  public void callHandler(String methodName) {
    callHandler(methodName, null, null);
  }

  public void callHandler(String methodName, Object data) {
    callHandler(methodName, data, null);
  }

  public void callHandler(String methodName, Object data, ResponseHandler callback) {
    sendInternal(data, callback, methodName);
  }

  public boolean canGoBack() {
    return this.webView.canGoBack();
  }

  public void clearCache() {
    this.webView.clearCache(true);
  }

  public void clearHistory() {
    this.webView.clearHistory();
  }

  public void destroy() {
    chromeClient.destroyLastDialog();
    // unregister the receiver
    if (settingsReceiver != null) {
      try {
        webView.getContext().unregisterReceiver(this.settingsReceiver);
      } catch (Exception e) {
        // Ignore
      }
    }

    this.webView.destroy();
  }

  public void executeJavascript(String js) {
    executeJavascript(js, null);
  }

  @SuppressLint("NewApi")
  public void executeJavascript(String js, ScriptResultCallback callback) {
    JavascriptExecutor executor = new JavascriptExecutor(this, js, callback);
    // Every script run is posted to the UI thread. Callers may use this from any thread, and the
    // script runs later, not during this call.
    this.activity.runOnUiThread(executor);
  }

  public Context getContext() {
    return this.activity;
  }

  public String getUrl() {
    return this.webView.getUrl();
  }

  public WebView getWebView() {
    return this.webView;
  }

  public boolean goBack() {
    boolean result = false;
    if (this.webView.canGoBack()) {
      this.webView.goBack();
      result = true;
    }
    return result;
  }

  public void loadUrl(String url) {
    Log.i("loadurl", url);
    this.webView.loadUrl(url);
  }

  /**
   * The add flag only appears in the log.
   */
  public void loadUrl(String url, boolean add) {
    Log.i("loadurl", url + "," + add);
    this.webView.loadUrl(url);
  }

  /**
   * The listener is told first. Then the bundled bridge script from assets is queued, and then
   * buffered messages, so the script runs before them on the UI thread. available() sizes the
   * buffer for the whole asset.
   */
  public void onPageFinished(WebView view, String url) {
    if (this.bridgeListener != null) {
      this.bridgeListener.onPageFinish();
    }
    try {
      InputStream inputStream = this.webView.getContext().getAssets().open("GuaGuaWebBridge.js.txt");
      int size = inputStream.available();
      byte[] buffer = new byte[size];
      inputStream.read(buffer);
      inputStream.close();
      this.executeJavascript(new String(buffer));
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The script is injected on every page finish, but buffered messages are flushed only on the
    // first one, because the buffer is then set to null.
    if (pendingMessages != null) {
      for (int i = 0; i < pendingMessages.size(); ++i) {
        flushMessage(pendingMessages.get(i));
      }
      pendingMessages = null;
    }
  }

  public void onPageStarted(WebView view, String url) {
    if (this.bridgeListener != null) {
      this.bridgeListener.onPageStart();
    }
  }

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (this.bridgeListener != null) {
      this.bridgeListener.onReceivedError();
    }
  }

  public void onReceivedTitle(String title) {
    if (this.bridgeListener != null) {
      this.bridgeListener.onReceivedTitle(title);
    }
  }

  public void registerHandler(String handlerName, MessageHandler messageHandlerk) {
    if (handlerName == null || handlerName.length() == 0 || messageHandlerk == null) {
      return;
    }
    handlers.put(handlerName, messageHandlerk);
  }

  public void send(Object data) {
    send(data, null);
  }

  public void send(Object data, ResponseHandler callback) {
    sendInternal(data, callback, null);
  }

  /**
   * Wraps the values as {"action": action, "data": param} and sends the object to the page's
   * default handler with no reply expected. A JSON error drops it without notice.
   */
  public void sendAction(String action, JSONObject param) {
    JSONObject data = new JSONObject();
    try {
      data.put("action", action);
      data.put("data", param);
      send(data);
    } catch (JSONException e) {

    }
  }

  public void setPaused(boolean b) {
    if (b) {
      this.webView.pauseTimers();
    } else {
      this.webView.resumeTimers();
    }
  }

  /**
   * Returns true, blocking the load, for any URL starting with the scheme. The queue is fetched
   * only if the marker appears after position 0.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean result = false;
    if (url.startsWith(kCustomProtocolScheme)) {
      result = true;
      if (url.indexOf(kQueueHasMessage) > 0) {
        fetchQueue();
      }
    }
    return result;
  }

  /**
   * Delegates to the listener, which owns the activity and later passes the result to the given
   * listener.
   */
  public void startActivityForResult(ActivityResultListener listener, Intent intent, int requestCode) {
    this.bridgeListener.startActivityForResult(listener, intent, requestCode);
  }

  public void stopLoading() {
    this.webView.stopLoading();
  }
}
