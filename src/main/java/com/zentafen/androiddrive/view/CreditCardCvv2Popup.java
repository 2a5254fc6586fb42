/*
 * Shows a centered popup that explains either the CVV2 code or the expiry date of a credit card,
 * using a short caption and an example image. The isCvv2 constructor argument picks which of the
 * two texts and images fillContent puts into the inflated layout. The popup covers the activity's
 * visible display frame, and tapping the iv_dismiss icon closes it.
 */
package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

public class CreditCardCvv2Popup extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	
	public CreditCardCvv2Popup(Activity activity, boolean isCvv2) {
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_credit_card_ccv2_pop, null);
		
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The right and bottom edges of the visible frame are used as width and height, so the
		// popup spans from the window origin to those edges.
		int w = frame.right;
		int h = frame.bottom;
		
		setWidth(w);
		setHeight(h);
		setContentView(contentView);
		setAnimationStyle(R.style.PopupAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		// Outside taps only dismiss a PopupWindow when a background is set, so an empty drawable
		// is supplied.
		setBackgroundDrawable(new BitmapDrawable());
		
		fillContent(contentView, isCvv2);
	}
	
	private void fillContent(View contentView, boolean isCvv2) {
		contentView.findViewById(R.id.iv_dismiss).setOnClickListener(this);
		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_text1);
		TextView tv2 = (TextView) contentView.findViewById(R.id.tv_text2);
		ImageView iv = (ImageView) contentView.findViewById(R.id.iv_icon_content);
		
		// True shows the CVV2 caption with the card-back image; false shows the expiry-date
		// caption with the card-front image.
		if (isCvv2) {
			tv1.setText("什么是CVV2?");
			tv2.setText("卡背面的后三位数字，如下图168.");
			iv.setImageResource(R.drawable.icon_credit_card_cvv2);
		} else {
			tv1.setText("什么是有效期?");
			tv2.setText("卡正面的月/年，如下图为2018年01月.");
			iv.setImageResource(R.drawable.icon_credit_card_valid_date);
		}
	}
	
	public void showCenter() {
		super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only iv_dismiss is handled; clicks on other views are ignored.
		switch (v.getId()) {
		case R.id.iv_dismiss:
			dismiss();
			break;
		}
	}
}
