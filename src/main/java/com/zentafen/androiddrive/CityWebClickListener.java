package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

/**
 * City web page open click listener.
 */
class CityWebClickListener implements View.OnClickListener {
    final BusFragment fragment;
    private final MainActivity activity;

    CityWebClickListener(BusFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FoundWebViewActivity.class);
        // The city short name is appended with "&city=", so the banner url needs an existing query
        // string; a null url becomes "null".
        intent.putExtra("url", fragment.bannerInfo.url + "&city=" + ZentafenApplication.getLastShowShort());
        intent.putExtra("title", fragment.bannerInfo.title);
        fragment.startActivity(intent);
    }
}
