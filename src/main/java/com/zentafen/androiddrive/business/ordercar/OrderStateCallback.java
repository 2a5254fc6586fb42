/*
 * Reacts to each polled order-state response on the driver selection screen. A response is acted
 * on only when ret_code is 200 and a result object is present; its status then decides the action.
 * Status 1 does nothing. Other statuses stop polling and the countdown, show dialogs, or end
 * selection on time-up. Status 3 looks up the chosen driver in the activity's filtered list,
 * writes that driver's price rule into the order data, and sends the user to payment through a
 * dialog. Status 4 tells the user which driver the system assigned. Failures are only logged.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.AlertDialog;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.model.ServicePriceShizuEntry;
import com.zentafen.androiddrive.net.http.PollingRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderStateCallback implements PollingRequestThread.PollingCallback {

  final UserDecideActivity activity;

  OrderStateCallback(UserDecideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject obj) {
    LogUtils.debug("", "---getOrderState obj---成功:" + obj);
    try {
      // Missing or null keys become 0, an empty string or null, so a response without ret_code or
      // result is ignored without error.
      int retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
      String retMsg = obj.isNull("ret_msg") ? "" : obj.getString("ret_msg");
      JSONObject result = obj.isNull("result") ? null : obj.optJSONObject("result");

      if (retCode == 200 && result != null) {
        DriverInfo driver;
        // A non-integer status or driver_id throws JSONException, which is logged below and skips
        // all handling.
        int orderState = result.isNull("status") ? 0 : result.getInt("status");
        LogUtils.debug(UserDecideActivity.TAG, "order status" + orderState);

        int driverId = result.isNull("driver_id") ? 0 : result.getInt("driver_id");
        switch (orderState) {
          case 1:
            break;
          case 2:
            // firstLoad gates statuses 2, 4 and 8, so they have an effect only while it is true.
            if (activity.firstLoad)
              activity.onTimeUp();
            break;
          case 3:
            // Status 3 stops the driver list engine whether or not a driver id came back.
            activity.driverListEngine.setRunning(false);

            // With no driver id the engine is stopped, but stopPollingAndCountdown is not called
            // and no dialog appears.
            if (driverId > 0) {

              // The loop has no break, so if several entries share the id, the values from the
              // last one stay.
              for (int i = 0; i < activity.filteredDrivers.size(); i++) {
                driver = activity.filteredDrivers.get(i);
                if (driver.getDriverId() == driverId) {
                  // The minimum charge starts from the driver's service id and is replaced below
                  // only when the price rule has a positive minimum fee.
                  int minimumCharge = driver.getServiceId();
                  activity.orderData.minimumCharge = minimumCharge;
                  activity.orderData.minAmount = minimumCharge;

                  int carTypeId = driver.getCarTypeId();
                  String productTypeId = String.valueOf(activity.orderData.productTypeId);
                  // Product type 1 reads a ServicePriceShizuEntry rule. Every other type reads a
                  // ServicePriceNoShizuEntry and also sets the fixed fee, the free time and
                  // distance, and isYikoujia. Both lookups are keyed by getShowShort(), the
                  // product type and the car type id.
                  if ("1".equals(productTypeId)) {
                    ServicePriceShizuEntry servicePriceEntry = (ServicePriceShizuEntry) PriceConfig
                        .getRule(ZentafenApplication.getShowShort(),
                            String.valueOf(productTypeId), String.valueOf(carTypeId));
                    if (servicePriceEntry != null) {
                      int minimumFee = servicePriceEntry.getMinFee();
                      if (minimumFee > 0) {
                        activity.orderData.minAmount = minimumFee;
                        activity.orderData.minimumCharge = minimumFee;
                        activity.orderData.perHourFee = servicePriceEntry.getFeePerHour();
                        activity.orderData.perKiloFee = servicePriceEntry.getFeePerKilometer();
                      }
                    }
                  } else {
                    ServicePriceNoShizuEntry servicePriceEntry = (ServicePriceNoShizuEntry) PriceConfig
                        .getRule(ZentafenApplication.getShowShort(),
                            String.valueOf(productTypeId), String.valueOf(carTypeId));
                    if (servicePriceEntry != null) {
                      int minimumFee = servicePriceEntry.getMinFee();
                      if (minimumFee > 0) {
                        activity.orderData.minAmount = minimumFee;
                        activity.orderData.minimumCharge = minimumFee;
                        activity.orderData.fixedFee = minimumFee;
                        // The rule's time length is divided by 3600, so 7200 gives 2.0.
                        activity.orderData.freeTimeLength =
                            servicePriceEntry.getTimeLength() / 3600.0;
                        activity.orderData.freeKilo = servicePriceEntry.getDistance();
                        activity.orderData.perHourFee = servicePriceEntry.getFeePerHour();
                        activity.orderData.perKiloFee = servicePriceEntry.getFeePerKilometer();
                        activity.orderData.isYikoujia = servicePriceEntry.isActivity();
                      }
                    }
                  }
                }
              }


              // The dialog is built even if no driver in the list matched the id. It cannot be
              // cancelled, so the user must press its button, which opens payment.
              AlertDialog resultDialog =
                  new AlertDialog.Builder(activity)
                      .setTitle("提示")
                      .setMessage("抱歉，您的余额不足以支付此次行程的最低消费，请您先充值或者绑定信用卡")
                      .setPositiveButton("确定", new PayConfirmListener(this, driverId)).create();
              resultDialog.setCancelable(false);
              // A finishing activity gets no dialog; polling and the countdown stop either way.
              if (!activity.isFinishing())
                resultDialog.show();
              activity.stopPollingAndCountdown();
            }

            break;
          case 4:
            if (activity.firstLoad) {
              // If no driver matches, the message is built with an empty name and brand.
              String driverLastName = "";
              String brand = "";
              for (int i = 0; i < activity.filteredDrivers.size(); i++) {
                driver = activity.filteredDrivers.get(i);
                if (driver.getDriverId() == driverId) {
                  driverLastName = driver.getName();
                  // Only the first character of the name is shown; a three-character name shows
                  // just its first character.
                  if (driverLastName.length() > 0)
                    driverLastName = driver.getName().substring(0, 1);
                  brand = driver.getBrand();
                }
              }
              activity.stopPollingAndCountdown();
              // Other open dialogs are dismissed first so that this notice stands alone; its
              // button then loads the order's driver detail.
              DialogFacade.dismissAllDialogs();
              new AlertDialog.Builder(activity)
                  .setTitle("提示")
                  .setMessage(
                      "选车时间已过,工程师给您安排了离您最近的" + driverLastName + "师傅(" + brand
                          + ")为您服务")
                  .setPositiveButton("知道了", new SurchargeDialogListener(this))
                  .setCancelable(false).show();
            }
            break;
          case 5:
            // Statuses 5, 6 and 7 only stop polling and the countdown.
            activity.stopPollingAndCountdown();
            break;
          case 6:
            activity.stopPollingAndCountdown();
            break;
          case 7:
            activity.stopPollingAndCountdown();
            break;
          case 8:
            if (activity.firstLoad) {
              // An immediate (isAsap) order gets the cancel dialog, since this status means no car
              // was found nearby; a scheduled order is treated as time-up.
              if (activity.orderData.isAsap) {
                LogUtils.debug(UserDecideActivity.TAG, "---is asap 随叫随到，附近无车，系统自动取消行程，按周边没有可用车辆处理");
                activity.stopPollingAndCountdown();
                activity.showCancelDialog();
              } else {
                activity.onTimeUp();
              }
            }
            break;
          default:
            break;
        }

      }
    } catch (JSONException e) {
      LogUtils.debug("", "---getOrderState obj---JSONException");
      e.printStackTrace();
    }

  }

  @Override
  public void onFailure(String message) {
    LogUtils.debug("", "---getOrderState obj---失败:" + message);

  }

}
