/*
 * Reports the result of a coupon-code redemption POSTed by CouponActivity. ret_code 200 shows
 * success and calls fetchCouponCount, so the session, list and header reload. Codes 404 and 409
 * have their own messages, and any other code gets a generic failure. A transport failure shows a
 * retry-later prompt.
 */
package com.zentafen.androiddrive.my.coupon;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CouponRedeemCallback implements HttpRequestTask.HttpTaskCallback {

    final CouponActivity activity;

    CouponRedeemCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {

        DialogFacade.dismissAllDialogs();
        // A reply without ret_code only dismisses the dialogs and shows nothing.
        if (!json.isNull("ret_code")) {
            try
            {
            	DialogFacade.dismissAllDialogs();
                // A ret_code that is present but not an integer throws JSONException, so no
                // message is shown.
                if (json.getInt("ret_code") == 200) {
                    activity.showToast("兑换成功");
                    activity.fetchCouponCount();
                }else if(json.getInt("ret_code") == 404)
                {
                	activity.showToast("兑换码不存在");
                }else if(json.getInt("ret_code") == 409)
                {
                	activity.showToast("礼品券序列号已兑换，换个兑换吧");
                }else{
                	activity.showToast("兑换失败");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String content) {
    	DialogFacade.dismissAllDialogs();
    	activity.showToast("加载失败，请稍后重试");
    }
}
