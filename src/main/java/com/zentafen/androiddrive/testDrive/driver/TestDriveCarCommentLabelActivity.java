/*
 * Shows a driver's car comment tags as chip-like text views split into two flowing groups.
 * onCreate reads a DriverInfo2 from the launching intent and closes the screen if it is missing.
 * Otherwise initViews binds the two FlowLayouts before showLabels fills them, so this order must
 * be kept. Tags with a positive type go to the first group in red with the good-tag background,
 * and all other types go to the second group in black.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommentTagStatistics;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.view.FlowLayout;

import java.util.List;

/**
 * 类名：TestDriveCarCommentLabelActivity
 * <p/>
 * 描述：展示车辆评价标签
 */
public class TestDriveCarCommentLabelActivity extends BaseTitleActivity {
  /**
   * Set from the intent's DriverInfo2 in onCreate; it may be null or empty, and showLabels checks
   * for both.
   */
  private List<CommentTagStatistics> labels;
  private FlowLayout positiveLayout, negativeLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.car_comment_label);
    setTitleSplitColor(35);
    middleButton.setText("评价标签");
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
    leftButton.setOnClickListener(new CarCommentLabelBackListener(this));
    // The caller must store the DriverInfo2 under this activity's simple class name, or the screen
    // closes at once.
    DriverInfo2 info = (DriverInfo2) getIntent().getSerializableExtra(TestDriveCarCommentLabelActivity.class.getSimpleName());
    if (info == null) {
      // The return after finishing stops initViews and showLabels from running with no data.
      finish();
      Toast.makeText(this, "司机信息" + getString(R.string.data_error), Toast.LENGTH_SHORT).show();
      return;
    }
    labels = info.getCommentTagStats();
    initViews();
    showLabels();
  }

  protected void initViews() {
    positiveLayout = (FlowLayout) findViewById(R.id.car_comment_label_true);
    negativeLayout = (FlowLayout) findViewById(R.id.car_comment_label_false);
  }

  protected void showLabels() {
    // With no tags, both groups stay empty and nothing is measured.
    if (labels == null || labels.size() <= 0) {
      return;
    }
    // Screen density is read once here and passed to every label, so the margins below can be
    // converted from dp without a lookup per label.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    for (CommentTagStatistics label : labels) {
      // Only a type above zero counts as positive; zero and negative types both land in the second
      // group.
      if (label.getType() > 0) {
        positiveLayout.addView(createLabelView(this, dm.density, label));
      } else {
        negativeLayout.addView(createLabelView(this, dm.density, label));
      }
    }
  }

  private static TextView createLabelView(Context context, float density, CommentTagStatistics label) {
    // Padding is 6dp on the sides and half that on top and bottom; integer division means 13px
    // gives 6px vertically.
    int padding = ImageUtil.dipToPx(context, 6.0F);
    TextView tv = new TextView(context);
    tv.setGravity(Gravity.CENTER);
    // Text reads as the tag followed by its count in parentheses, for example "clean(3)".
    tv.setText(label.getTagText() + "(" + label.getCount() + ")");
    tv.setPadding(padding, padding / 2, padding, padding / 2);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    int textColor = context.getResources().getColor(label.getType() > 0? R.color.red : R.color.black);
    tv.setTextColor(textColor);
    int background = label.getType() > 0? R.drawable.good_tag_success : R.drawable.bad_tag_success;
    tv.setBackgroundResource(background);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // A 5dp margin is rounded to pixels by adding 0.5 before truncating: density 1.5 gives 7.5 +
    // 0.5 = 8px, and density 2.0 gives 10.5, which becomes 10px.
    params.leftMargin = (int) (5 * density + 0.5F);
    params.rightMargin = (int) (5 * density + 0.5F);
    params.topMargin = (int) (5 * density + 0.5F);
    params.bottomMargin = (int) (5 * density + 0.5F);
    tv.setLayoutParams(params);
    return tv;
  }
}
