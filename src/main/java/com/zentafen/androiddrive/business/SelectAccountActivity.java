/*
 * Shows the payer choices: a row for the signed-in user, plus company accounts fetched from the
 * server when the session's hasCorporate is "1". refreshAccounts runs on every onResume and
 * rebuilds rootView from the session and the incoming "account_id" extra, which decides whether
 * the user's row is checked. Back, from the title button or the system key, returns
 * RESULT_CANCELED with account_id -1.
 */
package com.zentafen.androiddrive.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.HashMap;
import java.util.Map;

public class SelectAccountActivity extends BaseTitleActivity implements OnClickListener {

  /**
   * 0 means the personal account is selected; any non-zero id from the intent marks the personal
   * row as unselected.
   */
  int selectedAccountId = 0;

  ViewGroup rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.select_account, null);
    setContentView(rootView);
    initTitleBar();
  }

  protected void refreshAccounts() {
    Intent intent = getIntent();
    // A non-zero extra is read a second time with default -1, which yields the same value because
    // the extra is present.
    if (intent != null && intent.getIntExtra("account_id", 0) != 0) {
      selectedAccountId = intent.getIntExtra("account_id", -1);
    }
    UserSession user = UserSession.getInstance();
    if (user != null) {
      // Clearing first keeps repeated onResume calls from stacking duplicate rows.
      rootView.removeAllViews();
      View headerView = getLayoutInflater().inflate(R.layout.select_account_item, null);
      // The personal row is added only when userName is non-null; an empty name then shows a
      // generic tip, otherwise the name after a prefix string.
      if (user.userName != null) {
        OnClickListener clickListener = new AccountClickListener(SelectAccountActivity.this, user);
        headerView.setOnClickListener(clickListener);
        rootView.addView(headerView);
        TextView tv = (TextView) headerView.findViewById(R.id.name);
        String userName = "";
        if (CommonUtils.hasEmptyValue(user.userName))
          tv.setText(getString(R.string.select_pay_account_tip1));
        else {
          userName = user.userName;
          userName = getString(R.string.select_pay_account_tip2) + userName;
          tv.setText(userName);
        }
        // duigou_white marks the personal row as selected, duigou_white_2 as not selected.
        if (selectedAccountId == 0) {
          headerView.findViewById(R.id.check).setBackgroundResource(R.drawable.duigou_white);
        } else {
          headerView.findViewById(R.id.check).setBackgroundResource(R.drawable.duigou_white_2);
        }
      }

      if ("1".equals(UserSession.getInstance().hasCorporate)) {
        // The company list loads asynchronously; AccountListCallback receives this activity for
        // the reply.
        loadAccounts();
      }

    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshAccounts();
  }


  private void loadAccounts() {

    DialogFacade.showToast(this, "数据加载中");
    HttpRequestTask task = new HttpRequestTask(new AccountListCallback(this));
    Map<String, String> params = new HashMap<String, String>();
    task.setUrlAndParams(ApiUrls.ACCOUNT_LIST_URL, params);
    task.execute("get");
  }

  @Override
  public void onClick(View arg0) {
    switch (arg0.getId()) {
      case R.id.button_left:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("account_id", -1);
    this.setResult(RESULT_CANCELED, intent);
    finish();
  }

  protected void initTitleBar() {
    leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
    leftButton.setOnClickListener(this);
    leftButton.setVisibility(View.VISIBLE);
    middleButton.setText(R.string.select_pay_account);
  }
}
