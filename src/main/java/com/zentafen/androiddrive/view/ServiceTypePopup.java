/*
 * Lets the user choose a service type on a wheel and writes the matching productTypeId into the
 * given Order. The wheel lists the first type always and the other two only when
 * CommonUtils.checkServiceAvailable approves "7" and "8" respectively. On OK the chosen label is
 * matched back to its fixed index in serviceTypes to pick the id. If the id changes, the
 * activity's locations are reset before the id is overwritten. Show and dismiss follow the same
 * animated pattern as the other bottom popups, with closing left to the fade-out listener.
 */
package com.zentafen.androiddrive.view;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.CreateShortcutActivity;
import com.zentafen.androiddrive.business.model.Order;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypePopup extends PopupWindow implements
		View.OnClickListener, OnWheelChangeListener {

	/**
	 * Fixed order that onClick depends on: index 0, 1 and 2 map to productTypeId "1", "7" and "8".
	 */
	String[] serviceTypes = { "预约用车", "接机", "送机", };

	private View contentView;
	private View bgView;

	private String[] items;
	private Order config;
	private WheelView wheelView;

	private CreateShortcutActivity activity;

	static void dismissWithoutAnimation(ServiceTypePopup popup) {
		popup.superDismiss();
	}

	public ServiceTypePopup(CreateShortcutActivity activity, Order config) {
		this.activity = activity;
		this.config = config;
		// inflate with a non-null root attaches the layout to that RelativeLayout and returns the
		// RelativeLayout itself, so the window's content is this wrapper.
		RelativeLayout layout = new RelativeLayout(activity);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_select_service_type, layout);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int w = frame.right;
		int h = frame.bottom;

		this.setWidth(w);
		this.setHeight(h);
		this.setContentView(contentView);

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

		bindViews(contentView);
	}

	private void bindViews(View contentView) {
		bgView = contentView.findViewById(R.id.view_bg);
		this.contentView = contentView.findViewById(R.id.vg_content);

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);

		// Every entry appended here is a label from serviceTypes, so onClick can always find it
		// again by equals.
		List<String> completedServiceTypes = new ArrayList<String>();
		completedServiceTypes.add(serviceTypes[0]);
		if (CommonUtils.checkServiceAvailable(
                ZentafenApplication.getShowShort(), "7")) {
			completedServiceTypes.add(serviceTypes[1]);
		}
		if (CommonUtils.checkServiceAvailable(
                ZentafenApplication.getShowShort(), "8")) {
			completedServiceTypes.add(serviceTypes[2]);
		}
		// items is sized exactly to the list, so toArray fills it in place and items[i] is the
		// label at wheel position i.
		items = new String[completedServiceTypes.size()];

		wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
		wheelView.setUnselectedTextSize(20);
		wheelView.setSelectedTextSize(23);
		// Both the activity and this popup hear scroll events, but this class's own handlers are
		// empty.
		wheelView.addScrollingListener(activity);
		wheelView.addScrollingListener(this);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(completedServiceTypes.toArray(items)));
		wheelView.setCurrentItem(0);
	}

	public void show() {
		Animation bgAnim = AnimationUtils.loadAnimation(activity,
				R.anim.pop_fade_in);
		bgView.startAnimation(bgAnim);
		contentView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.translate_bottom_in));
		super.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		Animation bgAnim = AnimationUtils.loadAnimation(activity,
				R.anim.pop_fade_out);
		bgAnim.setAnimationListener(new ServiceTypeDismissListener(this));

		bgView.startAnimation(bgAnim);
		contentView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.translate_bottom_out));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;

		case R.id.btn_ok:
			// Wheel position maps to a label through items and then to a type through
			// serviceTypes. If only "8" is available, items is [type 0, type 2], so position 1
			// yields serviceTypes[2] and productTypeId "8".
			int selectIndex = wheelView.getCurrentItem();
			String selectedItem = items[selectIndex];
			for (int i = 0; i < serviceTypes.length; i++) {
				if (!serviceTypes[i].equals(selectedItem))
					continue;

				if (i == 0) // 预约用车
				{
					// productTypeId is dereferenced, so it must be non-null here, and the
					// locations reset only when the type actually changes.
					if (!config.content.productTypeId.equals("1")) {
						activity.resetLocations();
					}
					config.content.productTypeId = "1";
				} else if (i == 1) // 接机
				{
					if (!config.content.productTypeId.equals("7")) {
						activity.resetLocations();
					}
					config.content.productTypeId = "7";
				} else if (i == 2) // 送机
				{
					if (!config.content.productTypeId.equals("8")) {
						activity.resetLocations();
					}
					config.content.productTypeId = "8";
				}
				break;
			}

			activity.addressTypeView.setText(selectedItem);
			dismiss();
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

	}

	// Closes the window right away, bypassing the animated dismiss().
	private void superDismiss() {
		super.dismiss();
	}
}
