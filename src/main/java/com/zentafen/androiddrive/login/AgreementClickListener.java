/*
 * Opens an agreement page in CommonWebViewActivity when tapped, using the url and title pair that
 * AgreementHandler passed in.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class AgreementClickListener implements View.OnClickListener {

    final AgreementHandler handler;
    private final String[] params;

    AgreementClickListener(AgreementHandler handler, String[] params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(handler.activity, CommonWebViewActivity.class);
        // params needs at least two entries: index 0 becomes the url extra and index 1 the title
        // extra.
        intent.putExtra("url", params[0]);
        intent.putExtra("title", params[1]);
        handler.activity.startActivity(intent);
    }
}
