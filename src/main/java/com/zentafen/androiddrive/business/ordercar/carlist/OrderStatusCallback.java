/*
 * Handles the reply to the order-status query that queryOrderStatus starts. Both paths first stop
 * the host's polling and countdown and dismiss dialogs. On ret_code 200 the handler records the
 * order's city in the city history and opens the fragment's nextActivity with the parsed order.
 * Any other code, or an error, sends the user to the main page.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.OrderHistoryEntry;
import com.zentafen.androiddrive.db.CityHistoryDao;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.OrderHelper;

import org.json.JSONObject;

class OrderStatusCallback implements OrderHelper.OrderQueryListener {
    final ConfirmOrderFragment fragment;

    OrderStatusCallback(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject json, int method) {
        // Nothing happens if the fragment has detached by the time the reply arrives.
        if (this.fragment.attached) {
            this.fragment.getHostActivity().stopPollingAndCountdown();
            DialogFacade.dismissAllDialogs();

            // A missing ret_code reads as 0 and falls through to goToMain.
            if (200 == json.optInt("ret_code")) { // 成功
                OrderEntity order = OrderEntity.fromJson(json.optJSONObject("result"));
                String cityName = AppConfig.getCityName(order.city);
                if (!TextUtils.isEmpty(cityName)) {
                    // bindViews normally creates the DAO; this covers the case where it has not
                    // run yet.
                    if (this.fragment.cityHistoryDao == null) {
                        this.fragment.cityHistoryDao = new CityHistoryDao(this.fragment.getActivity());
                    }
                    this.fragment.cityHistoryDao.save(new OrderHistoryEntry(cityName, 1));
                }

                // The page is left only while an activity is still available. The new screen
                // receives the order and the order-decide flag set to true, and then this activity
                // finishes.
                if (this.fragment.getActivityRef() != null) {
                    Intent intent = new Intent(fragment.getActivityRef(), this.fragment.nextActivity);
                    intent.putExtra("borderentity_key", order);
                    intent.putExtra(CurrentJourneyActivity.orderDecideExtra, true);
                    this.fragment.startActivity(intent);
                    this.fragment.getActivityRef().finish();
                }
            } else {
                this.fragment.goToMain();
            }
        }
    }

    @Override
    public void onError(int errorMode, String info) {
        if (this.fragment.attached) {
            this.fragment.getHostActivity().stopPollingAndCountdown();
        }

        // Dialogs are dismissed even when detached, but stopping polling and navigating both need
        // the fragment attached.
        DialogFacade.dismissAllDialogs();

        if (this.fragment.attached) {
            this.fragment.goToMain();
        }
    }
}
