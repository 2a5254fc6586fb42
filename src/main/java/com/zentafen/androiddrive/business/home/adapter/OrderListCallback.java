/*
 * Handles the order-list response for HomeMsgManager. When the body's ret_code is 200, it replaces
 * the manager's notifications with OrderInfo entries parsed from result.data. It then sends
 * message 1 to the manager's handler after 500 ms and updates unread counts. Any other ret_code,
 * and any failure, leads to no action beyond a log line.
 */
package com.zentafen.androiddrive.business.home.adapter;

import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListCallback implements HttpRequestTask.HttpTaskCallback {
    final HomeMsgManager manager;

    OrderListCallback(HomeMsgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int retCode) {
        // Checks the ret_code in the JSON body; the retCode argument is not used.
        int ret_code = jsonObject.optInt("ret_code");
        if (ret_code == 200) {
            JSONObject tempObj = jsonObject.optJSONObject("result");
            if (tempObj != null) {

                JSONArray array = tempObj.optJSONArray("data");
                // The old list is cleared only when data is present, so a response without data
                // keeps the previous entries.
                if (array != null) {

                    if (manager.notifications != null) {
                        manager.notifications.clear();
                    }
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // Null array elements, and entries for which fromJson returns null, are
                        // skipped.
                        if (array.optJSONObject(i) != null) {
                            // Every business type is kept; the manager picks the card for it.
                            OrderInfo info = OrderInfo.fromJson(
                                    array.optJSONObject(i));
                            if (info != null
                                    && manager.notifications != null) {
                                manager.notifications.add(info);
                                LogUtils
                                        .info(
                                                "HomeMsgManager",
                                                "hne.create_time:"
                                                        + info.createTime);
                            }
                        }
                    }
                }
            }
            // Runs for every 200 response, even one without result or data.
            manager.handler.sendEmptyMessageDelayed(1, 500);
            LogUtils.info("HomeMsgManager", "CommonService:notifications.size"
                    + manager.notifications.size());
            manager.updateUnreadCounts();
        }
    }

    @Override
    public void onFailure(int retCode, String errMsg) {
        LogUtils.info("HomeMsgManager", "update homeorderMsg fail");
    }
}
