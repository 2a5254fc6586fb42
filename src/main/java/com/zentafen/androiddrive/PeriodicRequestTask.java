/*
 * Timer task that rebuilds its parameter list on each run with a single user_class entry. It makes
 * a GET call with retries, and passes the result to the service, only when the user is logged in,
 * the network is connected and the app's running flag is false.
 */
package com.zentafen.androiddrive;

import java.util.ArrayList;
import java.util.TimerTask;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.utils.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Periodically sends a request and hands the response to the service.
 */
class PeriodicRequestTask extends TimerTask {
    private ArrayList<NameValuePair> params = new ArrayList<>();
    final ZentafenService service;

    PeriodicRequestTask(ZentafenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The same list object is reused on every run, so clearing it first keeps it at one entry.
        params.clear();
        params.add(new BasicNameValuePair("user_class", "12"));
        if (ZentafenApplication.getInstance().getLoggedIn() &&
                CommonUtils.isNetworkConnected(service) &&
                !ZentafenApplication.getInstance().isRunning()) {
            service.processResult(ApiClient.getWithRetry(ApiUrls.PERIODIC_REQUEST, params));
        }
    }
}
