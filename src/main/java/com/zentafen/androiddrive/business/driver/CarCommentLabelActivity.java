/*
 * Shows a driver's comment tags, received as a DriverInfo2 extra, as two groups of styled text
 * chips. onCreate stores the extra's tag list in labels, then initViews binds both FlowLayouts and
 * showLabels fills them. That order matters because showLabels adds views to the layouts that
 * initViews looks up. Each chip comes from createLabelView, which styles it by the tag's type.
 */
package com.zentafen.androiddrive.business.driver;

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

public class CarCommentLabelActivity extends BaseTitleActivity {
	private FlowLayout positiveLayout;
	private FlowLayout negativeLayout;
	private List<CommentTagStatistics> labels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_comment_label);
		setTitleSplitColor(35);
		middleButton.setText("评价标签");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new CarCommentLabelCloseClickListener(this));
		
		
		// The extra key is this class's simple name, so the launching code must put the
		// DriverInfo2 under that same key.
		DriverInfo2 info = (DriverInfo2) this.getIntent().getSerializableExtra(CarCommentLabelActivity.class.getSimpleName());
		// Without driver data the activity closes and returns before any view is bound or filled.
		if (info == null){
			this.finish();
			Toast.makeText(CarCommentLabelActivity.this, "司机信息"+getString(R.string.data_error), Toast.LENGTH_SHORT).show();
			return;
		}
		labels = info.getCommentTagStats();
		
		initViews();
		showLabels();
	}
	protected void initViews(){
		positiveLayout = (FlowLayout) this.findViewById(R.id.car_comment_label_true);
		negativeLayout = (FlowLayout) this.findViewById(R.id.car_comment_label_false);
	}
	protected void showLabels(){
		// A null or empty list leaves both layouts empty.
		if (this.labels == null || labels.size() <= 0){
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// positive tags go to the upper layout, the rest to the lower one
		for (CommentTagStatistics label : labels){
			// Only a type above zero counts as positive; zero and negative types both go to the
			// lower layout.
			if (label.getType() > 0){
				positiveLayout.addView(createLabelView(this,
						dm.density, label));
			}else{
				negativeLayout.addView(createLabelView(this,
						dm.density, label));
			}
		}
	}
	private static TextView createLabelView(Context context, float density,
			CommentTagStatistics label) {
		// Six dp in pixels is used whole for the side padding and halved for top and bottom; at
		// density 3 that is 18 px and 9 px.
		int tp = ImageUtil.dipToPx(context, 6.0f);
		
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setText(label.getTagText() + "(" + label.getCount() + ")");
		txt.setPadding(tp, tp / 2, tp, tp / 2);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txt.setTextColor(context.getResources().getColor(label.getType() > 0 ? R.color.red : R.color.black));
		txt.setBackgroundResource(label.getType() > 0 ? R.drawable.good_tag_success : R.drawable.bad_tag_success);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Five dp rounded to the nearest pixel: at density 1.5, 5*1.5+0.5 = 8.0, giving 8 px on
		// every side.
		layoutParams.leftMargin = (int) (5 * density + 0.5f);
		layoutParams.rightMargin = (int) (5 * density + 0.5f);
		layoutParams.topMargin = (int) (5 * density + 0.5f);
		layoutParams.bottomMargin = (int) (5 * density + 0.5f);

		txt.setLayoutParams(layoutParams);

		return txt;
	}
}
