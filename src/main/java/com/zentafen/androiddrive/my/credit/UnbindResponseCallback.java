/*
 * Handles the unbind response by mapping ret_code to a toast. A 200 reloads the card list, 450
 * reports an unfinished order, and every other code reports a system error.
 */
package com.zentafen.androiddrive.my.credit;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindResponseCallback implements HttpRequestTask.HttpTaskCallback {
   final CreditMainActivity.CardListAdapter host;

   UnbindResponseCallback(CreditMainActivity.CardListAdapter host) {
      this.host = host;
   }

   @Override
   public void onSuccess(JSONObject response, int statusCode) {
      try {
         // A missing ret_code is reported as a plain failure rather than read.
         if(!response.isNull("ret_code")) {
            if(response.getInt("ret_code") == 200) {
               this.host.activity.showToast("解绑成功");
               this.host.activity.loadCardList();
            } else if(response.getInt("ret_code") == 450) {
               this.host.activity.showToast("不能解绑，有未完成的订单");
            } else {
               this.host.activity.showToast("系统错误，解绑失败");
            }
         } else {
            this.host.activity.showToast("解绑失败");
         }

         // One dismissal here covers every ret_code branch above.
         DialogFacade.dismissAllDialogs();
      } catch (JSONException e) {
         // A JSON error still closes dialogs but shows no toast, while a NullPointerException
         // skips both.
         e.printStackTrace();
         DialogFacade.dismissAllDialogs();
      } catch (NullPointerException e) {
      }

   }

   @Override
   public void onFailure(int statusCode, String errorMessage) {
      // A transport failure shows the same message as a missing ret_code.
      this.host.activity.showToast("解绑失败");
      DialogFacade.dismissAllDialogs();
   }
}
