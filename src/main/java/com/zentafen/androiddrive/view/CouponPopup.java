/*
 * Shows a full-width popup at the bottom of the screen that tells the rider which coupon the
 * current journey order uses. The constructor inflates the layout, sizes the window from the
 * activity's container view and builds the message from activity.journeyOrder, so that order must
 * already be set. show() then anchors the popup to the bottom of the activity window, and the
 * close icon and the acknowledge button both just dismiss it.
 */
package com.zentafen.androiddrive.view;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.utils.CommonUtils;

public class CouponPopup extends PopupWindow implements View.OnClickListener{
	
	private CurrentJourneyActivity activity;
	
	public static String sourceFromCurrentJourney="source_from_current_journey_to_add_credit_card_activity";
	
	public CouponPopup(CurrentJourneyActivity activity) {
		super();
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_current_journey_has_coupon_pop, null);
		int width = activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// The container's getHeight() is only meaningful once that view has been laid out; before
		// layout it is 0 and the popup would be only 48dp tall.
		int height = activity.findViewById(R.id.vg_container).getHeight()+(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());// 容器高度再加48dp
		setWidth(width);
		setHeight(height);
		setContentView(contentView);
		setAnimationStyle(R.style.MoreViewPopAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it, so an empty BitmapDrawable is set.
		setBackgroundDrawable(new BitmapDrawable());
		
		setupCouponView(contentView);
		
	}

	private void setupCouponView(View contentView) {
		contentView.findViewById(R.id.btn_i_know).setOnClickListener(this);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		TextView tvCouponTip=(TextView)contentView.findViewById(R.id.tv_coupon_tip);
		// Coupon types other than "2" and "3" leave this empty, so the text shows only the prefix
		// and the closing greeting.
		String couponTip="";
		if("2".equals(activity.journeyOrder.couponType)){
			// parseDouble throws NumberFormatException if couponFaceValue is null or not numeric,
			// which would abort the constructor.
			double couponVal=Double.parseDouble(activity.journeyOrder.couponFaceValue);
			couponTip=CommonUtils.formatMoney(couponVal)+"元优惠券";			
		}else if("3".equals(activity.journeyOrder.couponType)){
			// The face value is a discount in tenths, e.g. "85" becomes 8.5 and is shown as a
			// discount of 8.5.
			float discount=Float.parseFloat(activity.journeyOrder.couponFaceValue+"")/10f;
			couponTip=CommonUtils.formatMoney(discount)+"折优惠券";			
		}
		tvCouponTip.setText("您已选"+couponTip+"\n祝您出行愉快!");
	}

	public void show(){
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_i_know:
			dismiss();
			break;
		}
	}
	
	
}
