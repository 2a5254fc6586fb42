/*
 * Applies the outcome of FetchNoticeTask on the handler's thread. Message 0 shows the notice
 * layout and renders result[1] as an underlined blue link, with a LinkClickListener attached.
 * Message 1 hides the layout, and any other code is ignored.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

class RegisterFourthHandler extends Handler {
    final RegisterActivityFourth activity;

    RegisterFourthHandler(RegisterActivityFourth activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adLayout1.setVisibility(View.VISIBLE);
                String[] result = (String[]) msg.obj;
                // For a result of {"a", "Sign up"} the markup becomes <u><font color='blue'>Sign
                // up</font></u>; result[0] is never read here.
                String spanText = "<u><font color='blue'>" + result[1]
                        + "</font></u>";
                activity.adText1.setText(Html.fromHtml(spanText),
                        TextView.BufferType.SPANNABLE);
                activity.adText1
                        .setOnClickListener(new LinkClickListener(this));
                break;
            case 1:
                activity.adLayout1.setVisibility(View.GONE);
                break;
        }
    }
}
