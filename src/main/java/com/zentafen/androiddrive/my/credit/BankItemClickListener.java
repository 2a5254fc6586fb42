/*
 * Handles a tap in the bank list. It reads the tapped FormTemplate, hands its name and code back
 * to the calling activity as extras, and closes the selection screen.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.FormTemplate;

class BankItemClickListener implements AdapterView.OnItemClickListener {
   final CreditSelectActivity activity;

   BankItemClickListener(CreditSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      FormTemplate data = (FormTemplate)parent.getItemAtPosition(position);
      Intent intent = new Intent();
      intent.putExtra("bank_name", data.getName());
      intent.putExtra("bank_code", data.getCode());
      // The result is set before finish so that it is delivered, with result code 1, when the
      // screen closes.
      this.activity.setResult(1, intent);
      this.activity.finish();
   }
}
