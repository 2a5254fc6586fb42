package com.zentafen.androiddrive.business.found;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.Map;

class FoundWebViewClient extends WebViewClient {

    final FoundWebViewActivity activity;

    FoundWebViewClient(FoundWebViewActivity paramFoundWebViewActivity) {
        this.activity = paramFoundWebViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        Log.e("milo", "milo  : url " + paramString);
        boolean b = false;
        Map<String, String> localMap = CommonUtils.parseSchemeUrl(paramString);
        if (localMap != null) {
            this.activity.dispatchCommand(localMap);
            b = true;
        }
        return b;
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString,Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        DialogFacade.showToast(this.activity, "");
        // report a network error if the page has not finished within 5 seconds
        this.activity.handler3.removeCallbacks(this.activity.timeoutTask);
        // The old timer is removed before posting, so redirects and reloads restart the 5 s window
        // instead of stacking toasts.
        this.activity.handler3.postDelayed(this.activity.timeoutTask, 5000L);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        // The page has finished, so the pending network-error toast is cancelled.
        this.activity.handler3.removeCallbacks(this.activity.timeoutTask);
        DialogFacade.dismissAllDialogs();
        if (!TextUtils.isEmpty(paramWebView.getTitle())) {
            TextView localTextView = this.activity.middleButton;
            // An empty title leaves the current text, and the literal title "null" shows the
            // loading text.
            String str = "null".equals(paramWebView.getTitle()) ? "正在加载" : String.valueOf(paramWebView.getTitle());
            localTextView.setText(str);
        }
    }
}
