/*
 * Fills CreditMainActivity's card fields from a card-info response, then switches the screen from
 * the add-card layout to the card-exists layout and refreshes the card adapter. A 200 response
 * sets the fields from the result, while any other ret_code falls back to the card stored on the
 * application object.
 */
package com.zentafen.androiddrive.my.credit;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CreditInfoLoadCallback implements HttpRequestTask.HttpTaskCallback {
   final CreditMainActivity activity;

   CreditInfoLoadCallback(CreditMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response, int statusCode) {
      // Dialogs are dismissed first, so every outcome, including early returns and exceptions,
      // closes them.
      DialogFacade.dismissAllDialogs();

      try {
         if(!response.isNull("ret_code")) {
            if(response.getInt("ret_code") == 200) {
               JSONObject result = response.getJSONObject("result");
               // Absent fields fall back to bind type 1 and empty strings, so the code below never
               // reads null from the response.
               this.activity.bindType = result.isNull("bind_type")?1:result.getInt("bind_type");
               this.activity.bankCode = result.isNull("bank_code")?"":result.getString("bank_code");
               this.activity.cardNo = result.isNull("card_no")?"":result.getString("card_no");
               this.activity.showCardNo = result.isNull("show_card_no")?"":result.getString("show_card_no");
               this.activity.bankName = result.isNull("bank_name")?"":result.getString("bank_name");
               // For bind type 2 cardNumber and the icon keep their previous values, but the
               // layout still switches below.
               if(this.activity.bindType != 2) {
                  this.activity.cardNumber = this.activity.showCardNo;
                  // The icon file is named by bank code, or by bank name when isCityCodeExists
                  // accepts the code; for example code X gives .../bank/X.png?1.
                  if(!CommonUtils.isCityCodeExists(this.activity.bankCode)) {
                     this.activity.cardIconUrl = "http://i1.drive-app.example/images/app/m/bank/" + this.activity.bankCode + ".png?1";
                  } else {
                     this.activity.cardIconUrl = "http://i1.drive-app.example/images/app/m/bank/" + this.activity.bankName + ".png?1";
                  }
               }
            } else {
               // State 2 or an empty card number returns early, so the layout switch below is
               // skipped.
               if(this.activity.bindType == 2) {
                  return;
               }

               if(ZentafenApplication.getInstance().getCardNo().equals("")) {
                  return;
               }

               // The fallback shows the stored masked number and names the icon by the stored bank
               // code.
               this.activity.cardNumber = ZentafenApplication.getInstance().getShowCardNo();
               this.activity.cardIconUrl = "http://i1.drive-app.example/images/app/m/bank/" + ZentafenApplication.getInstance().getBankCode() + ".png?1";
            }
         }

         // Reached on any 200 response, on other codes with a stored card, and when ret_code is
         // missing.
         this.activity.addCardLayout.setVisibility(View.GONE);
         this.activity.cardExistsLayout.setVisibility(View.VISIBLE);
         this.activity.cardAdapter.notifyDataSetChanged();
      } catch (JSONException e) {
         // A parse error leaves the layout as it was; a NullPointerException is swallowed without
         // any log.
         e.printStackTrace();
      } catch (NullPointerException e) {
      }

   }

   @Override
   public void onFailure(int statusCode, String errorMessage) {
      this.activity.showToast("获取信息失败,");
      DialogFacade.dismissAllDialogs();
   }
}
