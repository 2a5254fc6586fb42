/*
 * Interprets each order-state poll reply and acts on its status once ret_code is 200 and a result
 * exists. Statuses 2 and 8 end the decide phase. Status 3 stops the driver list, copies the chosen
 * driver's price terms into orderInfo and shows a top-up dialog that leads to payment. Status 4
 * reports the driver the system assigned, and statuses 5 to 7 stop polling. It relies on
 * filteredDrivers and on each driver's serviceId as filled in by CarListCallback, and the dialog
 * listeners reach the activity through its activity field.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.app.AlertDialog;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.model.ServicePriceShizuEntry;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.net.http.PollingRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态轮询回调。
 */
class OrderStateCallback implements PollingRequestThread.PollingCallback {

    final TestDriveUserDecideActivity activity;

    OrderStateCallback(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        LogUtils.debug("", "---getOrderState obj---成功:" + obj);

        try {
            int code = 0;
            JSONObject result = null;

            // Absent fields keep code 0, status 0 and driver_id 0, so a reply without ret_code is
            // ignored. A value that is not a number throws JSONException, which is only logged.
            if (!obj.isNull("ret_code")) {
                code = obj.getInt("ret_code");
            }
            if (!obj.isNull("ret_msg")) {
                obj.getString("ret_msg");
            }
            if (!obj.isNull("result")) {
                result = obj.optJSONObject("result");
            }

            if (code == 200 && result != null) {
                int orderStatus = 0;
                int driverId = 0;
                if (!result.isNull("status")) {
                    orderStatus = result.getInt("status");
                }
                LogUtils.debug(TestDriveUserDecideActivity.TAG, "order status" + orderStatus);

                if (!result.isNull("driver_id")) {
                    driverId = result.getInt("driver_id");
                }

                // Statuses 2, 4 and 8 act only while isFirstLoad holds; status 3 and statuses 5 to
                // 7 act regardless of it.
                if (orderStatus == 1) {
                    // 状态 1 不处理
                } else if (orderStatus == 2) {
                    // Status 2 hands over to handleTimeUp, the same exit that CountdownTick uses
                    // when the decide time runs out.
                    if (activity.isFirstLoad) {
                        activity.handleTimeUp();
                    }
                } else if (orderStatus == 3) {
                    // 3: 余额不足，跳转到支付方式页面
                    activity.driverListRequest.setRunning(false);
                    // With driver_id 0, only the driver list request is stopped. No dialog appears
                    // and stopPollingAndCountdown is not called.
                    if (driverId > 0) {
                        // Every filtered driver with a matching id is applied in turn, so with
                        // duplicates the last match's prices stay.
                        for (int i = 0; i < activity.filteredDrivers.size(); ++i) {
                            DriverInfo driverObj = activity.filteredDrivers.get(i);
                            if (driverObj.getDriverId() == driverId) {
                                int actualServiceId = driverObj.getServiceId();
                                // The driver's own serviceId stays if there is no rule or the
                                // rule's minFee is 0 or less.
                                activity.orderInfo.minimumCharge = actualServiceId;
                                // Both fields start from the serviceId that CarListCallback
                                // stored, which it took from a city-based rule's minFee.
                                activity.orderInfo.minAmount = actualServiceId;
                                // 从 PriceConfig 查询司机详细价格信息
                                int carTypeId = driverObj.getCarTypeId();
                                // productTypeId is compared as the string "1", which chooses the
                                // Shizu rule just as CarListCallback does for id 1.
                                String typeStr = String.valueOf(activity.orderInfo.productTypeId);
                                if ("1".equals(typeStr)) {
                                    // Rules here are looked up by getShowShort, not by
                                    // orderInfo.city as in the car list.
                                    ServicePriceShizuEntry rule = (ServicePriceShizuEntry) PriceConfig.getRule(
                                            ZentafenApplication.getShowShort(), typeStr, String.valueOf(carTypeId));
                                    if (rule != null) {
                                        // Only a positive minFee replaces the starting values; the
                                        // per-hour and per-kilometre fees change only in that case
                                        // too.
                                        int minFee = rule.getMinFee();
                                        if (minFee > 0) {
                                            activity.orderInfo.minAmount = minFee;
                                            activity.orderInfo.minimumCharge = minFee;
                                            activity.orderInfo.perHourFee = rule.getFeePerHour();
                                            activity.orderInfo.perKiloFee = rule.getFeePerKilometer();
                                        }
                                    }
                                } else {
                                    ServicePriceNoShizuEntry rule = (ServicePriceNoShizuEntry) PriceConfig.getRule(
                                            ZentafenApplication.getShowShort(), typeStr, String.valueOf(carTypeId));
                                    if (rule != null) {
                                        int minFee = rule.getMinFee();
                                        if (minFee > 0) {
                                            activity.orderInfo.minAmount = minFee;
                                            activity.orderInfo.minimumCharge = minFee;
                                            activity.orderInfo.fixedFee = minFee;
                                            // getTimeLength is divided by 3600.0, so 5400 becomes
                                            // 1.5. The Shizu branch leaves fixedFee, the free time
                                            // and distance, and the activity flag untouched.
                                            activity.orderInfo.freeTimeLength = rule.getTimeLength() / 3600.0D;
                                            activity.orderInfo.freeKilo = rule.getDistance();
                                            activity.orderInfo.perHourFee = rule.getFeePerHour();
                                            activity.orderInfo.perKiloFee = rule.getFeePerKilometer();
                                            activity.orderInfo.isYikoujia = rule.isActivity();
                                        }
                                    }
                                }
                            }
                        }
                        // The dialog cannot be cancelled, so the user leaves it only through OK,
                        // which opens payment with this driverId.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("抱歉，您的余额不足以支付此次行程的最低消费，请您先充值或者绑定信用卡").setPositiveButton("确定", new PayConfirmClickListener(this, driverId)).create();
                        alertDialog.setCancelable(false);
                        // Showing is skipped on a finishing activity, yet polling still stops
                        // below.
                        if (!activity.isFinishing()) {
                            alertDialog.show();
                        }
                        activity.stopPollingAndCountdown();
                    }
                } else if (orderStatus == 4) {
                    // 4: 选车时间已过，系统已安排司机
                    if (activity.isFirstLoad) {
                        // Name and brand stay empty when no filtered driver matches driver_id, so
                        // the message still shows with blanks.
                        String driverSurName = "";
                        String driverCarName = "";
                        for (int i = 0; i < activity.filteredDrivers.size(); ++i) {
                            DriverInfo driverObj = activity.filteredDrivers.get(i);
                            if (driverObj.getDriverId() == driverId) {
                                driverSurName = driverObj.getName();
                                if (driverSurName.length() > 0) {
                                    // Only the first character of the name is kept for the
                                    // message.
                                    driverSurName = driverObj.getName().substring(0, 1);
                                }
                                driverCarName = driverObj.getBrand();
                            }
                        }
                        // Polling and dialogs are cleared before the notice; its button restarts
                        // order-state polling.
                        activity.stopPollingAndCountdown();
                        DialogFacade.dismissAllDialogs();
                        (new AlertDialog.Builder(activity)).setTitle("提示").setMessage(
                                "选车时间已过,工程师给您安排了离您最近的"
                                        + driverSurName
                                        + "师傅("
                                        + driverCarName
                                        + ")为您服务").setPositiveButton("知道了",
                                new ReassignAckClickListener(this)).setCancelable(false).show();
                    }
                } else if (orderStatus == 5) {
                    // Statuses 5, 6 and 7 only stop polling and the countdown.
                    activity.stopPollingAndCountdown();
                } else if (orderStatus == 6) {
                    activity.stopPollingAndCountdown();
                } else if (orderStatus == 7) {
                    activity.stopPollingAndCountdown();
                } else if (orderStatus == 8) {
                    if (activity.isFirstLoad) {
                        if (activity.orderInfo.isAsap) {
                            // asap模式: 随叫随到，附近无车，系统自动取消行程，按周边没有可用车辆处理
                            LogUtils.debug(TestDriveUserDecideActivity.TAG, "---is asap 随叫随到，附近无车，系统自动取消行程，按周边没有可用车辆处理");
                            activity.stopPollingAndCountdown();
                            activity.showCreditDialog();
                        } else {
                            // Non-asap orders take the same time-up path as status 2.
                            activity.handleTimeUp();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.debug("", "---getOrderState obj---JSONException");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Failures are only logged and leave the order and activity state unchanged.
        LogUtils.debug("", "---getOrderState obj---失败:" + errMsg);
    }
}
