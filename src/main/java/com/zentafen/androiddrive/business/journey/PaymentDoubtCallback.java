package com.zentafen.androiddrive.business.journey;

import android.app.Activity;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * Handles the response for the HttpRequestTask triggered at PaymentDoubt page
 *
 */
class PaymentDoubtCallback implements HttpRequestTask.HttpTaskCallback {
    final PaymentDoubtActivity activity;

    PaymentDoubtCallback(final PaymentDoubtActivity activity) {
        this.activity = activity;
    }

    /**
     * Only ret_code 200 returns RESULT_OK. Any other code, a missing ret_code
     * or a request failure returns 2001. Every path finishes the page.
     */
    @Override
    public void onSuccess(final JSONObject jsonObject, final int statusCode) {
        try {
            if (jsonObject.getInt("ret_code") == 200) {
                this.activity.showToast("提交成功");
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else {
                this.activity.showResMessage(R.string.common_commit_fail);
                this.activity.setResult(2001);
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showResMessage(R.string.common_commit_fail);
            this.activity.setResult(2001);
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(final int statusCode, final String content) {
        this.activity.showResMessage(R.string.common_commit_fail);
        this.activity.setResult(2001);
        this.activity.finish();
    }
}
