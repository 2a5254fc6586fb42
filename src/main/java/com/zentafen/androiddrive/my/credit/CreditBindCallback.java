/*
 * Reacts to the card-info response fetched by the add-card screen's task. On ret_code 200 it saves
 * the card info and marks the session bound when result.status is 2. It then routes: when the
 * activity's source is not "none" it follows the registered credit target class whatever the
 * status; otherwise it acts only on status 2. Routing ends by posting message 1001, returning the
 * order as result 17, starting the target or CreditMainActivity, or requesting order status, and
 * each of these stops the activity's requests.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreditBindCallback implements HttpRequestTask.HttpTaskCallback {
   final CreditAddSecondActivity.CardPollTask host;

   CreditBindCallback(CreditAddSecondActivity.CardPollTask host) {
      this.host = host;
   }

   @Override
   public void onSuccess(JSONObject response, int statusCode) {
      LogUtils.debug("menu", "获得信用卡信息---" + response);

      try {
         // isNull is checked first because it is true for a missing key, where getInt would throw.
         if(!response.isNull("ret_code") && response.getInt("ret_code") == 200) {
            this.host.activity.saveCardInfo(response);
            JSONObject result = response.getJSONObject("result");
            // status defaults to 0 when absent, so only an explicit 2 counts as bound; for example
            // {status:1} leaves bindCardStatus unchanged.
            int status = 0;
            if(!result.isNull("status")) {
               status = result.getInt("status");
            }

            if(status == 2) {
               UserSession.getInstance().bindCardStatus = "2";
            }

            // If no target class is registered, this branch does nothing more; with one
            // registered, it routes even when status is not 2.
            if(!this.host.activity.source.equals("none")) {
               Class targetClass = ClassFlagManager.getInstance().getCreditClass();
               if(targetClass != null) {
                  String cls = targetClass.getSimpleName();
                  LogUtils.logWithCaller("Cred", "==className==" + cls);
                  // The class is matched by simple name only, so a class with that name in any
                  // package takes this path.
                  boolean isCurrentJourney = cls.equals("CurrentJourneyActivity");
                  boolean withOrderId = !TextUtils.isEmpty(this.host.activity.orderId);
                  // This path returns before clearCredit and the dialog dismissal, so the target
                  // class stays registered.
                  if(isCurrentJourney && withOrderId) {
                     this.host.activity.handler.sendEmptyMessage(1001);
                     this.host.activity.cancelRequests();
                     return;
                  }

                  // identify is read from getIntent(), but the order handed back comes from the
                  // activity's intent field.
                  if(this.host.activity.getIntent().getIntExtra("identify", 0) == 1) {
                     Intent resultIntent = new Intent();
                     resultIntent.putExtra("data", (OrderEntity)this.host.activity.intent.getSerializableExtra("data"));
                     this.host.activity.setResult(17, resultIntent);
                     this.host.activity.finish();
                  } else {
                     this.host.activity.intent.setClass(this.host.activity, targetClass);
                     this.host.activity.intent.putExtra("bank_number", this.host.activity.cardNo);
                     this.host.activity.intent.putExtra("show_bank_number", this.host.activity.showCardNo);
                     // CLEAR_TOP finishes every activity above an existing instance of the target,
                     // this one included, so the bind flow closes on the way back.
                     this.host.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     this.host.activity.startActivity(this.host.activity.intent);
                  }

                  // The registration is cleared only after routing, so one registration serves one
                  // completed bind.
                  ClassFlagManager.getInstance().clearCredit();
                  DialogFacade.dismissAllDialogs();
                  this.host.activity.cancelRequests();
               }
            } else {
               if(status == 2) {
                  Class targetClass = ClassFlagManager.getInstance().getCreditClass();
                  LogUtils.logWithCaller("Cred", "==toClass==" + targetClass);
                  // With nothing registered, it reports success and returns to the card list;
                  // CLEAR_TOP with SINGLE_TOP reuses an existing CreditMainActivity rather than
                  // recreating it.
                  if(targetClass == null) {
                     this.host.activity.showErrorMessage("绑卡成功");
                     this.host.activity.cancelRequests();
                     Intent mainIntent = new Intent(this.host.activity, CreditMainActivity.class);
                     mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                     this.host.activity.startActivity(mainIntent);
                     return;
                  }

                  boolean isCurrentJourney = targetClass.getSimpleName().equals("CurrentJourneyActivity");
                  boolean orderIdEmpty = TextUtils.isEmpty(this.host.activity.orderId);
                  // A journey with an order asks for the order status instead of navigating, and
                  // the return skips the clearCredit below.
                  if(isCurrentJourney && !orderIdEmpty) {
                     this.host.activity.requestOrderStatus(this.host.activity.orderId);
                     this.host.activity.cancelRequests();
                     return;
                  }

                  this.host.activity.intent.setClass(this.host.activity, targetClass);
                  LogUtils.logWithCaller("Cred", "==toClass==" + targetClass);
                  this.host.activity.intent.putExtra("bank_number", this.host.activity.cardNo);
                  this.host.activity.intent.putExtra("show_bank_number", this.host.activity.showCardNo);
                  this.host.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  this.host.activity.startActivity(this.host.activity.intent);
                  ClassFlagManager.getInstance().clearCredit();
                  this.host.activity.showErrorMessage("绑卡成功");
                  this.host.activity.cancelRequests();
               }

               // Reached for any status other than 2 and after a navigation to the target; the two
               // early returns above skip it.
               DialogFacade.dismissAllDialogs();
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
         // Any malformed field, such as a missing result object, ends here with the generic
         // network error.
         this.host.activity.showErrorMessage(this.host.activity.getString(R.string.net_unknown_error));
         DialogFacade.dismissAllDialogs();
      }

   }

   @Override
   public void onFailure(int statusCode, String errorMessage) {
      this.host.activity.showErrorMessage("获取信息失败");
      DialogFacade.dismissAllDialogs();
   }
}
