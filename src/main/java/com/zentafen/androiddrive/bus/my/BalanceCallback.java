/*
 * Handles the account-balance reply for the pay-method screen. On a 200 reply it parses the result
 * into a UserSession, shows the balance in whole yuan and stores the exact balance on the
 * activity. It then sets the amount-due text, the pay label and the balance layout's visibility
 * according to which screen opened the pay screen. Every reply dismisses all dialogs first; a
 * non-200 code shows a load-failure toast, and a network failure shows the network-error toast.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class BalanceCallback implements HttpTaskCallback {

    final BusPayMethodActivity activity;

    /**
     * Receives the formatted balance sentence.
     */
    private final TextView balanceView;

    /**
     * Receives the amount still to pay, written as a plain integer string.
     */
    private final TextView remainView;

    BalanceCallback(BusPayMethodActivity activity, TextView balanceView, TextView remainView) {
        this.activity = activity;
        this.balanceView = balanceView;
        this.remainView = remainView;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        DialogFacade.dismissAllDialogs();
        // A null response is ignored, leaving every view unchanged.
        if (response != null) {
            int nRetCode;
            try {
                // A missing ret_code defaults to 0, which falls through to the load-failure toast.
                nRetCode = response.optInt("ret_code", 0);
                String strMsg = response.optString("ret_msg", "");
                if (nRetCode == 200) {
                    // On a 200 reply with a null or absent result, the views are left untouched.
                    if (!response.isNull("result")) {
                        UserSession userSession =
                                UserSession.parse(response.getJSONObject("result"));
                        if (userSession != null) {
                            // The int cast truncates toward zero, so a balance of 12.9 shows as
                            // 12.
                            balanceView.setText("您当前账户余额："
                                    + (int) Double.parseDouble(userSession.balance) + "元");
                            // balanceAmount keeps the fractional balance as a float, unlike the
                            // truncated display.
                            activity.balanceAmount = Float.parseFloat(userSession.balance);
                            // Coming from the line detail screen, the layout is hidden and the
                            // remaining amount is total minus balance, never below zero. For example, total 30 and
                            // balance 12.9 gives 30 - 12 = 18.
                            if (activity.source == BusLineDetailInfoActivity.class) {
                                activity.balanceLayout.setVisibility(View.GONE);
                                remainView.setText(
                                        Math.max(0, (int) activity.order
                                                .getTotalAmount() - ((int) Double
                                                .parseDouble(userSession.balance))) + "");
                            } else {
                                // Both sides are truncated before comparing; for example, balance
                                // 29.9 and total 30 compare as 29 < 30, so the else branch shows 1
                                // still to pay.
                                if ((int) Double.parseDouble(userSession.balance) >= (int) activity.order
                                        .getTotalAmount()) {
                                    // When the truncated balance covers the total, noCoupon is
                                    // set, the balance layout is shown and the full total is
                                    // displayed as the amount to pay.
                                    activity.noCoupon = true;
                                    activity.balanceLayout.setVisibility(View.VISIBLE);
                                    activity.payTextView.setText("本次服务需支付");
                                    remainView.setText((int) activity.order
                                            .getTotalAmount() + "");
                                } else {

                                    activity.balanceLayout.setVisibility(View.GONE);
                                    activity.payTextView.setText("本次服务还需支付");
                                    // This branch runs only when the truncated balance is below
                                    // the truncated total, so the difference is at least 1 and
                                    // needs no clamp.
                                    remainView.setText(((int) activity.order
                                            .getTotalAmount() - ((int) Double
                                            .parseDouble(userSession.balance))) + "");
                                }
                            }
                        }
                    }
                } else {
                    CommonUtils.showToast(activity, "加载失败");
                }
            } catch (JSONException e) {
                // A JSON error is only logged; dialogs were already dismissed, so the screen stays
                // as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
