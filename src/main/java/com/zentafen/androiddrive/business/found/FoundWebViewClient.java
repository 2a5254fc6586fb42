/*
 * Watches page loads in FoundWebViewActivity's web view. URLs that CommonUtils.parseSchemeUrl
 * turns into a parameter map are handed to the activity as commands instead of being loaded. Each
 * page start arms the activity's 5-second network-error task. Each page finish cancels that task,
 * closes dialogs and copies the page title into the title bar.
 */
package com.zentafen.androiddrive.business.found;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.Map;

class FoundWebViewClient extends WebViewClient {

    final FoundWebViewActivity activity;

    FoundWebViewClient(FoundWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("milo", "milo  : url " + url);
        boolean b = false;
        Map<String, String> params = CommonUtils.parseSchemeUrl(url);
        // A null map means an ordinary URL, and returning false lets the web view load it itself.
        if (params != null) {
            this.activity.dispatchCommand(params);
            b = true;
        }
        return b;
    }

    @Override
    public void onPageStarted(WebView view, String url,Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DialogFacade.showToast(this.activity, "");
        // report a network error if the page has not finished within 5 seconds
        this.activity.timeoutHandler.removeCallbacks(this.activity.timeoutTask);
        this.activity.timeoutHandler.postDelayed(this.activity.timeoutTask, 5000L);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.timeoutHandler.removeCallbacks(this.activity.timeoutTask);
        DialogFacade.dismissAllDialogs();
        // An empty title leaves the previous text, and the literal string "null" shows the loading
        // text instead.
        if (!TextUtils.isEmpty(view.getTitle())) {
            this.activity.middleButton.setText("null".equals(view.getTitle()) ? "正在加载" : String.valueOf(view.getTitle()));
        }
    }
}
