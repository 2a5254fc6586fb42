/*
 * Handles the result of a delete request for one shortcut index. On success it removes that
 * shortcut and its grid cell; in both cases it stops the spinner and clears the deleting flag.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

class ShortcutDeleteCallback implements HttpRequestTask.HttpTaskCallback {
    final MoreShortcutPopup owner;
    private final int position;

    ShortcutDeleteCallback(MoreShortcutPopup moreShortcutPopup, int position) {
        owner = moreShortcutPopup;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject result, int statusCode)
    {
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        // Grid cells sit 3 positions after shortcut indexes, so shortcut 0 is cell 3; all three
        // lists shrink together so they stay parallel.
        owner.shortcuts.remove(position);
        owner.icons.remove(position + 3);
        owner.labels.remove(position + 3);
        owner.adapter.notifyDataSetChanged();
        owner.deleting = false;
    }

    @Override
    public void onFailure(int statusCode, String errorMessage)
    {
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        owner.deleting = false;
    }
}
