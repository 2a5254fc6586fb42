/*
 * Base activity that installs a custom title bar whenever content is set and ties each instance to
 * app-wide bookkeeping. Both setContentView overloads request the custom title feature, install
 * layout_login_title and look up the left, right and middle buttons, so those protected fields
 * stay null until a subclass calls setContentView. onCreate and onDestroy add and remove the
 * activity from ZentafenApplication's list. onResume and onPause open and close the MobclickAgent
 * analytics session, and onPause also dismisses the dialogs held by DialogFacade.
 */
package com.zentafen.androiddrive.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

public class TitleBarActivity extends Activity {
	private static final String TAG = TitleBarActivity.class.getSimpleName();
	protected Button leftButton;
	protected Button rightButton;
	protected Button middleButton;

	public void showToast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The feature must be requested before super.setContentView adds content; Android throws
		// if it is requested afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_login_title);
		// These lookups find the buttons inside the title layout just installed, so they have to
		// come after setFeatureInt.
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		middleButton = (Button) findViewById(R.id.button_middle);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);

	}

	@Override
	public void setContentView(View view) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(view);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_login_title);
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		middleButton = (Button) findViewById(R.id.button_middle);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate");
		ZentafenApplication.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		DialogFacade.dismissAllDialogs();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZentafenApplication.getInstance().removeActivity(this);
	}

}
