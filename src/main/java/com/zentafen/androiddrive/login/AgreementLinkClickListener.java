/*
 * Opens the agreement page in CommonWebViewActivity when the agreement link is tapped, using the
 * url and title pair that AgreementLinkHandler passed in.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class AgreementLinkClickListener implements View.OnClickListener {
    final AgreementLinkHandler handler;
    private final String[] linkParts;

    AgreementLinkClickListener(AgreementLinkHandler handler, String[] linkParts) {
        this.handler = handler;
        this.linkParts = linkParts;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(handler.activity, CommonWebViewActivity.class);
        // linkParts[0] is sent as the url extra and linkParts[1] as the title extra, so an array
        // with fewer than two entries throws here.
        intent.putExtra("url", linkParts[0]);
        intent.putExtra("title", linkParts[1]);
        handler.activity.startActivity(intent);
    }
}
