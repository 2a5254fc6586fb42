/*
 * Handles a tap on one corporate-account row built by AccountListCallback. It sends that row's id,
 * name and amount back as the activity result and closes the activity.
 */
package com.zentafen.androiddrive.business;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.model.RatingEntry;

import java.util.List;

class AccountItemClickListener implements View.OnClickListener {
    
    private final List accounts;
    private final int position;
    final AccountListCallback callback;

    AccountItemClickListener(AccountListCallback callback, List accounts, int position) {
        this.callback = callback;
        this.accounts = accounts;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The entry is looked up by position on each click, so the list and index must still match
        // the row that was built. The long id is narrowed to int for the extra.
        data.putExtra("account_id", (int)((RatingEntry)accounts.get(position)).getId());
        data.putExtra("account_name", ((RatingEntry)accounts.get(position)).getName());
        data.putExtra("account_amount", ((RatingEntry)accounts.get(position)).getScore());
        callback.activity.setResult(0, data);
        callback.activity.finish();
    }
}
