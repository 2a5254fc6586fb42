/*
 * Fills SelectAccountActivity with corporate accounts from a server reply. onSuccess first closes
 * any progress dialogs. Only when ret_code is 200 does it read the "result" array into RatingEntry
 * objects and inflate one row per entry into the activity's rootView. Each row gets an
 * AccountItemClickListener that holds the shared list and the row's index. The row whose id equals
 * the activity's selectedAccountId gets the duigou_white drawable and every other row gets
 * duigou_white_2. onFailure only closes dialogs.
 */
package com.zentafen.androiddrive.business;

import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.RatingEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountListCallback implements HttpRequestTask.HttpTaskCallback {

    final SelectAccountActivity activity;

    AccountListCallback(SelectAccountActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(JSONObject jObj, int requestCode) {
        DialogFacade.dismissAllDialogs();
        if (jObj == null)
            return;
        try {
            // A missing or null ret_code counts as 0, so the reply is ignored without error.
            int ret_code = jObj.isNull("ret_code") ? 0 : jObj.getInt("ret_code");
            if (ret_code == 200) {
                // Rows are built only after the whole array has parsed. A missing key throws
                // JSONException before any row is added, so the screen gets no new rows rather
                // than some of them.
                List<RatingEntry> array = new ArrayList<RatingEntry>();
                JSONArray jArray = jObj.isNull("result") ? null : jObj.getJSONArray("result");
                if (jArray == null) return;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    int id = item.getInt("corporate_id");
                    String name = item.getString("name");
                    // Server fields map onto RatingEntry as follows: amount becomes score, which
                    // the click handler returns as account_amount; invoiceable_amount becomes
                    // weight; credit_amount becomes average.
                    String score = item.getString("amount");
                    String weight = item.getString("invoiceable_amount");
                    String average = item.getString("credit_amount");
                    RatingEntry entry = new RatingEntry();
                    entry.setId(id);
                    entry.setName(name);
                    // A non-numeric string throws NumberFormatException, which is caught below
                    // like a missing key.
                    entry.setAverage(Float.valueOf(Float.parseFloat(average)));
                    entry.setWeight(Float.valueOf(Float.parseFloat(weight)));
                    entry.setScore(Float.valueOf(Float.parseFloat(score)));
                    array.add(entry);
                }

                if (array == null || array.size() == 0) return;
                for (int i = 0; i < array.size(); i++) {
                    View v = activity.getLayoutInflater().inflate(R.layout.select_account_item, null);
                    v.setOnClickListener(new AccountItemClickListener(this, array, i));
                    // Each successful call appends rows to rootView, and nothing here removes
                    // earlier ones.
                    activity.rootView.addView(v);
                    TextView nameText = (TextView) v.findViewById(R.id.name);
                    nameText.setText(array.get(i).getName());
                    if (activity.selectedAccountId == array.get(i).getId()) {
                        v.findViewById(R.id.check).setBackgroundResource(R.drawable.duigou_white);
                    } else {
                        v.findViewById(R.id.check).setBackgroundResource(R.drawable.duigou_white_2);
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int errorCode, String msg) {
        DialogFacade.dismissAllDialogs();
    }
}
