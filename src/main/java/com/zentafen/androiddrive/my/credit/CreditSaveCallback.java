/*
 * Handles a save response. It dismisses dialogs, parses the result object into the user session,
 * then asks CreditMainActivity to refresh its card status.
 */
package com.zentafen.androiddrive.my.credit;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CreditSaveCallback implements HttpRequestTask.HttpTaskCallback {
   final CreditMainActivity activity;

   CreditSaveCallback(CreditMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response, int statusCode) {
      DialogFacade.dismissAllDialogs();

      try {
         UserSession.parse(response.getJSONObject("result"));
         // Runs only after parse succeeds; any exception, including a missing result object, skips
         // the refresh, while dialogs are already closed.
         this.activity.refreshCardStatus();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(int statusCode, String errorMessage) {
      DialogFacade.dismissAllDialogs();
   }
}
