package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.model.ServicePriceShizuEntry;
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
 * Reply of the bidding-driver poll. 200 sets the sort type (reserve over 2 hours is Future), the
 * car-type filter, the countdowns and merges the new drivers; 423 (order already taken) loads the
 * order; 498 (no driver answered) with no driver listed shows the no-car dialog; 499 reports a
 * system error; 449 and failures are ignored.
 */
class CarListResponseHandler implements PollingRequestThread.PollingCallback {
    final UserDecideActivity activity;

    CarListResponseHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        int code = obj.optInt("ret_code");
        if (code == 200) {
            JSONObject result = obj.optJSONObject("result");
            if (result == null) {
                return;
            }
            int waitTime = result.optInt("wait_driver_time_length");
            int waitTimeLeft = result.optInt("wait_user_time_length", 90);
            long reserveDuration = result.optLong("reserve_duration");

            if (!activity.reserveHandled && reserveDuration != 0) {
                activity.sortType = reserveDuration > 7200 ? OrderCarListAdapter.SortType.Future
                        : OrderCarListAdapter.SortType.Recent;
                activity.reserveHandled = true;
                ((CarListFragment) activity.getListFragment()).setSortType(activity.sortType);
                activity.viewTool.setupCarList(activity.sortType, activity.orderData,
                        activity.driverSelectListener);
            }

            if (!activity.carTypeNamesLoaded) {
                HashMap<Integer, String> names = new HashMap<Integer, String>();
                try {
                    JSONObject carTypes = result.getJSONObject("car_type_driver_list").getJSONObject("14");
                    Iterator<?> keys = carTypes.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        names.put(Integer.valueOf(key), carTypes.optString(key));
                    }
                    if (names.size() > 0) {
                        activity.carTypeNamesLoaded = true;
                        activity.prepareFilterPopup(activity.orderData, names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The first reply seeds both countdowns; the wait gets a 5 second margin.
            if (activity.firstRound) {
                activity.firstRound = false;
                activity.totalWaitTime = waitTime + 5;
                activity.remainingTime = waitTimeLeft;
            }

            // Once the server's wait is over, the user's choice countdown starts (3 s margin),
            // with a sound, if any driver is listed.
            if (activity.countdownPending && waitTime <= 0) {
                activity.countdownPending = false;
                activity.totalWaitTime = waitTime;
                activity.remainingTime = waitTimeLeft + 3;
                activity.waitActive = false;
                if (activity.filteredDrivers.size() > 0) {
                    activity.userDecideActive = true;
                    CommonUtils.playSound(activity, R.raw.sound_user_decide);
                    ((CarListFragment) activity.getListFragment()).setProgressWithMax(activity.remainingTime,
                            activity.remainingTime);
                } else {
                    activity.userDecideActive = false;
                }
            }

            JSONArray carArray = result.optJSONArray("car_list");
            if (carArray != null) {
                activity.pendingDrivers.clear();
                for (int i = 0; i < carArray.length(); i++) {
                    JSONObject item = carArray.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    DriverInfo driver = new DriverInfo(item);
                    driver.setSortIndex(UserDecideActivity.counter++);
                    driver.setLocation(activity.orderData.expectStartPosition);
                    driver.setServiceId(minFee(driver.getCarTypeId()));
                    activity.pendingDrivers.add(driver);
                }
                DriverListSorter.appendUnique(activity.pendingDrivers, activity.allDrivers);
                if (activity.robSoundPending && activity.pendingDrivers.size() > 0) {
                    activity.robSoundPending = false;
                    CommonUtils.playSound(activity, R.raw.sound_driver_rob);
                }
                activity.retryDriverList();
            }
        } else if (code == 423) {
            activity.loadDriverDetail(activity.orderData.serviceOrderId);
        } else if (code == 498) {
            if (activity.filteredDrivers.size() == 0 && activity.firstLoad) {
                activity.stopPollingAndCountdown();
                activity.showCancelDialog();
            }
        } else if (code == 499) {
            CommonDialog.showOkDialog(activity, "系统错误", "提示");
        }
    }

    /** Minimum fee of the car type in the order's city and product, 0 without a price rule. */
    private int minFee(int carTypeId) {
        String productTypeId = String.valueOf(activity.orderData.productTypeId);
        Object rule = PriceConfig.getRule(activity.orderData.city, productTypeId, String.valueOf(carTypeId));
        if (rule instanceof ServicePriceShizuEntry) {
            return ((ServicePriceShizuEntry) rule).getMinFee();
        }
        if (rule instanceof ServicePriceNoShizuEntry) {
            return ((ServicePriceNoShizuEntry) rule).getMinFee();
        }
        return 0;
    }

    @Override
    public void onFailure(String errMsg) {
        LogUtils.debug(UserDecideActivity.TAG, "---CarList obj---失败:" + errMsg);
    }
}
