/*
 * Main-thread handler that turns a what 123 message into a visible, underlined agreement link on
 * the registration screen and attaches AgreementLinkClickListener to it.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

class AgreementLinkHandler extends Handler {
    final RegisterActivityFirst activity;

    AgreementLinkHandler(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                // msg.obj is { url, title }
                final String[] arr = (String[]) msg.obj;
                // Html.fromHtml turns the u tags into an underline. AgreementFetchTask posts what
                // 123 only with arrays of two or more entries, so reading arr[1] is in range.
                activity.adText.setText(Html.fromHtml("<u>" + arr[1] + "</u>"));
                activity.adText.setVisibility(View.VISIBLE);
                activity.adText.setOnClickListener(new AgreementLinkClickListener(this, arr));
                break;
        }
    }
}
