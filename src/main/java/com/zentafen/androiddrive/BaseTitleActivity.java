/*
 * Base activity that wraps each content view in a vertical LinearLayout, with an inflated title
 * bar on top unless setContentWithTitle is called with false. Every setContentView overload goes
 * through wrapWithTitle, which also binds the title buttons, images and split line to fields;
 * those fields stay null when no title bar is added. It also reports resume and pause to Umeng
 * analytics and shows toasts through ToastUtil.
 */
package com.zentafen.androiddrive;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.ToastUtil;

public abstract class BaseTitleActivity extends Activity {

  protected View titleRoot;
  protected Button leftButton;
  public Button middleButton;
  public Button rightButton;
  protected ImageView leftImage;
  protected ImageView rightImage;
  protected LayoutInflater inflater;
  protected View titleSplit;
  private int lastColorState = 0;
  private View titleBar;
  public View getTitleBar() {
    return titleBar;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The no-title feature has to be requested before any content is set, or Android throws, so it
    // comes first in onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // inflater is created here, so setContentView(int) and setContentWithTitle work only after
    // onCreate has run.
    inflater = LayoutInflater.from(this);
    LogUtils.logActivityCaller("className","enter===");
  }

  @Override public void setContentView(int layoutResID) {
    // Inflated without a parent, so the root's layout params from XML are dropped; wrapWithTitle
    // gives it MATCH_PARENT instead.
    final View contentView = inflater.inflate(layoutResID, null);
    wrapWithTitle(true, contentView, null);
  }

  protected void setContentWithTitle(int layoutResID, boolean title) {
    final View contentView = inflater.inflate(layoutResID, null);
    wrapWithTitle(title, contentView, null);
  }

  @Override public void setContentView(View view) {
    wrapWithTitle(true, view, null);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    wrapWithTitle(true, view, params);
  }

  private void wrapWithTitle(boolean title, View view, ViewGroup.LayoutParams params) {
    LinearLayout containerLayout = new LinearLayout(this);
    // The container fills the window; the title bar takes its wrapped height and the content fills
    // the space below it.
    containerLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    containerLayout.setOrientation(LinearLayout.VERTICAL);
    if (title) {
      // Each call inflates a new title bar and rebinds every title field to the views inside it.
      titleBar = inflater.inflate(R.layout.layout_login_title, null);
      containerLayout.addView(titleBar, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      leftButton = (Button) titleBar.findViewById(R.id.button_left);
      rightButton = (Button) titleBar.findViewById(R.id.button_right);
      middleButton = (Button) titleBar.findViewById(R.id.button_middle);
      titleSplit = titleBar.findViewById(R.id.title_split);
      leftImage = (ImageView) titleBar.findViewById(R.id.image_left);
      rightImage = (ImageView) titleBar.findViewById(R.id.image_right);
      titleRoot = titleBar;
      titleBar.setVisibility(View.VISIBLE);
    }
    containerLayout.addView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // setRawContentView calls Activity's own setContentView; calling the overrides above would
    // wrap the container again and recurse.
    setRawContentView(containerLayout);
  }

  private void setRawContentView(View view) {
    super.setContentView(view);
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onResume() {
    super.onResume();
    // Paired with MobclickAgent.onPause in onPause, so Umeng analytics can track the time this
    // activity is in the foreground.
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }


  public void showResMessage(int resId) {
    showToast(getString(resId));
  }

  public void showToast(String msg) {
    ToastUtil.show(msg);
  }

  protected void setTitleSplitColor(int color) {
    // Only 34 and 35 change the split line color; any other value leaves it as it is. titleSplit
    // is null when the content was set without a title bar.
    if (color == 34) {
      titleSplit.setBackgroundColor(getResources().getColor(R.color.cor_c8c8c8));
    } else if (color == 35) {
      titleSplit.setBackgroundColor(getResources().getColor(R.color.cor_dcdcdc));
    }
  }
}
