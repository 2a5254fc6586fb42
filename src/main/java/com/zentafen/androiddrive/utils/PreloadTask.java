package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.welcome.LoadingActivity;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the province, city and county list that ships with the app (res/raw/regions.json, the
 * provinces of the served cities) into the regions of AppConfig through
 * LoadingActivity.cacheProvinces; the invoice address picker lists them.
 */
class PreloadTask implements Runnable {

	@Override
	public void run() {
		try {
			InputStream in = ZentafenApplication.getInstance().getResources()
					.openRawResource(R.raw.regions);
			String regions = CommonUtils.readStreamToString(in);
			in.close();
			LoadingActivity.cacheProvinces(new JSONObject(regions));
		} catch (Exception e) {
			LogUtils.error("PreloadTask", e.getMessage());
		}
	}
}
