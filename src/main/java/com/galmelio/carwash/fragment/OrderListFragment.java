/*
 * Shows the user's orders in a pull-to-refresh list with paging. loadOrderList and onLoadMore both
 * issue request 39 through one shared RequestManager, and buildPageParams keeps page numbers in
 * currentPage against totalPages. onRequestFinish replaces or appends orders depending on whether
 * the list view is loading more, then toggles the empty-state view. Adapter callbacks open the
 * detail screen, the comment web page or the cancel dialog, and cancelDialog is package-visible so
 * CancelDialogDismissListener can close and clear it.
 */
package com.galmelio.carwash.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldanex.god.R;
import com.galmelio.carwash.activity.MainActivity;
import com.galmelio.carwash.activity.OrderDetailActivity;
import com.galmelio.carwash.adapter.OrderListAdapter;
import com.galmelio.carwash.entity.MainHandler;
import com.galmelio.carwash.entity.OrderInfoEntity;
import com.galmelio.carwash.entity.OrderListInfo;
import com.galmelio.carwash.entity.ServiceDetailEntity;
import com.galmelio.carwash.guaguaweb.ui.BaseWebViewActivity;
import com.galmelio.carwash.guaguaweb.ui.WebUrlBuilder;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.request3.ApiRequest;
import com.galmelio.carwash.request3.OrderListRequest;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommentDialog;
import com.galmelio.carwash.widget.CommonDialog;
import com.galmelio.carwash.widget.RefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseFragment implements OrderListAdapter.OrderActionListener,
        RequestListener, CommentDialog.OrderFinishListener, RefreshListView.RefreshListener {
    /**
     * Passed as the request type to RequestManager for every order-list request.
     */
    private static final int TYPE_ORDER_NEW_LIST = 0;
    private boolean loading;// 正在处理标志
    /**
     * Last page requested; reset to 1 by a fresh load and advanced by load-more.
     */
    private int currentPage;
    /**
     * Copied from the server's total on each successful load; 0 until the first one.
     */
    private int totalPages;
    private RefreshListView listView = null;
    private Handler handler;
    private final int firstType = 1;
    private final int secondType = 2;
    private final int refreshDelay = 15 * 1000;
    private OrderListAdapter orderAdapter = null;
    private RequestManager orderRequest;// 订单请求
    private RelativeLayout contentLayout = null;
    private LinearLayout noOrderView;
    private CommentDialog commentDialog;// 评价对话框
    /**
     * Backing list for the adapter: load-more appends into it, a fresh load replaces it.
     */
    private List<OrderListInfo.OrderInfoEntity> orderList;
    CommonDialog cancelDialog;

    public OrderListFragment() {
        loading = false;
        setListBottomMargin(0);
    }

    /**
     * 请求数据的参数
     */
    private Map<String, String> buildPageParams(int requestType, boolean more) {
        Map<String, String> param = new HashMap<String, String>();
        // Load-more advances only while not on the last page, e.g. currentPage 2 with totalPages 3
        // sends page 3; on the last page no page key is added. A fresh load always sends page 1
        // and resets currentPage.
        if (more) {
            if (totalPages != currentPage) {
                currentPage++;
                param.put("page", "" + currentPage);
            }
        } else {
            param.put("page", "" + 1);
            currentPage = 1;
        }
        return param;
    }

    /**
     * 设置列表区域的底部边距
     */
    private void setListBottomMargin(int bottomMargin) {
        // Does nothing before onCreateView sets contentLayout, so the constructor's call has no
        // effect.
        if (contentLayout != null) {
            // Assumes the content layout sits inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.bottomMargin = bottomMargin;
            contentLayout.setLayoutParams(params);
        }
    }

    private void updateOrderList(List<OrderListInfo.OrderInfoEntity> list) {
        // Skips the adapter update once the fragment is detached.
        if (getActivity() != null) {
            orderAdapter.setOrderData(list);
        }
    }

    /**
     * 获取订单列表
     */
    public void loadOrderList(boolean showProgress) {
        // Created lazily so refresh and load-more share one manager.
        if (orderRequest == null) {
            orderRequest = new RequestManager();
        }
        if (showProgress) {
            showProgressDialog("订单列表加载中...");
        }
        // Always requests page 1, since buildPageParams is called with more set to false.
        orderRequest.startRequest(getActivity(), 39, TYPE_ORDER_NEW_LIST,
                buildPageParams(TYPE_ORDER_NEW_LIST, false), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancleOrder(final OrderInfoEntity order) {
        // Stored in cancelDialog so the right button's CancelDialogDismissListener can close it;
        // the left button hands the order to RefundClickListener.
        cancelDialog = new CommonDialog.Builder(getActivity()).setTitle("取消订单").setContent("确定取消订单？\n系统派单前取消订单全额退款。")
                .setButtonMessage("确定", "取消").setLeftButtonInterface(new RefundClickListener(this, order))
                .setRightButtonInterface(new CancelDialogDismissListener(this)).show();
    }

    @Override
    public void onComment(OrderListInfo.OrderInfoEntity order) {
        HashMap<String, String> maps = new HashMap<String, String>();
        // The comment page is a web page addressed by the order id.
        maps.put("orderid", "" + order.getOrderId());
        BaseWebViewActivity.startWebActivity(getActivity(), WebUrlBuilder.getWebUrl("order_addcomment", maps));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setListBottomMargin(0);
        View view = inflater.inflate(R.layout.order_list_fragment, null);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_order_list_content);
        noOrderView = (LinearLayout) view.findViewById(R.id.img_no_order);
        // Hidden until a load returns an empty list.
        noOrderView.setVisibility(View.GONE);
        listView = (RefreshListView) view.findViewById(R.id.order_list_view);
        orderAdapter = new OrderListAdapter(inflater);
        orderAdapter.setOrderListItemClickLstener(this);
        listView.setAdapter(orderAdapter);
        listView.setOnRefreshListener(this);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued firstType messages and resets loading so the fragment is left idle.
        if (handler != null && handler.hasMessages(firstType)) {
            handler.removeMessages(firstType);
        }
        handler = null;
        loading = false;
        hideProgressDialog();
    }

    @Override
    public void onFinish(OrderListInfo.OrderInfoEntity order) {
        if (getActivity() != null) {
            // The reload is posted to the UI thread through LoadOrderListRunnable and skipped once
            // detached.
            getActivity().runOnUiThread(new LoadOrderListRunnable(this));
        }
    }

    @Override
    public void onLoadMore() {
        // Stops at the last page, e.g. currentPage 3 with totalPages 3; totalPages 0 means no load
        // has succeeded yet, so the request still goes out.
        if (totalPages == currentPage && totalPages != 0) {
            ToastUtils.show(getActivity(), "最后一页了");
            listView.onRefreshComplete(true);
            return;
        }
        orderRequest.startRequest(getActivity(), 39, TYPE_ORDER_NEW_LIST,
                buildPageParams(TYPE_ORDER_NEW_LIST, true), this);
    }

    @Override
    public void onOrderDetailFinish(ServiceDetailEntity serviceDetail) {
    }

    @Override
    public void onRefresh() {
        loadOrderList(false);
    }

    @Override
    public void onRequestFinish(int id, boolean success, ApiRequest request, String errMsg) {
        // Results are ignored while the fragment is not visible, apart from clearing the progress
        // and refresh state.
        if (!isVisible()) {
            hideProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete(false);
            }
            return;
        }
        // Code 60001, when the map screen is not showing, sends message 7 to the main handler, the
        // same one LoginClickListener sends, and ends the refresh without touching the list.
        if (request != null && request.getCode() == 60001
                && getActivity() != null && !((MainActivity) getActivity()).isMap()) {
            MainHandler handler = getCommunicateHandler2();
            if (handler != null) {
                handler.obtainMessage(7).sendToTarget();
            }
            hideProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete(false);
            }
            return;
        }
        switch (id) {
            case 39:
                hideProgressDialog();
                // A null or non-OrderListRequest result is treated as a network failure.
                if (request == null || !(request instanceof OrderListRequest)) {
                    listView.onRefreshComplete(false);
                    ToastUtils.show(getActivity(), "网络连接不可用，请检查网络!");
                    return;
                }
                if (request.getCode() == 0) {
                    OrderListInfo order = (((OrderListRequest) request).orderList);
                    // Recorded before merging so onLoadMore can detect the last page.
                    totalPages = order.total;
                    // loadingMore tells a load-more reply from a refresh: append versus replace.
                    if (listView.loadingMore) {
                        // 加载更多
                        List<OrderListInfo.OrderInfoEntity> list = order.orders;
                        orderList.addAll(list);
                        updateOrderList(orderList);
                    } else {
                        orderList = order.orders;
                        updateOrderList(orderList);
                    }

                    // A null or empty list shows the no-order view.
                    if (orderList == null || orderList.isEmpty()) {
                        noOrderView.setVisibility(View.VISIBLE);
                    } else {
                        noOrderView.setVisibility(View.GONE);
                    }

                    // true marks success; the error paths pass false.
                    listView.onRefreshComplete(true);
                } else {
                    ToastUtils.show(getActivity(), errMsg);
                    listView.onRefreshComplete(false);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the comment dialog is open it is resumed instead of reloading, so the list is not
        // refreshed underneath it.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onResume();
        } else {
            loadOrderList(true);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when bottom_margin is absent from the arguments.
            setListBottomMargin(bundle.getInt("bottom_margin"));
        }
    }

    @Override
    public void onShowDetail(int orderId, OrderListInfo.OrderInfoEntity orderInfo) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The detail screen receives both the id and the order object.
        intent.putExtra("FLAG_ORDER_DETAIL_ORDER_ID", orderId);
        intent.putExtra("FLAG_ORDER_INFO", orderInfo);
        startActivity(intent);
    }
}
