/*
 * Handles the reply to an order request made for a list entry and picks the next screen by
 * actionType: 0 opens the order page with the returned detail, and 1 opens a comment screen for
 * it. A reply whose ret_code is not 200, a reply that fails to parse, and a network failure all
 * end in the same generic unknown-error message.
 */
package com.zentafen.androiddrive;

import android.content.Intent;

import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.assess.TestDriveCommentActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionCallback implements HttpRequestTask.HttpTaskCallback {
    final MyOrderActivity activity;

    private final int actionType;

    private final OrderEntity order;

    OrderActionCallback(MyOrderActivity activity, int actionType, OrderEntity order) {
        this.activity = activity;
        this.actionType = actionType;
        this.order = order;
    }

    @Override
    public void onSuccess(JSONObject json, int code)
    {
        LogUtils.logWithCaller("order", (new StringBuilder("==============")).append(json.toString()).toString());
        try
        {
            // getInt throws for a missing or non-numeric ret_code, which lands in the catch and
            // then in the error message below.
            int retCode = json.getInt("ret_code");
            DialogFacade.dismissAllDialogs();
            if(retCode == 200) {
                if(actionType == 0)
                {
                    OrderEntity detail = OrderEntity.fromJson(json.getJSONObject("result"));
                    // The detail from the server keeps the description of the entry that was
                    // tapped.
                    detail.setDescription(order.getDescription());
                    if(activity.hostContext != null)
                        activity.openOrderPage(activity.hostContext, detail);
                } else
                if(actionType == 1)
                {
                    OrderEntity detail = OrderEntity.fromJson(json.getJSONObject("result"));
                    Intent intent;
                    // businessType 40 picks the test-drive comment screen and every other type
                    // uses the general one; both get the detail under "borderentity_key".
                    if(detail.businessType == 40)
                        intent = new Intent(activity.hostContext, TestDriveCommentActivity.class);
                    else
                        intent = new Intent(activity.hostContext, CommentActivity.class);
                    intent.putExtra("borderentity_key", detail);
                    // Request code 1038 is handed back to the activity's onActivityResult when the
                    // comment screen finishes.
                    activity.startActivityForResult(intent, 1038);
                    activity.overridePendingTransition(com.zentafen.androiddrive.R.anim.push_up_in, com.zentafen.androiddrive.R.anim.push_up_out);
                }
                // With ret_code 200 this returns for every actionType, so values other than 0 and
                // 1 end silently without an error.
                return;
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Reached when ret_code is not 200 (for example 500) and after a JSON parse error.
        activity.showError(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.net_unknown_error));
    }

    @Override
    public void onFailure(int status, String errorMsg) {
        LogUtils.logWithCaller("order", "==============");
        DialogFacade.dismissAllDialogs();
        // Network failures dismiss dialogs and show the same message as a bad reply.
        activity.showError(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.net_unknown_error));
    }
}
