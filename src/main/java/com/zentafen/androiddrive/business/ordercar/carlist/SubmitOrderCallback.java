/*
 * Reads the server's reply to submitOrder and acts on its ret_code. It first enables the confirm
 * button again and dismisses dialogs. Depending on the code it then queries order status, opens
 * payment, or shows a dialog. A dialog's button either does nothing more, hides the confirm page,
 * or returns to the main page. Dialogs appear only while the fragment is attached. onFailure shows
 * a fixed error dialog.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.content.Intent;

import com.zentafen.androiddrive.business.pay.PayMethodActivity;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import org.json.JSONObject;

class SubmitOrderCallback implements PostRequestThread.PostRequestCallback {
    final ConfirmOrderFragment fragment;

    SubmitOrderCallback(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject json) {
        DialogFacade.dismissAllDialogs();
        // Enabled again on every reply so the user can retry after an error dialog.
        fragment.confirmButton.setClickable(true);

        // optInt returns 0 when ret_code is missing, which falls into the default branch.
        int code = json.optInt("ret_code");

        if ((code != 510) && (code != 200)) {
            DialogFacade.dismissAllDialogs();
        }

        String info = json.optString("ret_msg");
        switch (code) {
        // Codes 200 and 511 both set the flag that onResume turns into the cancelled dialog.
        case 200:
            this.fragment.markServiceCancelled();
            this.fragment.queryOrderStatus();
            break;
        case 403:
            // The dialog's button hides the host's PageMode.CONFIRM page.
            if (this.fragment.attached) {
                CommonDialog.showCancelableDialog(fragment.getActivity(), info, "确定",
                        new ConfirmStepDialogListener(this), false);
            }
            break;
        // The chosen corporate coupon was already used; the page stays open so the user can pick
        // another.
        case 475:
            if (this.fragment.attached) {
                CommonDialog.showOkDialog(fragment.getActivity(), "抱歉，您所选的企业优惠券已被人抢先使用，请您重新选择。",
                        "知道了");
            }
            break;
        case 523:
            // The message names order.driverName; its button hides the host's PageMode.CONFIRM
            // page.
            if (this.fragment.attached) {
                CommonDialog.showCancelableDialog(fragment.getActivity(), String.format(
                        "您出手太慢了,%s已被其他用户选择,请选择其他师傅", this.fragment.order.driverName), "确定", new DriverTakenDialogListener(
                        this), false);
            }
            break;
        // Selection time has expired; the dialog's button returns to the main page with clear-top.
        case 511:
            this.fragment.markServiceCancelled();
            if (this.fragment.attached) {
                CommonDialog.showCancelableDialog(this.fragment.getActivity(), "选车时间已过", "确定",
                        new TimeExpiredDialogListener(this), false);
            }
            break;
        // Code 510 leaves the flag unset and only queries status.
        case 510:
            this.fragment.queryOrderStatus();
            break;
        case 513:
            // Like the other branches, this one shows its dialog only when attached.
            if (this.fragment.attached) {
                CommonDialog.showOkDialog(fragment.getActivity(), "暂时没有司机接受您的用车请求", "确定");
            }
            break;
        case 530:
            if (!this.fragment.attached) {
                break;
            }
            // Corporate orders get a low-balance message. Personal orders open PayMethodActivity
            // with the order under "data" and this class's simple name as "_source".
            if (this.fragment.order.corporateId != 0) {
                CommonDialog.showOkDialog(fragment.getActivity(), "您的企业账户余额不足，建议您选择个人账户订车",
                        "确定");
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", this.fragment.order);
                intent.putExtra("_source", ConfirmOrderFragment.class.getSimpleName());
                intent.setClass(this.fragment.getActivity(), PayMethodActivity.class);
                this.fragment.startActivity(intent);
            }
            break;
        // Any other code shows the server's ret_msg, and the dialog's button returns to the main
        // page.
        default:
            if (this.fragment.attached) {
                CommonDialog.showCancelableDialog(this.fragment.getActivity(), info, "确定",
                        new ErrorDialogListener(this), false);
            }
            break;
        }
    }

    @Override
    public void onFailure(String json) {
        // Transport failure: enable the button again and, if attached, show a fixed error message.
        this.fragment.confirmButton.setClickable(true);
        DialogFacade.dismissAllDialogs();
        if (this.fragment.attached) {
            CommonDialog.showOkDialog(this.fragment.getActivity(), "选择司机出错", "确定");
        }
    }
}
