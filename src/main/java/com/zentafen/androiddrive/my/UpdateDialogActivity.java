/*
 * A dialog-styled screen offering an app update. It is filled from the content, http_url and
 * isMust extras both when created and when a new intent arrives. For a mandatory update the cancel
 * button gets different text and back is not consumed; otherwise back finishes the screen.
 */
package com.zentafen.androiddrive.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

public class UpdateDialogActivity extends Activity {

	Button cancelButton;
	private Button updateButton;

	private TextView versionNameView;

	private TextView contentView;

	String url;

	private String content;

	boolean mustUpdate;
	/**
	 * Mirrors mustUpdate once updateViews has run, and onKeyDown returns it as the back key's
	 * handled result.
	 */
	private boolean canCancel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		versionNameView = (TextView) findViewById(R.id.tv_version_name);
		contentView = (TextView) findViewById(R.id.tv_update_content);
		updateButton = (Button) findViewById(R.id.btn_update);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(new UpdateDialogClickListener(this));
		readIntent(getIntent());
		updateViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntent(intent);
		updateViews();
	}

	private void readIntent(Intent intent) {
		content = intent.getStringExtra("content");
		url = intent.getStringExtra("http_url");
		mustUpdate = intent.getBooleanExtra("isMust", false);
	}
	
	private void updateViews() {
		if (mustUpdate) {
			cancelButton.setText("电话订车");
			canCancel = false;
		} else {
			cancelButton.setText("取消");
			canCancel = true;
		}
		contentView.setText(content);
		versionNameView.setText("有新版本，请下载更新？");
		updateButton.setText("马上升级");
		// Each refresh sets a new listener, replacing the previous one.
		updateButton.setOnClickListener(new UpdateButtonClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mustUpdate) {
				finish();
			}
			// For an optional update, back finishes the screen and returns true; for a mandatory
			// one, nothing finishes and false is returned.
			return canCancel;
		}
		return super.onKeyDown(keyCode, event);
	}
}
