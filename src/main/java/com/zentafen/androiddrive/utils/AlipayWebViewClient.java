package com.zentafen.androiddrive.utils;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AlipayWebViewClient extends WebViewClient {
    final WebPayActivity activity;

    AlipayWebViewClient(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            url.contains("asyn_payment_result.htm");
        }
        if (url != null && url.contains("zentafen://alipayWeb")) {
            if (activity.action == null) {
                activity.finish();
            }
        } else {
            view.loadUrl(url);
        }
        // Returning true for every URL means the system never takes over navigation, and the
        // callback URL is never loaded into the page.
        return true;
    }
}
