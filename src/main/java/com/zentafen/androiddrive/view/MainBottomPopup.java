/*
 * Full-screen popup that offers up to four service tabs, taken in order from the items list and
 * drawn in four fixed HomeQuickView slots. A tap selects the tab if it is enabled, redraws all
 * tabs, runs the action for the tab's type and then dismisses. The action may switch
 * MainActivity's mode, open a web page, or do nothing. dismiss slides the content out and animates
 * the background: a plain fade when the same tab was tapped again or no tab was tapped yet, and a
 * two-step colour change otherwise. The dismissing flag, set by DismissAnimationListener, stops
 * repeated dismiss calls from restarting the animation.
 */
package com.zentafen.androiddrive.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.common.CommonWebViewActivity;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.util.List;
import java.util.Random;

/**
 * pop选择4种
 * 
 */
public class MainBottomPopup extends PopupWindow implements View.OnClickListener {

	private View contentView, bgView;
	private HomeQuickView firstItemView, secondItemView, thirdItemView,
			fourthItemView;
	private LinearLayout bottomLayout;
	private View bottomDivider;

	private int defaultIndex = 0, selectedIndex = 0;
	private boolean sameItemSelected = false;
	/**
	 * This field is package-visible so DismissAnimationListener can set it. Once it is true,
	 * dismiss() returns at once.
	 */
	boolean dismissing = false;
	/**
	 * Stays true until the first tab tap, and selects the fade-out branch in dismiss().
	 */
	private boolean firstShow = true;

	ScaleImageView scaleImage;

	MainActivity activity;

	/**
	 * This is the caller's own list, not a copy; onItemSelected changes the selected flags of its
	 * entries in place.
	 */
	private List<ServiceTabItem> items;

	private View anchorView;

	public MainBottomPopup(final MainActivity activity,
			final View anchorView, final List<ServiceTabItem> items,
			final ScaleImageView si) {
		scaleImage = si;
		this.activity = activity;
		this.items = items;
		this.anchorView = anchorView;
		dismissing = false;
		firstShow = true;

		final View rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.layout_maindown_pop, null);

		final ZentafenApplication a = (ZentafenApplication) this.activity.getApplication();
		final int w = a.getScreenWidth();
		final int h = a.getScreenHeight();

		// The popup is sized to the full screen the application reports, so the background view
		// catches every tap outside the content.
		this.setWidth(w);
		this.setHeight(h);
		this.setContentView(rootView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

		initViews(rootView);
	}

	private void initViews(final View root) {
		bgView = root.findViewById(R.id.view_bg);
		contentView = root.findViewById(R.id.vg_content);

		// Touching the background dismisses the popup.
		bgView.setOnTouchListener(new DismissTouchListener(this));

		firstItemView = (HomeQuickView) root.findViewById(R.id.first_hqv);
		secondItemView = (HomeQuickView) root.findViewById(R.id.second_hqv);
		thirdItemView = (HomeQuickView) root.findViewById(R.id.third_hqv);
		fourthItemView = (HomeQuickView) root.findViewById(R.id.fourth_hqv);
		bottomLayout = (LinearLayout) root.findViewById(R.id.bottom_ll);
		bottomDivider = root.findViewById(R.id.bottom_center_divide);

		updateVisibility();
		bindClickListeners();
	}

	void updateVisibility() {
		// With two items the bottom row is hidden. With three, the row stays but the fourth slot
		// is made invisible (still taking space) and the divider is removed. Four, or any other
		// count, shows everything.
		if (this.items.size() == 2) {
			bottomLayout.setVisibility(View.GONE);
		} else if (this.items.size() == 3) {
			bottomLayout.setVisibility(View.VISIBLE);
			fourthItemView.setVisibility(View.INVISIBLE);
			bottomDivider.setVisibility(View.GONE);
		} else if (this.items.size() == 4) {
			bottomLayout.setVisibility(View.VISIBLE);
			fourthItemView.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			fourthItemView.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
		}
		// Rebinds after each visibility change so the slot contents match the list.
		bindItems();
	}

	private void bindItems() {

		// Only the first four items have a slot; further entries are skipped.
		for (int i = 0; i < this.items.size(); i++) {
			final ServiceTabItem ci = this.items.get(i);
			switch (i) {
			case 0:
				bindItem(ci, firstItemView);
				break;
			case 1:
				bindItem(ci, secondItemView);
				break;
			case 2:
				bindItem(ci, thirdItemView);
				break;
			case 3:
				bindItem(ci, fourthItemView);
				break;

			default:
				break;
			}
		}
	}

	private void bindClickListeners() {
		firstItemView.setOnClickListener(this);
		secondItemView.setOnClickListener(this);
		thirdItemView.setOnClickListener(this);
		fourthItemView.setOnClickListener(this);
	}

	private void bindItem(final ServiceTabItem item, final HomeQuickView view) {
		// A selected tab gets its selected icon and red text; others get the normal icon and black
		// text.
		if (item.selected) {
			view.setIconAndTextColor(item.getSelectedIconRes(),
					activity.getResources().getColor(R.color.red));
		} else {
			view.setIconAndTextColor(item.getIconRes(), activity
					.getResources().getColor(R.color.black));
		}
		view.setText(item.getTitle());
	}

	@Override
	public void onClick(final View v) {

		// Maps each slot's view id to its list index; any other id is ignored.
		switch (v.getId()) {
		case R.id.first_hqv:
			onItemSelected(0);
			break;
		case R.id.second_hqv:
			onItemSelected(1);
			break;
		case R.id.third_hqv:
			onItemSelected(2);
			break;
		case R.id.fourth_hqv:
			onItemSelected(3);
			break;

		default:
			break;
		}

	}

	private void openZhuanche() {
		// Switches only when the app is not already in mode 10. The preference then stores
		// MainActivity.currentMode as read after switchTab returns.
		if (MainActivity.currentMode != 10) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, "zhuanche_Entrance");
			activity.switchTab(10);

			// 记录上次选择的业务类型
			SharedPrefsUtil.putInt(activity, "last_selected_business_type",
					"last_selected_business_type", MainActivity.currentMode);
		}
	}

	private void openPlaceholder() {
		// item type 2 has no action
	}

	private void openSj() {
		// Same pattern as openZhuanche, for mode 40.
		if (MainActivity.currentMode != 40) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, "sj_Entrance");
			activity.switchTab(40);
			SharedPrefsUtil.putInt(activity, "last_selected_business_type",
					"last_selected_business_type", MainActivity.currentMode);
		}
	}

	private void openWebPage() {
		// A logged-out user is sent to VerificationLoginActivity after MainActivity is registered
		// with ClassFlagManager as the login class.
		if (!ZentafenApplication.getInstance().getLoggedIn()) {
			ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
			activity.startActivity(new Intent(activity,
					VerificationLoginActivity.class));
		} else {
			String url = "http://web-drive.example?postype=baidu";
			// The phone number is appended only when it is not empty.
			if (ZentafenApplication.getInstance().getLoggedIn()
					&& !"".equals(UserSession.getInstance().phone)) {
				url += "&mobile=" + UserSession.getInstance().phone;
			}

			final MainActivity ma = activity;
			if (ma != null) {
				final LatLng latLng = ma.getCurrentLatLng();
				// A position of exactly 0,0 adds no coordinates. For example, 30.5,114.3 appends
				// "&lat=30.5&lng=114.3".
				if (latLng.latitude != 0 || latLng.longitude != 0) {
					url += "&lat=" + latLng.latitude + "&lng="
							+ latLng.longitude;
				}
			}

			// random suffix keeps the page from being served from cache
			url += "&" + new Random().nextLong();
			final Intent intent = new Intent(activity,
					CommonWebViewActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}

	private void openThirdBusiness() {
		// Same pattern as openZhuanche, for mode 60, with no analytics event.
		if (MainActivity.currentMode != 60) {
			activity.switchTab(60);
			SharedPrefsUtil.putInt(activity, "last_selected_business_type",
					"last_selected_business_type", MainActivity.currentMode);
		}
	}

	@Override
	public void dismiss() {
		// Ignores calls while an exit animation is already running.
		if (dismissing) {
			return;
		}

		final Animation translateAnim = AnimationUtils.loadAnimation(activity,
				R.anim.main_translate_bottom_out);
		translateAnim.setAnimationListener(new DismissAnimationListener(this));

		contentView.startAnimation(translateAnim);
		contentView.setVisibility(View.GONE);

		// The fade branch runs when the tapped tab was already selected or no tab has been tapped.
		// Otherwise the background goes to opaque black over 250 ms and then to transparent over
		// 450 ms.
		if (sameItemSelected || firstShow) {
			final Animation aa = AnimationUtils.loadAnimation(activity,
					R.anim.main_pop_fade_out_samepositon);
			aa.setAnimationListener(new AnimationEndListener(this));

			bgView.startAnimation(aa);

		} else {
			final ObjectAnimator a1 = ObjectAnimator.ofObject(bgView,
					"backgroundColor", new ArgbColorEvaluatorA(this),
					0xd5000000, 0xff000000);
			final ObjectAnimator a2 = ObjectAnimator.ofObject(bgView,
					"backgroundColor", new ArgbColorEvaluatorB(this),
					0xff000000, 0x00000000);

			a1.setDuration(250);
			a2.setDuration(450);
			a2.addListener(new AnimatorEndListener(this));

			final AnimatorSet as = new AnimatorSet();
			// a2 starts only after a1 ends, so the whole background change takes 700 ms.
			as.play(a2).after(a1);
			as.start();
		}

	}

	/**
	 * Calls PopupWindow's own dismiss directly, bypassing the animated override and its dismissing
	 * check.
	 */
	void superDismiss() {
		super.dismiss();
	}

	private void onItemSelected(final int index) {

		// This comparison happens before selectedIndex changes. Because selectedIndex starts at 0,
		// a first tap on the first slot counts as the same item.
		if (this.selectedIndex == index) {
			sameItemSelected = true;
		} else {
			sameItemSelected = false;
		}

		// A disabled tab is not selected and selectedIndex stays unchanged, but its type action
		// below still runs and the popup still closes.
		if (this.items.get(index).enabled) {
			for (int i = 0; i < this.items.size(); i++) {
				final ServiceTabItem item = this.items.get(i);
				if (i == index) {
					item.setSelected(true);
					// set writes back the same object, so the list keeps its order and size.
					this.items.set(i, item);

				} else {
					item.setSelected(false);
					this.items.set(i, item);
				}
			}
			this.selectedIndex = index;
		}
		// 更新显示
		firstShow = false;
		bindItems();

		// Type 2 does nothing, and unknown types lead straight to dismiss. For example, tapping a
		// slot whose item has type 3 switches to mode 40 unless the app is already in it.
		switch (this.items.get(index).getType()) {
		case 1:
			openZhuanche();
			break;

		case 2:
			openPlaceholder();
			break;

		case 3:
			openSj();
			break;
		case 4:
			openWebPage();
			break;
		case 5:
			openThirdBusiness();
			break;

		default:
			break;
		}
		dismiss();
	}
}
