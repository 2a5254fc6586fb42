/*
 * Fills a home-page order card from an OrderInfo and decides what a tap on it opens. The static
 * bind methods size the view and call render on the shared instance, which sets labels, toast and
 * rider name by order status and installs a status-specific click listener that calls openOrder.
 * openOrder opens the cached OrderEntity, or first fetches fresh details over HTTP, whose result
 * comes back through OrderDetailHttpCallback and OpenOrderCallback to openOrderPage.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.journey.SubscribeOrderDetailActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.pay.CancelJourneyActivity;
import com.zentafen.androiddrive.business.pay.OrderConfirmActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.GeoUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Bind order data to message center view, and set on click listener
 * 首页普通订单订单状态
 *
 */
public class MsgCenterBinder {

    /**
     * Shared by all cards; since listeners created through the bind methods hold this instance, a
     * detail request from any card cancels another card's pending one.
     */
    public static MsgCenterBinder instance = new MsgCenterBinder();

    /**
     * Most recent detail request; null until the first fetch.
     */
    private HttpRequestTask requestTask = null;

    /**
     * AbsListView params suit a card placed directly as a list row.
     */
    public static View bind(Context context, MsgCenterView itemView, OrderInfo orderInfo, int width, int height){
        itemView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        instance.render(context, itemView, orderInfo);
        return itemView;
    }

    public static View bind(Context context, MsgCenterView itemView, OrderInfo orderInfo){
        instance.render(context, itemView, orderInfo);
        return itemView;
    }

    /**
     * RelativeLayout params suit a card nested in a RelativeLayout, as MsgListAdapter does; the
     * icon size is set before rendering.
     */
    public static View bindSized(Context context, MsgCenterView itemView, OrderInfo orderInfo,
                                 int width, int height, int iconWidth, int iconHeight){
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        itemView.setIconSize(iconWidth, iconHeight);
        instance.render(context, itemView, orderInfo);
        return itemView;
    }

    public void render(Context context, MsgCenterView itemView, OrderInfo orderInfo) {
        renderStatus(context, itemView, orderInfo);
    }

    /**
     * set different on click listener according to different order status
     */
    public String renderStatus(Context context, MsgCenterView itemView, OrderInfo orderInfo) {
        long serviceOrderId = orderInfo.serviceOrderId;
        //计算距离并格式化
        String distanceText = "" + GeoUtils.formatDistance(GeoUtils.distanceBetween(orderInfo.driverLatitude, orderInfo.driverLongitude,
                orderInfo.expectStartLatitude, orderInfo.expectStartLongitude), 0);
        // Formatted with 1 as the second argument, unlike the 0 used for the driver distance; only
        // the finished-trip amount line shows it.
        String realDistanceText = GeoUtils.formatDistance(orderInfo.dependableDistance, 1);
        String carBrand = orderInfo.carBrand;
        String vehicleNumber = orderInfo.vehicleNumber;
        long driverId = orderInfo.driverId;
        String carColor = orderInfo.color;
        String passengerName = orderInfo.passengerName;
        String passengerPhone = orderInfo.passengerPhone;
        String expectTimeText = DateFormatUtils.formatRelativeDay(orderInfo.expectStartTime);
        String timeText = CommonUtils.formatDuration(orderInfo.totalTime);
        boolean isAsap = orderInfo.isAsap;
        int payStatus = orderInfo.payStatus;
        boolean hasDepart = orderInfo.isDeparted;
        double payMoney = orderInfo.payAmount;
        boolean isFeeComputed = orderInfo.isFeeComputed;
        // Stays empty for status -1, 0, 1 and unlisted values, which clears the status label.
        String statusNew = "";
        int status = orderInfo.status;
        // Cleared first because only some branches of statuses 4 to 7 set a name again.
        itemView.setMsgUserName("");
        switch (status) {
            case -1:

                break;
            case 0:
            case 1:
                statusNew = "";

                break;
            case 2:
            case 3:
                // driverId 0 shows the 'dispatching car' label and toast; any other id shows
                // 'waiting for passenger confirmation'.
                if (driverId == 0) {
                    statusNew = "正在\n派车";
                    itemView.setMsgToast("正在派车");
                } else {
                    statusNew = "等待\n确认";
                    itemView.setMsgToast("等待乘客确认订单");
                }
                itemView.setOnClickListener(new WaitingClickListener(this, context, orderInfo));
                break;
            case 4://预订成功
                // Not yet departed reads 'booking succeeded'; isDeparted true reads 'vehicle
                // departed'.
                if(!hasDepart){
                    statusNew = "预订\n成功";
                    if (isAsap) {
                        itemView.setServiceTypeIcon(-1);
                    } else {
                        itemView.setServiceTypeIcon(android.R.drawable.arrow_down_float);
                    }
                }else{
                    statusNew = "车辆\n出发";
                }

                // The rider name plus '乘车' appears only when the passenger phone is non-empty and
                // differs from the logged-in phone; the same test repeats in statuses 5, 6 and 7.
                if (!CommonUtils.hasEmptyValue(passengerPhone) && !passengerPhone.equals(
                        UserSession.getInstance().phone)) {
                    itemView.setMsgUserName(passengerName + " 乘车");
                }

                if (isAsap || hasDepart) {
                    itemView.setMsgText1(carBrand + (
                            CommonUtils.hasEmptyValue(carColor) ? "" : "(" + carColor + ")"));
                    if (!CommonUtils.hasEmptyValue(vehicleNumber)) itemView.setMsgText2(vehicleNumber);
                } else {
                    itemView.setMsgText1("" + expectTimeText);
                    itemView.setMsgText2(carBrand + (
                            CommonUtils.hasEmptyValue(carColor) ? "" : "(" + carColor + ")"));
                }

                itemView.setOnClickListener(new BookedClickListener(this, context, orderInfo));
                break;
            case 5://车辆到达
                statusNew = "车辆\n到达";

                itemView.setMsgText1(carBrand + (
                        CommonUtils.hasEmptyValue(carColor) ? "" : "(" + carColor + ")"));
                itemView.setMsgText2(vehicleNumber);

                if (!CommonUtils.hasEmptyValue(passengerPhone) && !passengerPhone.equals(
                        UserSession.getInstance().phone)) {
                    itemView.setMsgUserName(passengerName + " 乘车");
                }
                itemView.setOnClickListener(new ArrivedClickListener(this, context, orderInfo));
                break;
            case 6://行程开始
                statusNew = "行程\n开始";

                itemView.setMsgText1(carBrand + (
                        CommonUtils.hasEmptyValue(carColor) ? "" : "(" + carColor + ")"));
                itemView.setMsgText2(vehicleNumber);

                if (!CommonUtils.hasEmptyValue(passengerPhone) && !passengerPhone.equals(
                        UserSession.getInstance().phone)) {
                    itemView.setMsgUserName(passengerName + " 乘车");
                }
                itemView.setOnClickListener(new JourneyStartClickListener(this, context, orderInfo));
                break;
            case 7://行程结束
                String auditMessage = "";
                statusNew = "行程\n结束";

                // abnormalMark 1 and 3 share the 'verifying to protect you' message, 2 says the
                // bill dispute is being checked, and any other value leaves auditMessage empty,
                // meaning review is over.
                switch (orderInfo.abnormalMark) {
                    case 1:
                        auditMessage = "为了保护您的利益，我们正在进行核查，请稍等...";
                        break;
                    case 2:
                        auditMessage = "正在核查您的账单疑议...";
                        break;
                    case 3:
                        auditMessage = "为了保护您的利益，我们正在进行核查，请稍等...";
                        break;
                    default:
                        break;
                }
                if (CommonUtils.hasEmptyValue(auditMessage)) {//审核完成
                    // With the fee not yet computed the card shows 'bill being confirmed' and
                    // leaves the switch early, skipping the amount lines.
                    if (!isFeeComputed) {
                        itemView.setMsgToast("账单确认中");
                        itemView.setOnClickListener(new ConfirmingClickListener(this, context, orderInfo));
                        break;
                    }
                    if ((payStatus == 1
                            || payStatus == 2) && payMoney > 0) {
                        itemView.setMsgText1("" + CommonUtils.formatMoney(payMoney) + "元");
                        itemView.setMsgText2(realDistanceText + "，" + timeText);

                        if (!CommonUtils.hasEmptyValue(passengerPhone) && !passengerPhone.equals(
                                UserSession.getInstance().phone)) {
                            itemView.setMsgUserName(passengerName + " 乘车");
                        }
                        itemView.setOnClickListener(
                                new JourneyEndClickListener(this, context, orderInfo));
                        break;
                    } else {

                        break;
                    }
                } else {//审核没有完成
                    // Review still running: the toast shows the audit message.
                    itemView.setMsgToast(auditMessage);
                    itemView.setOnClickListener(new AuditingClickListener(this, context, orderInfo));
                }
                break;
            case 8://行程取消
                statusNew = "行程\n取消";
                // The minimum-charge toast uses the same pay test as status 7; the cancel listener
                // is set regardless.
                if ((payStatus == 1
                        || payStatus == 2) && payMoney > 0) {
                    itemView.setMsgToast("需支付最低消费金额"+CommonUtils.formatMoney(payMoney)+"元");
                }
                itemView.setOnClickListener(new CancelClickListener(this, context, orderInfo));
                break;
            default:

                break;
        }
        // Runs for every status, so the badge always matches the returned label; sortOrder becomes
        // the card number.
        itemView.setMsgServiceStatus(statusNew);
        itemView.setMsgNum(orderInfo.sortOrder);
        itemView.setServiceTypeIcon(-1);
        return statusNew;
    }

    /**
     * Refetches when CommonUtils.isOrderChanged says so, or when the order id is positive and the
     * cached copy's couponId is 0 or less; otherwise it opens the cached copy. Both paths key the
     * cache by the decimal order id, the same key OpenOrderCallback saves under.
     */
    void openOrder(Context context, OrderInfo orderInfo) {

        // Taps are dropped, not queued, while MainActivity.flagReady is false.
        if(!MainActivity.flagReady){
            return;
        }
        if (CommonUtils.isOrderChanged(orderInfo) ||
                (orderInfo != null && orderInfo.serviceOrderId > 0 && CommonUtils.loadCachedOrder(
                        "" + orderInfo.serviceOrderId).couponId <= 0)) {
            // The page opens later, only after a successful response.
            fetchOrderDetail(context, orderInfo.serviceOrderId, new OpenOrderCallback(this, context));
        } else {
            openOrderPage(context, CommonUtils.loadCachedOrder("" + orderInfo.serviceOrderId));
        }
    }

    //根据不同的状态跳转页面
    void openOrderPage(Context context, OrderEntity orderEntity) {
        com.umeng.analytics.MobclickAgent.onEvent(context, "hp_trip");

        // Fallback for statuses without a case, such as 0 to 2.
        Class<?> openActivity = OrderConfirmActivity.class;
        long orderId = orderEntity.serviceOrderId;
        int payStatus = orderEntity.payStatus;
        double payMoney = orderEntity.payAmount;
        boolean shouldPay = true;
        shouldPay = orderEntity.isFeeComputed == 1;
        // The page follows the entity's status, which after a refetch may differ from the card's:
        // 3 goes to the subscribed detail, 4 to 6 and 9 to the current journey, 7 to confirmation,
        // 8 to the cancel page.
        switch (orderEntity.status) {
            case 3:
                openActivity = SubscribeOrderDetailActivity.class;
                break;
            case 4:
            case 5:
            case 6:
                openActivity = CurrentJourneyActivity.class;
                break;
            case 7:
                openActivity = OrderConfirmActivity.class;
                break;
            case 8: // 取消
                openActivity = CancelJourneyActivity.class;
                break;
            case 9:
                openActivity = CurrentJourneyActivity.class;
                break;
            default:
                break;
        }
        Intent intent = new Intent(context, openActivity);
        // The page receives the possibly refreshed entity, not the card's OrderInfo.
        intent.putExtra("borderentity_key", orderEntity);
        context.startActivity(intent);
    }

    /**
     * Request the order detail from the server
     */
    private void fetchOrderDetail(
            Context context,
            long serviceOrderId,
            OrderDetailCallback callback) {

        // An unfinished previous request is cancelled before requestTask is replaced, so at most
        // one is tracked.
        if (requestTask != null && !requestTask.isCancelled()) {
            requestTask.cancel(true);
        }
        // The wrapper lets only a ret_code of 200 reach the caller's onLoaded.
        requestTask = new HttpRequestTask(
                context,
                new OrderDetailHttpCallback(this, callback));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", "" + serviceOrderId);
        params.put("out_coord_type",
                "baidu");
        requestTask.setUrlAndParams(ApiUrls.orderDetailUrl, params);
        // A GET to ApiUrls.orderDetailUrl with the order id and coordinate type 'baidu'.
        requestTask.execute("get");
    }

    /**
     * On asyn load order detail callback
     */
    public interface OrderDetailCallback {
        /**
         * Receives only the 'result' object of a successful response; failures never call it.
         */
        void onLoaded(JSONObject orderObject);
    }
}
