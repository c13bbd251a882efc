/*
 * Hosts the app's main screen: a drawer, a title bar, a bottom navigation fragment and one content
 * slot whose fragment is chosen by a page number. switchPage maps pages 1, 2, 5, 6 and 7 to a map
 * fragment or web fragments, reusing instances kept in fragmentCache and hiding or removing
 * whatever else sits in the content slot. onCreate starts the first requests through one
 * RequestManager with this activity as listener, so their results come back to onRequestFinish
 * keyed by flag, which closes the matching progress dialog, clears the in-flight request field and
 * toasts or reloads. The message list and the unrated order arrive separately; each sets its own
 * loaded flag and calls enject, which acts only once both are set. A server code of 60001 wipes
 * the stored session and opens login, except while the map page is showing.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;
import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.CouponEntity;
import com.galmelio.carwash.entity.InformationEntity;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.entity.WashETAEntity;
import com.galmelio.carwash.fragment.BaseFragment;
import com.galmelio.carwash.fragment.BottomNavigateFragment;
import com.galmelio.carwash.fragment.LeftMenuFragment;
import com.galmelio.carwash.fragment.OrderListFragment;
import com.galmelio.carwash.fragment.WashMapFragment;
import com.galmelio.carwash.guaguaweb.GuaWebBridge;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.guaguaweb.ui.WebUrlBuilder;
import com.galmelio.carwash.guaguaweb.ui.WebViewFragment;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.model.GpsManager;
import com.galmelio.carwash.model.MyLocation;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.AppMessageRequest;
import com.galmelio.carwash.request3.DeleteCarRequest;
import com.galmelio.carwash.request3.OrderPayRequest;
import com.galmelio.carwash.request3.ProfileRequest;
import com.galmelio.carwash.request3.ProfileResponse;
import com.galmelio.carwash.request3.RefundListener;
import com.galmelio.carwash.request3.UnratedOrderRequest;
import com.galmelio.carwash.utils.AppSettings;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.SharedPrefs;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.utils.UpdateManager;
import com.galmelio.carwash.widget.BottomNavigateItemLayout;
import com.galmelio.carwash.widget.CommonProgressDialog;
import com.galmelio.carwash.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own title bar clicks, request results from RequestManager, and layout callbacks
 * from the bottom navigation items through onLayout.
 */
public class MainActivity
  extends BaseActivity
  implements View.OnClickListener, RequestListener, BottomNavigateItemLayout.LayoutCallback
{
  private RelativeLayout rootLayout = null;
  DrawerLayout drawerLayout;
  private TitleLayout titleLayout;
  LeftMenuFragment mLeftMenu;
  /**
   * Built in onCreate and nulled in onDestroy; gotoCarLocatorActivity and gotoOrderSubmitActivity
   * post to it with what 3 and 19, and a failed profile load posts what 5 after two seconds.
   */
  private MainHandler communicateHandler = null;
  private FragmentManager fragmentManager = null;
  private RequestManager requestManager = null;
  /**
   * Page fragments by key ("main_map", "order_list", "property", "lovecar") so that switching back
   * reuses the same instance. onDestroy clears and nulls it, and switchPage rebuilds an empty map
   * if it finds null.
   */
  private Map<String, BaseFragment> fragmentCache = new HashMap();
  /**
   * Time of the last back press that showed the quit toast; a second press within 2000 ms of it
   * finishes the app.
   */
  private long lastBackPressTime = 0L;
  public final int mapTab = 1;
  public final int orderTab = 2;
  public final int serviceTab = 3;
  /**
   * 0 until the first switchPage; isMap treats 0 like map page 1, and switchPage returns early
   * when asked for the page already current.
   */
  private int currentPage = 0;
  /**
   * Non-null while the request is in flight; toRequestCoupon and requestUserProfile start a new
   * one only when their field is null, and onRequestFinish sets it back to null.
   */
  private Request couponRequest = null;
  private Request profileRequest = null;
  CommonProgressDialog locationDialog;
  private CommonProgressDialog couponDialog;
  private CommonProgressDialog profileDialog;
  private CommonProgressDialog payDialog;
  private CommonProgressDialog refundDialog;
  private int bottomMargin = 0;
  /**
   * Page to open on the next onResume when it differs from currentPage; onResume then resets it to
   * 0. Set to 1 when login or profile editing is cancelled.
   */
  private int pendingPage = 0;
  private CouponEntity selectedCoupon = null;
  private int unreadCount;
  private ArrayList<InformationEntity> informations;
  /**
   * Order id from the unrated-order result (flag 48); enject opens the comment page for it when it
   * is above 0 and not already in the stored comment set.
   */
  private int commentOrderId;
  private final int pageSize = 20;
  private final int requestTimeout = 15000;
  private final int retryDelay = 5000;
  private final int retryCount = 3;
  boolean initialized = false;
  GuaWebBridge webViewHelper;
  /**
   * Both flags must be true before enject does anything; each is set by its own result, in either
   * order.
   */
  private boolean orderInfoLoaded = false;
  private boolean messageInfoLoaded = false;
  /**
   * Guards startLoginActivityForResult so a burst of expired-login results opens one login screen,
   * until onActivityResult for request code 1 clears it.
   */
  private boolean loginPending;
  LocationCallback locationCallback = null;
  private final int requestFlags = 65537;
  private Handler handler;

  public MainActivity()
  {
    // The Handler constructor without a Looper binds to the looper of the thread that builds the
    // activity.
    this.handler = new Handler(new LocationFailHandler(this));
  }

  /**
   * Counts messages whose id is not in the stored click set and shows the count on the bottom bar
   * badge, hiding the badge at zero. Example: 5 messages with 3 ids clicked gives a badge of "2".
   * With no message list yet, the count stays 0 and the badge is left as it was.
   */
  private void updateUnreadMark()
  {
    this.unreadCount = 0;
    if (this.informations != null)
    {
      for (int i = 0; i < this.informations.size(); i++) {
        // The click set holds ids as strings, so the message id is turned into text before the
        // lookup.
        if (!AppSettings.getClickSet().contains(this.informations.get(i).getMessage_id() + ""))
          this.unreadCount += 1;
      }
      if (this.unreadCount != 0)
      {
        BottomNavigateFragment.tv_mark_info.setVisibility(View.VISIBLE);
        BottomNavigateFragment.tv_mark_info.setText(this.unreadCount + "");
      }
      else
      {
        BottomNavigateFragment.tv_mark_info.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows the fragment for page in the single content slot. Nothing happens before onCreate sets
   * fragmentManager or when the page is already current. Pages 2, 5 and 7 need a login and open
   * the login screen instead, leaving currentPage unchanged. A page number with no case sets
   * currentPage but, with no target, changes nothing on screen.
   */
  private void switchPage(int page)
  {
    if (this.fragmentManager == null)
      return;
    if (this.currentPage == page)
      return;
    if (((page == 2) || (page == 5) || (page == 7)) && (!AppUtils.isLogin(this)))
    {
      goToLogin();
      return;
    }
    // currentPage is set before the title is written, because setTitle with isMapTitle true draws
    // the map title only when currentPage is 1.
    this.currentPage = page;
    if (this.fragmentCache == null)
      this.fragmentCache = new HashMap();
    BaseFragment target = null;
    switch (page)
    {
    case 1:
      setTitle("车辆位置", true);

      // The cached map fragment gets onResume called directly, since hiding and showing it in a
      // transaction does not run its lifecycle callbacks.
      Fragment mapFragment = this.fragmentCache.get("main_map");
      if ((mapFragment != null) && ((mapFragment instanceof WashMapFragment)))
      {
        target = (WashMapFragment)mapFragment;

        ((WashMapFragment)target).onResume();
      }
      else
      {
        target = new WashMapFragment();
        this.fragmentCache.put("main_map", target);
      }
      break;
    case 2:
      setTitle("订单列表", false);

      Fragment orderListFragment = this.fragmentCache.get("order_list");
      if ((orderListFragment != null) && ((orderListFragment instanceof WebViewFragment)))
      {
        target = (WebViewFragment)orderListFragment;
      }
      else
      {
        // A new web fragment receives the last margin reported by onLayout through the
        // "bottom_margin" argument; a cached one keeps the margin it was built with.
        target = new WebViewFragment(
	 	  WebUrlBuilder.getWebUrl("order_list", null));
        this.fragmentCache.put("order_list", target);
        Bundle bd = new Bundle();
        bd.putInt("bottom_margin", bottomMargin);
        target.setArguments(bd);
      }
      break;
    case 5:
      setTitle("我的钱包", false);
      Fragment walletFragment = this.fragmentCache.get("property");
      if ((walletFragment != null) && ((walletFragment instanceof WebViewFragment)))
      {
        target = (WebViewFragment)walletFragment;
      }
      else
      {
        target = new WebViewFragment(	  
        WebUrlBuilder.getWebUrl("property_index", null)
        );

        this.fragmentCache.put("property", target);
        Bundle bd = new Bundle();
        bd.putInt("bottom_margin", bottomMargin);
        target.setArguments(bd);
      }

      break;
    case 6:
      setTitle("消息中心", false);
      Fragment newsFragment = this.fragmentCache.get("news");

      if ((newsFragment != null) && ((newsFragment instanceof WebViewFragment)))
      {
        target = (WebViewFragment)newsFragment;
      }
      else
      {
        // Joins every clicked message id with commas and passes the result as "have_read", e.g.
        // ids {3, 7} give "3,7" in set order; an empty set gives "".
        HashMap<String, String> map = new HashMap();
        Set<String> clickSet = AppSettings.getClickSet();
        StringBuffer buffer = new StringBuffer();
        for (String messageid : clickSet)
        {
          buffer.append(messageid + ",");
        }
        String id = buffer.toString().endsWith(",") ? buffer.toString().substring(0, buffer.length() - 1) : "";
        map.put("have_read", id);
        target = new WebViewFragment(	  
      	  	  WebUrlBuilder.getWebUrl("message", map)
      	  	  );

        Bundle bd = new Bundle();
        bd.putInt("bottom_margin", bottomMargin);
        target.setArguments(bd);
      }
      break;
    case 7:
      setTitle("我的爱车", false);
      Fragment loveCarFragment = this.fragmentCache.get("lovecar");

      if ((loveCarFragment != null) && ((loveCarFragment instanceof WebViewFragment)))
      {
        target = (WebViewFragment)loveCarFragment;
      }
      else
      {
        target = new WebViewFragment(
        WebUrlBuilder.getWebUrl("new_car_list", null));
        this.fragmentCache.put("lovecar", target);
        Bundle bd = new Bundle();
        bd.putInt("bottom_margin", bottomMargin);
        target.setArguments(bd);
      }
    }

    if (target != null)
    {
      FragmentTransaction transaction = this.fragmentManager.beginTransaction();
      // Clears the content slot first: fragments that ask to be held (isNeedHold) are only hidden
      // so their state survives, and the rest are removed.
      List<Fragment> fragments = this.fragmentManager.getFragments();
      if ((fragments != null) && (!fragments.isEmpty()))
      {
        for (Fragment fragment : fragments)
        {
          if ((fragment instanceof BaseFragment)) {
            if (fragment.getId() == R.id.content_fragment) {
              BaseFragment destBaseFragment = (BaseFragment)fragment;
              if (destBaseFragment.isNeedHold())
                transaction.hide(fragment);
              else
                transaction.remove(fragment);
            }
          }
        }
      }
      // A cached fragment that is still attached is shown again; otherwise it is added to the
      // content slot.
      if (target.isAdded())
      {
        transaction.show(target);
      }
      else transaction.add(R.id.content_fragment, target);

      // commitAllowingStateLoss lets a switch go through even after onSaveInstanceState, at the
      // cost of the change being lost if the activity state is later restored.
      transaction.commitAllowingStateLoss();
      updateBottomButtonState(page);
    }
  }

  /**
   * Null-safe close used for every progress dialog here; a dialog that is already gone is left
   * alone.
   */
  void dismissDialog(CommonProgressDialog dialog)
  {
    if ((dialog != null) && (dialog.isShowing())) {
      dialog.dismiss();
      Log.e("MainActivity", "dismiss");
    }
  }

  /**
   * Loads the H5 base URL into a WebView that is not attached to any layout here, wrapped by
   * GuaWebBridge; onDestroy destroys the bridge.
   */
  private void initWebView() {
    WebView web = new WebView(this);
    this.webViewHelper = new GuaWebBridge(web, this, new MainWebListener(this));
    this.webViewHelper.loadUrl(AppConstant.h5_base_url + "#gg=1&");
  }

  private void updateBottomButtonState(int page)
  {
    BottomNavigateFragment fragment = getBottomFragment();
    if (fragment != null)
      fragment.setButtonState(page);
  }

  private void initDrawer()
  {
    this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawerlayout));
    // A swipe cannot open the drawer.
    this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    this.drawerLayout.setDrawerListener(new DrawerStateListener(this));
  }

  /**
   * Must run after initDrawer and after onCreate sets fragmentManager, since it hands the drawer
   * to the menu and commits through fragmentManager.
   */
  private void initLeftMenu()
  {
    this.mLeftMenu = new LeftMenuFragment();
    this.mLeftMenu.setDrawerLayout(this.drawerLayout);
    this.fragmentManager.beginTransaction().replace(R.id.frag_leftmenu, this.mLeftMenu).commit();
  }

  private void initTitleBar()
  {
    this.titleLayout = ((TitleLayout)findViewById(R.id.titleLayout));
    this.titleLayout.setLeftImage(R.drawable.mine);
    // currentPage is still 0 at this point, so this map-title call only clears the right title;
    // the map title is drawn when switchPage(1) runs at the end of onCreate.
    setTitle("停车位置", true);
    this.titleLayout.setLeftClickListener(new DrawerToggleListener(this));
    // The whole title bar also sends clicks to onClick, which opens the server settings screen.
    this.titleLayout.setOnClickListener(this);
  }

  /**
   * Opens login without asking for a result, unlike startLoginActivityForResult, so
   * onActivityResult hears nothing and loginPending is left untouched.
   */
  final void goToLogin()
  {
    Intent intent = new Intent();
    intent.setClass(this, LoginActivity.class);
    startActivity(intent);
  }

  /**
   * Returns null when fragmentManager is unset or the bottom slot holds no BottomNavigateFragment;
   * callers then skip their update.
   */
  private BottomNavigateFragment getBottomFragment()
  {
    if (this.fragmentManager != null)
    {
      Fragment fragment = this.fragmentManager.findFragmentById(R.id.bottom_navigate_fragment);
      if ((fragment != null) && ((fragment instanceof BottomNavigateFragment)))
        return (BottomNavigateFragment)fragment;
    }
    return null;
  }

  /**
   * Answers at once with GpsManager's estimated location rather than waiting for a new fix: it
   * closes the location dialog and passes true with that location. The callback is stored in
   * locationCallback; a null callback gets nothing.
   */
  public void checkCollectGps(LocationCallback callback)
  {
    locationCallback = callback;
    MyLocation loc = GpsManager.getInstance().getEstimateLoc();
    dismissDialog(locationDialog);
    if(locationCallback != null)
    {
      locationCallback.pass(true, loc.getLocation());
    }
  }

  public void deleteCarInfo(CarInfoEntity carInfoEntity)
  {
    // A null entity does nothing. Id 28 takes its params as a Map, the car under "id".
    if (carInfoEntity != null)
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("id", carInfoEntity.getId() + "");
      // The result comes back to onRequestFinish under flag 28, where code 0 reloads the profile
      // with a dialog and any other code is toasted.
      this.requestManager.startRequest(getApplicationContext(), 28, 1, params, this);
    }
  }

  // Once both the message list and the unrated order are known, pops up new messages and the comment page.
  public void enject()
  {
    if ((this.orderInfoLoaded) && (this.messageInfoLoaded))
    {
      ArrayList infoList = new ArrayList();
      Set<String> clickSet = AppSettings.getClickSet();
      // maxUid starts at the stored uid, so the stored value never goes down. Example: stored uid
      // 10 and messages with uids 9, 12 and 15 pop up 12 and 15, and 15 is stored.
      int maxUid = AppSettings.getInfoUid();
      for (int i = 0; (informations != null) && (i < informations.size()); i++)
      {
        if (informations.get(i).getUid() > AppSettings.getInfoUid()) {
          infoList.add((InformationEntity)this.informations.get(i));
        }
        if (informations.get(i).getUid() >= maxUid) {
          maxUid = informations.get(i).getUid();
        }
        Log.e("------------->", informations.get(i).getMessage_id() + "");
      }
      // Saved before the pop-up starts, so each message pops up at most once.
      AppSettings.setInfoUid(maxUid);

      if (infoList.size() != 0)
      {
        Intent intent = new Intent(this, InformationEjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ejectSet", infoList);
        intent.putExtra("setBundle", bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, 0);
      }
      updateUnreadMark();
      // The comment page is skipped for ids already in the comment set, and the id is added either
      // way, so it opens at most once per order.
      if (commentOrderId > 0)
      {
        Set<String> set = AppSettings.getCommentSet();
        if (!set.contains(commentOrderId+"")) {
          HashMap<String,String> datas = new HashMap<String,String>();
          datas.put("orderid",commentOrderId+"");
      	  BaseWebViewActivity.startWebActivity(this,
    		  WebUrlBuilder.getWebUrl("order_addcomment",datas));
        }

        set.add(commentOrderId + "");
        AppSettings.setCommentSet(set);
      }
    }
  }

  /**
   * Returns the location with the lowest accuracy value; on a tie the earlier item is kept. A null
   * or empty list gives null.
   */
  public AMapLocation getAccuratestPoint(ArrayList<MyLocation> datas)
  {
    AMapLocation loc = null;
    if ((datas == null) || (datas.size() == 0))return null;
    for (MyLocation item : datas)
    {
      if (loc == null)
      {
        loc = item.getLocation();
      }
      else if (item.getAccuracy() < loc.getAccuracy())
        loc = item.getLocation();
    }
    return loc;
  }

  public MainHandler getCommunicateHandler()
  {
    return this.communicateHandler;
  }

  /**
   * Returns false when the bottom fragment is absent.
   */
  public boolean getCouponInitAndSet()
  {
    BottomNavigateFragment fragment = getBottomFragment();
    if (fragment != null)
      return fragment.getCouponInitAndSet();
    return false;
  }

  /**
   * Packs the map state into a Map and posts it to communicateHandler as what 3, so the work runs
   * later on that handler's looper rather than here. The keys "loc", "coupon", "center", "eta" and
   * "showmsg" are what its receiver reads.
   */
  public void gotoCarLocatorActivity(AMapLocation loc, CouponEntity coupon, LatLng curLocPoint, WashETAEntity eta, boolean showRefreshCoupon)
  {
    Map data = new HashMap();
    data.put("loc", loc);
    data.put("coupon", coupon);
    data.put("center", curLocPoint);
    data.put("eta", eta);
    data.put("showmsg", showRefreshCoupon);
    this.communicateHandler.sendMessage(this.communicateHandler.obtainMessage(3, data));
  }

  /**
   * Same as gotoCarLocatorActivity but posts what 19, with the address under "location" and the
   * extra service id boxed as an Integer under "valueaddId".
   */
  public void gotoOrderSubmitActivity(AMapLocation loc, CouponEntity coupon, LatLng curLocPoint, WashETAEntity eta, String address, int valueAdd)
  {
    Map data = new HashMap();
    data.put("loc", loc);
    data.put("coupon", coupon);
    data.put("center", curLocPoint);
    data.put("eta", eta);
    data.put("location", address);
    data.put("valueaddId", Integer.valueOf(valueAdd));
    this.communicateHandler.sendMessage(this.communicateHandler.obtainMessage(19, data));
  }

  /**
   * True on the map page and before any page is shown; onRequestFinish uses it to skip the
   * expired-login reset.
   */
  public boolean isMap()
  {
    return (this.currentPage == 1) || (this.currentPage == 0);
  }

  /**
   * Acts only while the map page is current, so a hidden map fragment is not asked to update.
   */
  public void notifyMapFragmentEta()
  {
    if ((this.currentPage == 1) && (this.fragmentCache != null))
    {
      WashMapFragment fragment = (WashMapFragment)this.fragmentCache.get("main_map");
      if (fragment != null)
        fragment.notifyUpdateEta();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 1:
      // Clearing loginPending lets startLoginActivityForResult open the login screen again.
      this.loginPending = false;
      if (resultCode == RESULT_OK)
      {
        ProfileEntity.getInstance().setPhoneNumber(
          SharedPrefs.readString(this, "user_account", null));
        // After a successful login, the profile loads with a dialog only on page 4, and silently
        // elsewhere.
        if (this.currentPage == 4) {
          requestUserProfile(true);
        }
        else requestUserProfile(false);
      }
      else
      {
        // Login was cancelled: onResume, which runs after this callback, will switch to the map
        // page through pendingPage.
        this.pendingPage = 1;
      }
      break;
    case 2:
      if (resultCode == RESULT_OK)
      {
        requestUserProfile(true);
      }
      else
      {
        // On cancel, the code falls back to the map only when the profile is not marked full and
        // page 4 is current.
        if ((SharedPrefs.readBoolean(BaseApplication.getAppContext(), "galmelio_profile_full", false)) || 
          (this.currentPage != 4))
          break;
        this.pendingPage = 1;
      }

      break;
    case 3:
      if ((resultCode != RESULT_OK) || (this.currentPage != 1))
        break;
      // The coordinates default to 0.0 when the extras are missing; the cached map fragment is
      // then moved to the picked point.
      double longitude = data.getDoubleExtra("poi_Longitude", 0.0D);
      double latitude = data.getDoubleExtra("poi_Latitude", 0.0D);
      WashMapFragment mapFragment = (WashMapFragment)this.fragmentCache.get("main_map");
      mapFragment.refreshLocation(longitude, latitude);
    }
  }

  @Override
  public void onBackPressed()
  {
    // Pops the fragment back stack twice, once queued and once immediately, without calling super,
    // so back never closes the activity directly. The first press shows a quit toast and a second
    // within 2 s calls finishAll. Example: presses at 0 and 1500 ms quit, while presses at 0 and
    // 2500 ms show the toast again and restart the window.
    long currentTime = System.currentTimeMillis();
    this.fragmentManager.popBackStack();
    this.fragmentManager.popBackStackImmediate();
    if (currentTime - this.lastBackPressTime > 2000L) {
      this.lastBackPressTime = currentTime;
      ToastUtils.show(this, 
        String.format(getString(
        R.string.quit_app_string), new Object[] { getString(
        R.string.app_name) }));
    }
    else finishAll();
  }

  @Override
  public void onClick(View view)
  {
    if (view == this.titleLayout) {
      ServerSettingActivity.goServerSettingActivity(this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Order matters: communicateHandler, fragmentManager and requestManager must exist before the
    // requests and the init calls that use them, and switchPage(1) runs last because it needs the
    // title bar and fragmentManager.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);

    initWebView();
    UpdateManager.getInstance().checkMyAppVersion(false, this, null);
    this.communicateHandler = new MainHandler(this);
    this.fragmentManager = getSupportFragmentManager();
    this.requestManager = new RequestManager();
    // Flags 46 and 48 are the message list and the unrated order that feed enject through
    // onRequestFinish.
    this.requestManager.startRequest(this, 46, 0, new JSONObject(), this);
    this.requestManager.startRequest(this, 48, 0, new JSONObject(), this);
    this.requestManager.startRequest(this, 53, 0, new HashMap(), this);
    this.requestManager.startRequest(this, 54, 0, new HashMap(), this);
    initDrawer();
    initTitleBar();
    initLeftMenu();
    // On a logged-in start, the stored account number is copied into the shared profile before any
    // profile request returns.
    if (AppUtils.isLogin(getApplicationContext()))
    { 
    	ProfileEntity.getInstance().setPhoneNumber(SharedPrefs.readString(getApplicationContext(), "user_account", "")); 
    }

    switchPage(1);

  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs)
  {
    return super.onCreateView(name, context, attrs);
  }

  @Override
  protected void onDestroy()
  {
    // Tears down in order: location listeners, pending requests, queued handler messages, cached
    // fragments and open dialogs, then the web bridge. onLayout and notifyMapFragmentEta check
    // fragmentCache for null and so do nothing after this.
    super.onDestroy();
    GpsManager.getInstance().removeAllLocationChangedEvent();
    if (this.requestManager != null) {
      this.requestManager.destroy();
    }
    this.requestManager = null;
    if (this.communicateHandler != null)
      this.communicateHandler.removeCallbacksAndMessages(null);
    this.communicateHandler = null;
    if (this.fragmentCache != null)
      this.fragmentCache.clear();
    this.fragmentCache = null;
    dismissDialog(this.locationDialog);
    dismissDialog(this.couponDialog);
    dismissDialog(this.profileDialog);
    dismissDialog(this.payDialog);
    dismissDialog(this.refundDialog);
    if (this.webViewHelper != null)
      this.webViewHelper.destroy();
  }

  /**
   * Called by the bottom navigation layout with its margin; the margin is passed to the cached map
   * fragment and stored for web fragments built later. If no map fragment is cached yet, the
   * margin is not stored. The parameter shadows the field, hence this.bottomMargin.
   */
  @Override
  public void onLayout(int top, int bottomMargin)
  {
    if ((this.fragmentCache != null) && (this.fragmentCache.containsKey("main_map")))
    {
      Fragment frag = (Fragment)this.fragmentCache.get("main_map");
      ((WashMapFragment)frag).reLayoutMap(bottomMargin);
      this.bottomMargin = bottomMargin;
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A new intent with "webview_use_case_balance" true returns to the map page; the static flag
    // is reset at once so it does not linger, and switchPage does nothing if the map is already
    // showing.
    WebviewActivity.USE_CASH_BALANCE = intent
      .getBooleanExtra("webview_use_case_balance", false);
    if (WebviewActivity.USE_CASH_BALANCE) {
      WebviewActivity.USE_CASH_BALANCE = false;
      switchPage(1);
    }
  }

  @Override
  protected void onPause()
  {
    // Toasts are cancelled only when the activity is finishing, so they outlive a plain pause.
    super.onPause();
    if (isFinishing())
      ToastUtils.cancel();
  }

  @Override
  public void onRequestFinish(int flag, boolean success, final ApiRequest data, String error)
  {
    // A 60001 code is handled before any flag logic: the flag's dialog and request field are
    // cleared, flags 46 and 48 still mark their data as loaded and call enject so it is not held
    // back, and the rest of the result is ignored.
    if ((data != null) && (60001 == data.getCode())) {
      switch (flag) {
	      case 7:	
	        dismissDialog(this.profileDialog);
	        this.profileRequest = null;
	        break;
	      case 13:
	        dismissDialog(this.couponDialog);
	        this.couponRequest = null;
	        break;
	      case 16:
	        dismissDialog(this.payDialog);
	        break;
	      case 17:
	        dismissDialog(this.refundDialog);
	        break;
	      case 26:
	        dismissDialog(this.profileDialog);
	        this.profileRequest = null;
	        break;
	      case 46:
	        this.messageInfoLoaded = true;
	        enject();
	        dismissDialog(this.payDialog);
	        break;
	      case 48:
	        this.orderInfoLoaded = true;
	        enject();
	        dismissDialog(this.payDialog);
	        break;
	      default:
	        break;
      }
      // On the map page (or before any page is shown) an expired login is ignored silently. On any
      // other page the stored session keys, login flag and profile are wiped and the login screen
      // is opened.
      if (!isMap())
      {
        ToastUtils.show(this, "登录已经失效，请重新登录！");
        SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_id");
        SharedPrefs.delete(BaseApplication.getAppContext(), "session");
        SharedPrefs.delete(BaseApplication.getAppContext(), "user_account");
        SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_profile_full");
        SharedPrefs.delete(BaseApplication.getAppContext(), "key_user_Login");
        ProfileEntity.getInstance().setProfileEntityNull();
        startLoginActivityForResult();
        return;
      }
      return;
    }
    switch (flag) {
    case 7:
      dismissDialog(this.profileDialog);
      this.profileRequest = null;

      // Flag 7 is the profile request. Code 40009 marks the profile as not full and, on page 4,
      // opens the profile editor with a toast.
      if (success)
        if ((data != null) && ((data instanceof ProfileResponse)))
        {
          int code = data.getCode();
          if (code == 40009) {
            if (this.currentPage == 4) {
              startEditProfileActivityForResult();
              ToastUtils.show(BaseApplication.getAppContext(), "用户信息不全，请编辑用户信息！");
            }
            SharedPrefs.write(
              BaseApplication.getAppContext(), 
              "galmelio_profile_full", false);
          }
          else if (code == 60001) {
            ToastUtils.show(this, "登录已经失效，请重新登录！");
            SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_id");
            SharedPrefs.delete(BaseApplication.getAppContext(), "session");
            SharedPrefs.delete(BaseApplication.getAppContext(), "user_account");
            SharedPrefs.delete(BaseApplication.getAppContext(), 
              "galmelio_profile_full");
            SharedPrefs.delete(BaseApplication.getAppContext(), "key_user_Login");
            ProfileEntity.getInstance().setProfileEntityNull();
            startLoginActivityForResult();
          } else {
            ToastUtils.show(this, "获取用户信息失败！");
          }

        }
        else
        {
          // A success without a ProfileResponse toasts the failure and, if the shared profile
          // still has empty fields, posts what 5 to communicateHandler after 2 s.
          ToastUtils.show(this, "获取用户信息失败！");
          if (ProfileEntity.getInstance().isProfileEntityHasNull()) {
            this.communicateHandler.sendEmptyMessageDelayed(5, 2000L);
          }
        }
      else if ((error != null) && (!error.equalsIgnoreCase("")))
        ToastUtils.show(BaseApplication.getAppContext(), error);
      break;
    case 16:
      dismissDialog(this.payDialog);

      if (success)
      {
        // After a pay result, a visible OrderListFragment found under tag "order_list" reloads
        // with true. Code 0 toasts success and leaves the switch through break; any other result
        // falls through to the failure toast.
        if (this.fragmentManager != null)
        {
          Fragment found = this.fragmentManager.findFragmentByTag("order_list");
          if ((found != null) && 
            (found.isVisible()) && 
            ((found instanceof OrderListFragment))) {
            ((OrderListFragment)found).loadOrderList(true);
          }
        }
        if ((success) && 
          (data != null) && ((data instanceof OrderPayRequest)))
        {
          if (data.getCode() == 0)
          {
            ToastUtils.show(getApplicationContext(), "付款成功!");

            break;
          }
        }

        ToastUtils.show(getApplicationContext(), "付款失败，请稍后重试!");
      }
      else if ((error != null) && (!error.equalsIgnoreCase("")))
        ToastUtils.show(BaseApplication.getAppContext(), error);
      break;
    case 17:
      dismissDialog(this.refundDialog);
      if (success)
      {
        // Same flow as payment, but the order list reloads with false and the result must be a
        // RefundListener with code 0.
        if (this.fragmentManager != null)
        {
          Fragment temp = this.fragmentManager.findFragmentByTag("order_list");
          if ((temp != null) && 
            (temp.isVisible()) && 
            ((temp instanceof OrderListFragment))) {
            ((OrderListFragment)temp).loadOrderList(false);
          }
        }
        if ((data != null) && ((data instanceof RefundListener)))
        {
          if (data.getCode() == 0)
          {
            ToastUtils.show(getApplicationContext(), "退款成功!");

            break;
          }
        }

        ToastUtils.show(getApplicationContext(), "退款失败，请稍后重试!");

      }
      else if ((error != null) && (!error.equalsIgnoreCase("")))
        ToastUtils.show(BaseApplication.getAppContext(), error);
      break;
    case 26:
      dismissDialog(this.profileDialog);
      this.profileRequest = null;
      // Flag 26 follows the flag 7 flow but expects a ProfileRequest, and on page 4 with code
      // 40009 it calls startEditCarInfoActivityForResult.
      if (success)
        if ((data != null) && ((data instanceof ProfileRequest)))
        {
          int code = data.getCode();
          if (code == 40009) {
            if (this.currentPage == 4) {
              startEditCarInfoActivityForResult(null);
              ToastUtils.show(BaseApplication.getAppContext(), "用户信息不全，请编辑用户信息！");
            }
            SharedPrefs.write(
              BaseApplication.getAppContext(), 
              "galmelio_profile_full", false);
          }
          else if (code == 60001) {
            ToastUtils.show(this, "登录已经失效，请重新登录！");
            SharedPrefs.delete(BaseApplication.getAppContext(), "galmelio_id");
            SharedPrefs.delete(BaseApplication.getAppContext(), "session");
            SharedPrefs.delete(BaseApplication.getAppContext(), "user_account");
            SharedPrefs.delete(BaseApplication.getAppContext(), 
              "galmelio_profile_full");
            SharedPrefs.delete(BaseApplication.getAppContext(), "key_user_Login");
            ProfileEntity.getInstance().setProfileEntityNull();
            startLoginActivityForResult();
          } else {
            ToastUtils.show(this, "获取用户信息失败！");
          }

        }
        else
        {
          ToastUtils.show(this, "获取用户信息失败！");
          if (ProfileEntity.getInstance().isProfileEntityHasNull()) {
            this.communicateHandler.sendEmptyMessageDelayed(5, 2000L);
          }
        }
      else if ((error != null) && (!error.equalsIgnoreCase("")))
        ToastUtils.show(BaseApplication.getAppContext(), error);
      break;
    case 28:
      if (success)
        if ((data != null) && ((data instanceof DeleteCarRequest)))
        {
          int code = data.getCode();
          if (code == 0)
            requestUserProfile(true);
          else
            ToastUtils.show(this, "删除失败！" + code);
        }
        else
        {
          ToastUtils.show(this, "删除失败！");
        }
      else {
        if ((error == null) || (error.equalsIgnoreCase("")))
          break;
        ToastUtils.show(BaseApplication.getAppContext(), error);
      }
      break;
    case 46:
      // Only a successful AppMessageRequest with code 0 stores the list and marks it loaded;
      // otherwise the flag stays false and enject keeps waiting.
      if (!success)
        break;
      if ((data == null) 
        || (!(data instanceof AppMessageRequest)) 
        || (data.getCode() != 0)) 
    	  break;
      this.messageInfoLoaded = true;
      this.informations = ((AppMessageRequest)data).banners;
      enject();
      break;
    case 48:
      if (!success)
        break;
      // Only a successful UnratedOrderRequest with code 0 records the order id and marks it
      // loaded.
      if ((data == null) 
        || (!(data instanceof UnratedOrderRequest)) 
        || (data.getCode() != 0)) 
    	  break;
      this.commentOrderId = ((UnratedOrderRequest)data).orderId;
      this.orderInfoLoaded = true;
      enject();

    }
  }

  @Override
  protected void onResume()
  {
    // The badge is recounted on every resume, so messages read on other screens clear it. A
    // finished order (static ORDER_SUCCESS) takes priority over pendingPage and jumps to the order
    // list; pendingPage is reset to 0 either way.
    updateUnreadMark();
    // Paired with onSaveInstanceState, which sets it false; toChangeUI switches pages only while
    // it is true.
    BaseApplication.setIsMainActivityActive(true);
    if (OrderSuccessActivity.ORDER_SUCCESS) {
      OrderSuccessActivity.ORDER_SUCCESS = false;
      switchPage(2);
    } else if ((this.pendingPage != 0) && (this.pendingPage != this.currentPage)) {
      switchPage(this.pendingPage);
    }
    this.pendingPage = 0;
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    BaseApplication.setIsMainActivityActive(false);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  /**
   * With remindUser, a fresh dialog replaces any open one, but a new request starts only when none
   * is in flight; any exception is swallowed.
   */
  public void requestUserProfile(boolean remindUser)
  {
    try {
      if (remindUser)
      {
        dismissDialog(this.profileDialog);
        this.profileDialog = new CommonProgressDialog.Builder(this)
          .setMessage1("正在获取用户信息...")
          .show();
      }

      if (this.profileRequest == null)
        startRequestUserProfile(7, 0, new HashMap());
    } catch (Exception e) {
    }
  }

  /**
   * Shows or hides the bottom navigation fragment; does nothing if it is absent.
   */
  public void setBottomFragmentVisible(boolean visible) {
    if (this.fragmentManager != null)
    {
      FragmentTransaction transaction = this.fragmentManager.beginTransaction();
      Fragment fragment = this.fragmentManager.findFragmentById(R.id.bottom_navigate_fragment);
      if ((fragment != null) && ((fragment instanceof BottomNavigateFragment)))
      {
        if (visible)
          transaction.show(fragment);
        else
          transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
      }
    }
  }

  public void setRightTitle(String title, View.OnClickListener clickListener)
  {
    if (this.titleLayout != null)
    {
      this.titleLayout.setRightTitle(title);
      this.titleLayout.setRightClickListener(clickListener);
    }
  }

  /**
   * Sets the title text and click handler without touching the subtitle or drawables, unlike
   * setTitle(String, boolean).
   */
  public void setTitle(String title, View.OnClickListener titleClickListener)
  {
    if (this.titleLayout != null)
    {
      this.titleLayout.setTitle(title);
      this.titleLayout.setTitleClickListener(titleClickListener);
    }
  }

  /**
   * Map titles are drawn only when currentPage is 1: the title gets a right-hand drawable, the
   * subtitle "车辆位置" gets a position icon, and title clicks go to OpenPoiSearchListener. Off page
   * 1, a map-title call only clears the right title. Other titles clear the subtitle, the
   * drawables and the title click.
   */
  public void setTitle(String title, boolean isMapTitle)
  {
    if (this.titleLayout != null)
    {
      setRightTitle("", null);
      if (isMapTitle)
      {
        if (this.currentPage == 1)
        { this.titleLayout.setTitle(title);

          this.titleLayout.setSubTitle("车辆位置");

          this.titleLayout.setSubTitleCompoundDrawables(R.drawable.title_position, 0, 0, 0, 2);
          this.titleLayout.setTitleCompoundDrawables(0, 0, R.drawable.title_sanjiao, 0, 2);
          this.titleLayout.setTitleClickListener(new OpenPoiSearchListener(this));
        }
      }
      else
      {
        this.titleLayout.setTitle(title);
        this.titleLayout.hideSubTitle();
        this.titleLayout.setTitleCompoundDrawables(0, 0, 0, 0, 0);
        this.titleLayout.setTitleClickListener(null);
      }
    }
  }

  public void startEditCarInfoActivityForResult(CarInfoEntity carInfoEntity)
  {
  }

  public void startEditProfileActivityForResult()
  {
  }

  public void startGoToWebViewActivity(String url)
  {
    BaseWebViewActivity.startWebActivity(this, url);
  }

  /**
   * synchronized together with loginPending, so overlapping expired-login results open one login
   * screen; request code 1 brings the outcome back to onActivityResult.
   */
  public synchronized void startLoginActivityForResult() {
    if (!this.loginPending) {
      this.loginPending = true;
      Intent intent = new Intent();
      intent.setClass(this, LoginActivity.class);
      startActivityForResult(intent, 1);
    }
  }

  /**
   * Replaces any open pay dialog, then starts flag 16; case 16 in onRequestFinish closes the
   * dialog.
   */
  public void startPayOrder(HashMap<String, String> datas)
  {
    dismissDialog(this.payDialog);
    this.payDialog = new CommonProgressDialog.Builder(this)
      .setMessage1("正在支付...")
      .show();
    this.requestManager.startRequest(this, 16, 1, datas, this);
  }

  /**
   * Replaces any open refund dialog, then starts flag 17; case 17 in onRequestFinish closes the
   * dialog.
   */
  public void startRefundOrder(JSONObject datas)
  {
    dismissDialog(this.refundDialog);
    this.refundDialog = new CommonProgressDialog.Builder(this)
      .setMessage1("正在取消订单...")
      .show();
    this.requestManager.startRequest(this, 17, 1, datas, this);
  }

  /**
   * Always starts flag 7 and stores the Request, so requestUserProfile starts no other until
   * onRequestFinish clears the field.
   */
  public void startRequestUserProfile(int flag, int wrongflag, HashMap<String, String> datas)
  {
    this.profileRequest = this.requestManager.startRequest(this, 7, 0, 
      datas, this);
  }

  /**
   * Ignored while the activity is marked inactive, from onSaveInstanceState until the next
   * onResume.
   */
  public void toChangeUI(int whichpage)
  {
    if (BaseApplication.getIsMainactivityActive())
      switchPage(whichpage);
  }

  /**
   * A dialog is shown only with remindUser; a flag 13 request starts only when couponRequest is
   * null.
   */
  public void toRequestCoupon(boolean remindUser)
  {
    if (remindUser)
    {
      dismissDialog(this.couponDialog);
      this.couponDialog = new CommonProgressDialog.Builder(this)
        .setMessage1("正在更新洗车券列表...")
        .show();
    }
    if (this.couponRequest == null)
    {
      HashMap datas = new HashMap();
      this.couponRequest = this.requestManager.startRequest(
        getApplicationContext(), 13, 0, 
        datas, this);
    }
  }

  /**
   * Clears cookies and the shared profile, then returns to the map page; switchPage does nothing
   * if the map is already current.
   */
  public void unLogin()
  {
    BaseApplication.clearCookie();
    ProfileEntity.getInstance().setProfileEntityNull();
    switchPage(1);
  }

  public void updateBottomTabButtonBadget(String badget)
  {
    BottomNavigateFragment fragment = getBottomFragment();
    if (fragment != null)
      fragment.setButtonBadget(badget);
  }

  /**
   * Single-method callback for checkCollectGps, which passes true along with the estimated
   * location.
   */
  public static abstract interface LocationCallback
  {
    public abstract void pass(boolean bool, AMapLocation gpsPoint);
  }
}
