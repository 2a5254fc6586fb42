/*
 * Handles the shortcut list response: it stops the spinner, replaces the cached shortcuts when the
 * response is accepted, and then always rebuilds the grid through refresh.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.business.model.Order;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

class ShortcutListCallback implements HttpRequestTask.HttpTaskCallback {
    final MoreShortcutPopup owner;

    ShortcutListCallback(MoreShortcutPopup moreShortcutPopup) {
        owner = moreShortcutPopup;
    }

    @Override
    public void onSuccess(JSONObject result, int statusCode)
    {
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        int retCode = 0;
        try {
            // A missing ret_code counts as 0. Only code 200 together with a non-null result
            // replaces the list; any other reply keeps the previous shortcuts.
            retCode = result.isNull("ret_code") ? 0 : result.getInt("ret_code");
            if (retCode == 200 && !result.isNull("result")) {
                owner.shortcuts.clear();
                owner.shortcuts.addAll(Order.parseList(result.getJSONArray("result")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        owner.refresh();
    }

    @Override
    public void onFailure(int statusCode, String errorMessage)
    {
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        owner.refresh();
    }
}
