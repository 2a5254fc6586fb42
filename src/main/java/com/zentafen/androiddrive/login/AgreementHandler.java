/*
 * When a message brings a url/title pair, shows the login screen's registerAdvert view as an
 * underlined link and sets AgreementClickListener to handle its taps.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

class AgreementHandler extends Handler {
    final VerificationLoginActivity activity;

    AgreementHandler(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                final String datas[] = (String[]) msg.obj;
                // Only index 1 is displayed, underlined; the listener gets the whole array so it
                // can use index 0 as the url.
                activity.registerAdvert.setText(Html.fromHtml("<u>" + datas[1] + "</u>"));
                activity.registerAdvert.setVisibility(View.VISIBLE);
                activity.registerAdvert.setOnClickListener(new AgreementClickListener(this,
                        datas));
                break;

        }
    }

}
