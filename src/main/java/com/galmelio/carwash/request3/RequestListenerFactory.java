/*
 * Maps a numeric request id to the ApiRequest subclass that parses that request's reply.
 * getRequestListener switches on the id, builds the matching object with the same id and listener,
 * and returns it. Ids with no case, such as 6, 9, 15, 22 to 24 and 26, return null, so callers
 * must check the result. Each call creates a new object, so no parse state is shared between two
 * requests with the same id.
 */
package com.galmelio.carwash.request3;

import com.galmelio.carwash.listener.RequestListener;

public class RequestListenerFactory {

    /**
     * The id is passed to the constructor unchanged, so the created object carries the same id
     * that selected it.
     */
    public static ApiRequest getRequestListener(int requestId, RequestListener listener) {
        // Stays null unless a case matches.
        ApiRequest mListener = null;
        switch (requestId) {
            // 获取订单详情
            case 3:
                mListener = new PreorderResponse(requestId, listener);
                break;
            // 获取商家商品信息
            case 4:
                mListener = new PreOrderRequest(requestId, listener);
                break;
            // 创建订单信息
            case 5:
                mListener = new OrderCreateRequest(requestId, listener);
                break;
            // 获取个人信息
            case 7:
                mListener = new ProfileResponse(requestId, listener);
                break;
            // 更新个人信息
            case 8:
                // Id 8 keeps the returned picture link only when the reply code is 0.
                mListener = new ProfileEditListener(requestId, listener);
                break;
            // 获取验证码
            case 10:
                mListener = new VerifyCodeRequest(requestId, listener);
                break;
            // 检验验证码
            case 11:
                mListener = new MobileVerifyResponse(requestId, listener);
                break;
            // 验证洗车券
            case 12:
                mListener = new ActivateCodeRequest(requestId, listener);
                break;
            // 获取洗车券列表
            case 13:
                mListener = new CouponListRequest(requestId, listener);
                break;
            // 绑定洗车券
            case 14:
                mListener = new BindCouponRequest(requestId, listener);
                break;
            case 16:
                mListener = new OrderPayRequest(requestId, listener);
                break;
            // 退款
            case 17:
                // Id 17 yields a RefundListener whose success flag is true only for code 0.
                mListener = new RefundListener(requestId, listener);
                break;
            // 评价 - 订单详情
            case 18:
                mListener = new OrderDetailResponse(requestId, listener);
                break;
            // 获取版本信息
            case 19:
                mListener = new AppInitResponse(requestId, listener);
                break;
            // 验证码短信下发
            case 20:
                mListener = new SendVcodeRequest(requestId, listener);
                break;
            // 验证身份验证码
            case 21:
                mListener = new VcodeValidateResponse(requestId, listener);
                break;
            // 获取到店免费券
            case 25:
                mListener = new FreeCouponRequest(requestId, listener);
                break;
            // 车辆信息修改
            case 27:
                mListener = new SaveCarRequest(requestId, listener);
                break;
            case 28:
                mListener = new DeleteCarRequest(requestId, listener);
                break;
            // 获取支付方式列表
            case 29:
                // Id 29 lists payment types, and each entry without a valid typeid is dropped
                // during parsing.
                mListener = new PayTypeListListener(requestId, listener);
                break;
            case 30:
                // Id 30 fills the prepay getters before the listener is notified.
                mListener = new PrepayListener(requestId, listener);
                break;
            // 获取订单信息列表
            case 31:
                mListener = new OrderEntityListRequest(requestId, listener);
                break;
            // 评论信息提交
            case 32:
                mListener = new AddCommentRequest(requestId, listener);
                break;
            // 获取城市列表
            case 33:
                mListener = new CityListRequest(requestId, listener);
                break;
            // 获取车型列表
            case 34:
                mListener = new CarModelsRequest(requestId, listener);
                break;

            case 35:
                // Id 35 gets a DefaultRequestListener, which adds no parsing of its own to
                // ApiRequest.
                mListener = new DefaultRequestListener(requestId, listener);
                break;
            case 36:
                mListener = new  SendYyVcodeRequest(requestId, listener);
                break;
            case 37:
                mListener = new WeixinPrepayResponse(requestId, listener);
                break;

            case 38:
                mListener = new OrderSubmitRequest(requestId, listener);
                break;
            case 39:
                mListener = new OrderListRequest(requestId, listener);
                break;
            case 40:
                mListener = new OrderDetailV2Response(requestId, listener);
                break;

            case 41:
                mListener = new BannerListResponse(requestId, listener);
                break;

            case 42:
                mListener = new ConversationStartRequest(requestId, listener);
                break;

            case 43:
                mListener = new ConversationLeaveRequest(requestId, listener);
                break;

            case 44:
                mListener = new ConversationCloseRequest(requestId, listener);
                break;
            case 45:
                mListener = new ConversationRequireRequest(requestId, listener);
                break;

            case 46:
                mListener = new AppMessageRequest(requestId, listener);
                break;

            case 47:
                // Ids 47 and 53 both write the user name, gender and age keys into shared
                // preferences, through ProfileModifyListener and UserProfileListener respectively.
                mListener = new ProfileModifyListener(requestId, listener);
                break;

            case 48:
                mListener = new UnratedOrderRequest(requestId, listener);
                break;

            case 49:
                mListener = new CarSaveResponse(requestId, listener);
                break;

            case 50:
                mListener = new CarDetailResponse(requestId, listener);
                break;

            case 51:
                // Id 51 fills a coupon list that keeps only entries with a positive
                // value_added_type_id.
                mListener = new DiscountListListener(requestId, listener);
                break;

            // 订单现金支付
            case 52:
                mListener = new PrepayCashResponse(requestId, listener);
                break;

            // 用户信息
            case 53:
                mListener = new UserProfileListener(requestId, listener);
                break;

            // 首次跳转登录/洗车界面
            case 54:
                mListener = new FirstJumpPageRequest(requestId, listener);
                break;

            // 首次跳转洗车统计
            case 55:
                mListener = new FirstJumpStatisRequest(requestId, listener);
                break;
            // 追加支付 取消
            case 56:
                mListener = new OrderValueAddPayCancelRequest(requestId, listener);
                break;
            // 追加支付 信息
            case 57:
                // Id 57 builds an OrderResultEntity from the add-on payment reply.
                mListener = new ValueAddPayInfoListener(requestId, listener);
                break;
            // 支付是否结束 信息
            case 58:
                mListener = new PayStatusRequest(requestId, listener);
                break;

            // Unknown ids land here and the method returns null, so a caller passing, say, 59 gets
            // no object.
            default:
                break;
        }
        return mListener;
    }

}
