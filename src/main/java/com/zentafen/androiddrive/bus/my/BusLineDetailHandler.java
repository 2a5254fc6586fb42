/*
 * Dispatches payment-flow messages to the bus line detail activity, reading and writing its fields
 * directly. Message 34 delivers the user session, caches balance and bind-card status, resets
 * statusQueryCount and starts goToPay. Message 19 re-queries the order status until the retry
 * budget is spent, and 18 carries the paid order and opens the success screen. Messages 17 and 33
 * end an attempt by dismissing dialogs, although 17 opens the pay-method step instead when a
 * top-up is pending. The submitting flag is cleared where an attempt gives up (17 with no pending
 * top-up, 19 once retries run out, and 33), so the activity accepts another submit.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

class BusLineDetailHandler extends Handler {
    final BusLineDetailInfoActivity activity;

    BusLineDetailHandler(BusLineDetailInfoActivity activity)
    {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so this
        // must be built on a thread that has one.
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what) {
            case 17:
                DialogFacade.dismissAllDialogs();
                // A pending top-up is used only once, opening payment with the stored balance.
                // Otherwise submitting is unlocked and failure is shown.
                if (activity.needsTopUp) {
                    activity.needsTopUp = false;
                    activity.openPayMethod(activity.balance);
                } else {
                    activity.submitting = false;
                    activity.showToast("支付失败");
                }
                break;

            case 18:
                DialogFacade.dismissAllDialogs();
                BusOrder busOrder = (BusOrder) message.obj;
                Intent intent = new Intent(activity, BusOrderSuccessActivity.class);
                intent.putExtra("order", busOrder);
                intent.putExtra("is_pay", "yes");
                Log.d("bus", "支付成功");
                activity.startActivity(intent);
                activity.finish();
                break;

            case 19:
                // statusQueryCount is reset to 0 in case 34, so counts 0 to 5 give up to six more
                // status queries before failing.
                if (activity.statusQueryCount <= 5) {
                    activity.statusQueryCount++;
                    activity.queryOrderStatus(activity.orderId);
                } else {
                    DialogFacade.dismissAllDialogs();
                    activity.submitting = false;
                    activity.showToast("支付失败");
                }
                break;

            case 33:
                activity.submitting = false;
                DialogFacade.dismissAllDialogs();
                break;

            case 34:
                // The session arrives in the message Bundle under UserSession's simple class name;
                // when it is absent a re-login toast is shown, and returning here also skips
                // super.handleMessage.
                UserSession userSession = (UserSession) message.getData().getSerializable(UserSession.class.getSimpleName());
                if (userSession == null) {
                    CommonUtils.showToast(activity, "数据异常，建议你重新登录！");
                    return;
                }
                activity.balance = Float.parseFloat(userSession.balance);
                activity.accountType = userSession.bindCardStatus;
                activity.statusQueryCount = 0;
                activity.goToPay(Float.parseFloat(userSession.balance));
                break;
        }
        super.handleMessage(message);
    }
}
