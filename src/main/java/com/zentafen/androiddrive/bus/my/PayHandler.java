/*
 * Message handler for the pay-method screen that acts on the result codes of an order poll. Code
 * 17 toasts a payment failure. Code 18 opens the success screen with the order and finishes this
 * one. Code 19 fetches the order again until a retry limit is passed.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.utils.DialogFacade;

class PayHandler extends Handler {

    final BusPayMethodActivity activity;

    PayHandler(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                DialogFacade.dismissAllDialogs();
                activity.showToast("支付失败");
                break;
            case 18:
                DialogFacade.dismissAllDialogs();
                BusOrder orderEntity = (BusOrder) msg.obj;
                Intent intent = new Intent(activity,
                        BusOrderSuccessActivity.class);
                // from=my_journey is added only when the pay screen was opened from
                // MyOrderActivity or MainActivity.
                if(activity.source == MyOrderActivity.class || activity.source == MainActivity.class){
                    intent.putExtra("from","my_journey");
                }
                intent.putExtra("is_pay", "yes");
                intent.putExtra("order", orderEntity);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 19:
                // pollCount is compared before it is incremented, so if it starts at 0, fetchOrder
                // runs six times (at counts 0 through 5) and the next code 19 gives up with a
                // toast.
                if (activity.pollCount > 5) {
                    DialogFacade.dismissAllDialogs();
                    activity.showToast("支付失败");
                } else {
                    activity.pollCount++;
                    activity.fetchOrder(activity.orderId);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
