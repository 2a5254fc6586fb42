/*
 * Shows a full-window avatar menu with camera, gallery and cancel buttons over a dimmed
 * background. It uses the same show and dismiss scheme as the other bottom popups: animations
 * start before showAtLocation, and dismiss() only animates while the fade-out listener handles the
 * close. A camera or gallery tap first starts the dismiss animation. It then asks the activity's
 * photoPicker for a photo and registers a callback that writes user_head.png at 180 by 180 into
 * the activity's user info directory.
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

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.my.MyInfoActivity;

import java.io.IOException;

public class MyInfoPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;

	private View bgView;

	/**
	 * Left package-private so the photo callbacks can reach the activity's icon view and upload
	 * method.
	 */
	MyInfoActivity activity;

	static void dismissWithoutAnimation(MyInfoPopup popup) {
		popup.superDismiss();
	}

	public MyInfoPopup(MyInfoActivity activity) {
		this.activity = activity;

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_my_info_popmenu, null);

		// The window is sized to the visible frame's right and bottom edges, so it covers the
		// whole activity window.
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

		contentView.findViewById(R.id.button_my_info_photo)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_my_info_gallery)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_my_info_cancle)
				.setOnClickListener(this);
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
		bgAnim.setAnimationListener(new MyInfoDismissListener(this));

		bgView.startAnimation(bgAnim);
		contentView.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.translate_bottom_out));
	}

	/**
	 * Order matters here: dismiss runs first, then pickPhoto, then initWithSize sets up the
	 * callback. An IOException from initWithSize is only printed.
	 */
	public void onGalleryClick(View v) {
		dismiss();
		activity.photoPicker.pickPhoto();
		try {
			activity.photoPicker.initWithSize(new GalleryPhotoCallback(this),
					activity.userInfoDir, "user_head.png", 180, 180);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onCancelClick(View v) {
		dismiss();
	}

	/**
	 * Same sequence as the gallery path, but it uses takePhoto and CameraPhotoCallback.
	 */
	public void onCameraClick(View v) {
		dismiss();

		activity.photoPicker.takePhoto();
		try {
			activity.photoPicker.initWithSize(new CameraPhotoCallback(this),
					activity.userInfoDir, "user_head.png", 180, 180);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes by view id, and an unknown id falls through with no action because the switch has no
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_my_info_photo:
			onCameraClick(v);
			break;

		case R.id.button_my_info_gallery:
			onGalleryClick(v);
			break;

		case R.id.button_my_info_cancle:
			onCancelClick(v);
			break;
		}
	}

	// Closes the window right away, bypassing the animated dismiss().
	private void superDismiss() {
		super.dismiss();
	}
}
