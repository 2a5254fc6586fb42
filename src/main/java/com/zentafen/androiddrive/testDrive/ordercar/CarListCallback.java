/*
 * Processes each driver-list poll reply and keeps the decide activity's shared state current. On
 * ret_code 200 it sets the sort type once from the reserve duration and loads car-type icons once.
 * It then sets the countdown values, switches from the dispatch wait to the user-decide countdown,
 * and rebuilds this round's drivers with a price-rule serviceId before merging and re-sorting
 * them. Other codes re-query the order, show the no-driver dialog or show a system-error dialog.
 * The activity fields it writes are read by CountdownTick and OrderStateCallback.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.annotation.SuppressLint;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.model.ServicePriceShizuEntry;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.DriverListSorter;
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;
import com.zentafen.androiddrive.net.http.PollingRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机列表轮询回调。
 */
class CarListCallback implements PollingRequestThread.PollingCallback {

    final TestDriveUserDecideActivity activity;

    CarListCallback(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onSuccess(JSONObject obj) {
        int code = obj.optInt("ret_code");
        if (200 == code) {
            JSONObject result = obj.optJSONObject("result");
            // A 200 reply without a result object changes nothing.
            if (result == null) {
                return;
            }

            int waitTime = result.optInt("wait_driver_time_length");
            // wait_user_time_length falls back to 90 when absent; the other two values fall back
            // to 0.
            int waitTimeLeft = result.optInt("wait_user_time_length", 90);
            long departTime = result.optLong("reserve_duration");

            // Runs once, and only after a nonzero reserve_duration arrives: 7200 stays Recent and
            // 7201 becomes Future. A zero or missing value leaves the sort type alone until a
            // later poll brings one.
            if (!activity.reserveHandled && departTime != 0L) {
                // 预约时长超过 2 小时为 Future，否则为 Recent
                if (departTime > 7200L) {
                    activity.sortType = OrderCarListAdapter.SortType.Future;
                } else {
                    activity.sortType = OrderCarListAdapter.SortType.Recent;
                }

                // Set before the list is rebuilt so that later polls skip this block.
                activity.reserveHandled = true;
                ((CarListFragment) activity.getListFragment()).setSortType(activity.sortType);
                activity.viewTool.setupCarList(activity.sortType, activity.orderInfo, activity.listCallback);
            }

            // 解析并提取车型图标
            if (!activity.carIconsLoaded) {
                HashMap carIcons = new HashMap();
                JSONObject carTypeObj;
                try {
                    // Icons come from car_type_driver_list["14"], whose keys are car type ids. If
                    // that object is missing, JSONException is thrown, carIconsLoaded stays false
                    // and the next poll tries again.
                    carTypeObj = result.getJSONObject("car_type_driver_list").getJSONObject("14");
                    LogUtils.debug(TestDriveUserDecideActivity.TAG, "carIconObj : " + carTypeObj);
                    Iterator iter = carTypeObj.keys();

                    while (iter.hasNext()) {
                        int key = Integer.valueOf(iter.next().toString());
                        String value = carTypeObj.optString(String.valueOf(key));
                        carIcons.put(key, value);
                    }

                    // An empty icon object also leaves carIconsLoaded false, so the filter popup
                    // is built only once icons exist.
                    if (carIcons.size() > 0) {
                        activity.carIconsLoaded = true;
                        activity.setupFilterPopup(activity.orderInfo, carIcons);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray carArray = result.optJSONArray("car_list");
            // 设置时间
            if (activity.firstRound) {
                activity.firstRound = false;
                activity.waitSeconds = (waitTime + 5);
                activity.cancelSeconds = waitTimeLeft;
            }

            // 派车等待结束，切换到用户决策倒计时
            if (activity.isTimeUserDecide && waitTime <= 0) {
                // This block runs after the first-round block, so it wins on the same poll: with
                // waitTime 0 and waitTimeLeft 90, cancelSeconds ends at 93. It does not repeat
                // while isTimeUserDecide stays false.
                activity.isTimeUserDecide = false;
                activity.waitSeconds = waitTime;
                activity.cancelSeconds = (waitTimeLeft + 3);
                activity.waitActive = false;

                LogUtils.debug(TestDriveUserDecideActivity.TAG, "isUserDecide : " + activity.userDecideActive);
                // filteredDrivers still holds the previous round's result here, because
                // refreshSortOrder runs later in this method. With no drivers yet, the decide
                // countdown does not start and CountdownTick never reaches handleTimeUp through
                // it.
                if (activity.filteredDrivers != null && activity.filteredDrivers.size() > 0) {
                    activity.userDecideActive = true;
                    CommonUtils.playSound(activity, R.raw.sound_user_decide);
                    ((CarListFragment) activity.getListFragment()).setProgressWithMax(activity.cancelSeconds, activity.cancelSeconds);
                } else {
                    activity.userDecideActive = false;
                }
            }

            if (carArray != null) {
                LogUtils.debug(TestDriveUserDecideActivity.TAG, "car_list : " + carArray);
                // sourceDrivers is cleared so that it holds only this poll's drivers before it is
                // passed to appendUnique with originalDrivers.
                activity.sourceDrivers.clear();
                for (int i = 0; i < carArray.length(); ++i) {
                    JSONObject driverJson = carArray.optJSONObject(i);
                    if (driverJson != null) {
                        DriverInfo model = new DriverInfo(driverJson);
                        // Each driver takes the next value of the shared static counter, so sort
                        // indexes keep rising across polls: three drivers after counter 5 get 5, 6
                        // and 7.
                        model.setSortIndex(activity.counter);
                        TestDriveUserDecideActivity.counter = TestDriveUserDecideActivity.counter + 1;
                        model.setLocation(activity.orderInfo.expectStartPosition);
                        // 从 PriceConfig 查询司机档位价格 ID
                        int serviceId = 0;
                        // productTypeId 1 uses the Shizu rule, any other the NoShizu rule. With no
                        // rule the driver keeps serviceId 0.
                        if (1 == activity.orderInfo.productTypeId) {
                            ServicePriceShizuEntry rule = (ServicePriceShizuEntry) PriceConfig.getRule(
                                    activity.orderInfo.city,
                                    String.valueOf(activity.orderInfo.productTypeId),
                                    String.valueOf(model.getCarTypeId()));
                            if (rule != null) {
                                serviceId = rule.getMinFee();
                            }
                        } else {
                            ServicePriceNoShizuEntry rule = (ServicePriceNoShizuEntry) PriceConfig.getRule(
                                    activity.orderInfo.city,
                                    String.valueOf(activity.orderInfo.productTypeId),
                                    String.valueOf(model.getCarTypeId()));
                            if (rule != null) {
                                serviceId = rule.getMinFee();
                            }
                        }
                        // serviceId is the rule's minFee; OrderStateCallback later reads it back
                        // as this driver's minimum charge.
                        model.setServiceId(serviceId);
                        activity.sourceDrivers.add(model);
                    }
                }

                DriverListSorter.appendUnique(activity.sourceDrivers, activity.originalDrivers);
                LogUtils.debug(TestDriveUserDecideActivity.TAG, "新加司机 :" + activity.sourceDrivers.size() + "| 司机列表" + activity.originalDrivers.size());
                // The rob sound plays once, on the first poll that returns at least one driver
                // while robSoundPending is set.
                if (activity.robSoundPending && activity.sourceDrivers.size() > 0) {
                    activity.robSoundPending = false;
                    CommonUtils.playSound(activity, R.raw.sound_driver_rob);
                }

                // 重新筛选司机
                activity.refreshSortOrder();
            }
        } else if (code == 449) {
            // 449: 不处理
        } else if (code == 423) {
            // A 423 reply re-queries the order by serviceOrderId; the driver lists are not
            // touched.
            activity.queryOrderInfo(activity.orderInfo.serviceOrderId);
        } else if (code == 498) {
            // 498: 无司机响应
            if (activity.filteredDrivers.size() == 0 && activity.isFirstLoad) {
                LogUtils.debug(TestDriveUserDecideActivity.TAG, "显示无司机响应的取消弹出框");
                // This runs only when no filtered driver exists and isFirstLoad holds. Polling and
                // the countdown stop before the dialog shows.
                activity.stopPollingAndCountdown();
                activity.showCreditDialog();
            }
        } else if (code == 499) {
            // 系统错误
            CommonDialog.showOkDialog(activity.getApplicationContext(), "系统错误", "提示");
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Failures are only logged; activity state is untouched until a later successful reply.
        LogUtils.debug("", "---CarList obj---失败:" + errMsg);
    }
}
