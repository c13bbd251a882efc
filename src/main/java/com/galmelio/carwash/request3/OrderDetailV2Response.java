/*
 * Builds a ServiceDetailEntity from the order-detail-v2 reply, using that entity's general-purpose
 * fields to hold order data, plus lists of status steps and photos. parseResponse reads the scalar
 * order fields with opt defaults, builds an optional ServiceInfo from the comment, and fills
 * statusList and picList. Only after that does it create order, so a JSON error inside either list
 * leaves order unset. onResponse runs parseResponse before notifyFinish, so the public fields are
 * ready when completion is reported.
 */
package com.galmelio.carwash.request3;

import com.android.volley.VolleyError;
import com.galmelio.carwash.entity.ServiceDetailEntity;
import com.galmelio.carwash.listener.RequestListener;
import com.galmelio.carwash.utils.AppUtils;
import com.galmelio.carwash.utils.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详情
 */
public class OrderDetailV2Response extends ApiRequest {

    public ServiceDetailEntity order;
    /**
     * Created once per instance and never cleared, so parsing twice on one instance appends to the
     * same lists. order.funcButtons and order.picItems refer to these same list objects.
     */
    public ArrayList<ServiceDetailEntity.FuncButton> statusList = new ArrayList<>();
    public ArrayList<ServiceDetailEntity.PicItem> picList = new ArrayList<>();

    public OrderDetailV2Response(int metod, RequestListener listener) {
        super(metod, listener);
    }

    @Override
    protected void parseResponse(JSONObject json) {
        super.parseResponse(json);
        if(json != null) {
            // A missing code reads as 0, and it is set before any order parsing, so it survives a
            // later JSON error.
            code = json.optInt("code", 0);
            JSONObject jsonOrderDetail = json.optJSONObject("order");
            //订单信息
            if(jsonOrderDetail != null){
                try {
                    String remark = jsonOrderDetail.optString("remark");
                    String location = jsonOrderDetail.optString("location");
                    String shareuri = jsonOrderDetail.optString("shareuri");
                    String worker_mobile = jsonOrderDetail.optString("worker_mobile");
                    String sharebtn = jsonOrderDetail.optString("sharebtn");

                    // Missing numbers read as 0, a missing boolean as false and missing strings as
                    // empty text.
                    int order_status = jsonOrderDetail.optInt("order_status");
                    String sharemsg = jsonOrderDetail.optString("sharemsg");
                    int orderid = jsonOrderDetail.optInt("orderid");
                    boolean va_needpay = jsonOrderDetail.optBoolean("va_needpay");
                    String ordernum = jsonOrderDetail.optString("ordernum");

                    ServiceDetailEntity.ServiceInfo serviceInfo = null;

                    //评论
                    if(jsonOrderDetail.has("comment")) {
                        JSONObject jsonServiceInfo = jsonOrderDetail.optJSONObject("comment");
                        if (jsonServiceInfo != null) {
                            // A missing rating field reads as an empty string.
                            String rating_name = jsonServiceInfo.optString("rating_name");
                            String rating_swift_name = jsonServiceInfo.optString("rating_swift_name");
                            String rating_attitude_name = jsonServiceInfo.optString("rating_attitude_name");
                            String comment = jsonServiceInfo.optString("comment");
                            // The comment fields go into ServiceInfo slots as follows: link holds
                            // comment, name holds rating_name, content holds rating_swift_name and
                            // iconUrl holds rating_attitude_name.
                            serviceInfo = new ServiceDetailEntity.ServiceInfo();
                            serviceInfo.link = comment;
                            serviceInfo.name = rating_name;
                            serviceInfo.content = rating_swift_name;
                            serviceInfo.iconUrl = rating_attitude_name;
                        }
                    }

                    //订单状态
                    JSONArray lists = jsonOrderDetail.optJSONArray("order_status_list");
                    if (lists != null){
                        for (int j = 0; j < lists.length(); j++) {
                            // Each entry must be an object with "time" and "name". getString
                            // throws on a missing one; the catch below then stops parsing, entries
                            // already added stay in statusList, and order is not built.
                            JSONObject jsonListItem =  lists.getJSONObject(j);
                            String time = jsonListItem.getString("time");
                            String name = jsonListItem.getString("name");
                            ServiceDetailEntity.FuncButton funcButton = new ServiceDetailEntity.FuncButton();
                            funcButton.action = name;
                            // Concatenating with "" turns whatever ecma262ToDate returns into the
                            // label text, while the status name goes into action.
                            funcButton.label =  "" + AppUtils.ecma262ToDate(time);
                            statusList.add(funcButton);
                        }
                    }

                    //订单图片列表
                    JSONArray picarray = jsonOrderDetail.optJSONArray("pic_list");
                    if (picarray != null){
                        for (int j = 0; j < picarray.length(); j++) {
                            JSONObject picItem =  picarray.getJSONObject(j);
                            // Both "url" and "name" are required; a missing one ends parsing the
                            // same way as in the status list.
                            String picpath = picItem.getString("url");
                            String pictitle = picItem.getString("name");
                            ServiceDetailEntity.PicItem picinfo = new ServiceDetailEntity.PicItem();
                            picinfo.picTitle = pictitle;
                            picinfo.picPath = picpath;
                            picList.add(picinfo);
                        }
                    }

                    // Field mapping: title=location, subtitle=remark, remark=shareuri,
                    // originalPrice=worker_mobile, price=sharebtn, count=order_status,
                    // icon=sharemsg, sort=orderid, color=ordernum, selected=va_needpay.
                    order = new ServiceDetailEntity();
                    order.title = location;
                    order.subtitle = remark;
                    order.remark = shareuri;
                    order.originalPrice = worker_mobile;
                    order.price = sharebtn;
                    order.count = order_status;
                    order.icon = sharemsg;
                    order.sort = orderid;
                    order.color = ordernum;
                    order.selected = va_needpay;
                    order.serviceInfo = serviceInfo;
                    order.picItems = picList;
                    order.funcButtons = statusList;

                } catch (JSONException e) {
                    // After a JSONException, order keeps its previous value, which is null on a
                    // fresh instance, and onResponse still calls notifyFinish.
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onResponse(Object response) {
        if(response != null){
            try {
                JSONObject json = new JSONObject(response.toString());
                parseResponse(json);
                notifyFinish();
                // 订单详情
                FileLogger.getInstance().writeLogSync("/slapi/order/detail_v2",
                        " : Result = " + response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                handleFailure("/slapi/order/detail_v2","获取订单详情失败，服务器返回对象不能转换成JSON  result = " + response.toString());
            }
        } else {
            handleFailure("/slapi/order/detail_v2","获取订单详情失败，服务器无反馈对象");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError("/slapi/order/detail_v2", error);
    }



}
