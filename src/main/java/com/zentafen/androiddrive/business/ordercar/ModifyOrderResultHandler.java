package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.pay.PayMethodActivity;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import org.json.JSONObject;

/**
 * Reply to the pay-account change: 200 goes on to the driver choice with the chosen account, 510
 * means the balance is too low (the personal account is sent to pay first), any other code shows
 * ret_msg. A failed request offers only to close the screen.
 */
class ModifyOrderResultHandler implements PostRequestThread.PostRequestCallback, View.OnClickListener {
    final SwithAccountActivity activity;
    private final long corporateId;

    ModifyOrderResultHandler(SwithAccountActivity activity, long corporateId) {
        this.activity = activity;
        this.corporateId = corporateId;
    }

    @Override
    public void onSuccess(JSONObject result) {
        DialogFacade.dismissAllDialogs();
        if (result == null) {
            return;
        }
        int retCode = result.optInt("ret_code");
        if (retCode == 200) {
            activity.order.corporateId = corporateId;
            activity.order.isPreAccount = true;
            Intent intent = new Intent(activity, UserDecideActivity.class);
            intent.putExtra("data", activity.order);
            activity.startActivity(intent);
        } else if (retCode == 510) {
            if (corporateId != 0) {
                CommonDialog.showOkDialog(activity, "您的企业账户余额不足，建议您选择个人账户订车", "确定");
            } else {
                activity.order.isPreAccount = true;
                activity.order.corporateId = corporateId;
                Intent intent = new Intent(activity, PayMethodActivity.class);
                intent.putExtra("data", activity.order);
                intent.putExtra("_source", UserDecideActivity.class.getSimpleName());
                intent.putExtra("identify", 1);
                activity.startActivityForResult(intent, 17);
            }
        } else {
            CommonDialog.showOkDialog(activity, result.optString("ret_msg"), "确定");
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        DialogFacade.dismissAllDialogs();
        CommonDialog.showSingleButtonDialog(activity, "修改订单失败", "确定", this);
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
