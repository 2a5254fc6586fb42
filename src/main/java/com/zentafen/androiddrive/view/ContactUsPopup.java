/*
 * Shows a full-window contact sheet with a dimmed background and a bottom panel offering cancel
 * and dial. show() fades the background in and slides the panel up before it displays the window
 * centered over the activity's decor view. The overridden dismiss() only runs the reverse
 * animations and hands the fade-out to a ContactUsDismissListener. It never calls super.dismiss(),
 * so the window stays open until dismissWithoutAnimation reaches the private superDismiss().
 */
package com.zentafen.androiddrive.view;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.my.SettingActivity;

public class ContactUsPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;

    private View bgView;

    private SettingActivity activity;

    /**
     * Package-private static hook that lets other classes in this package close the window without
     * another animation.
     */
    static void dismissWithoutAnimation(ContactUsPopup popup) {
        popup.superDismiss();
    }

    public ContactUsPopup(SettingActivity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.layout_contact_us_pop_view, null);
        // The window is sized from the visible frame's right and bottom edges, not its width and
        // height. A frame of (0, 63, 1080, 1920) gives a 1080 by 1920 window that still reaches
        // the top.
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
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_dail).setOnClickListener(this);

        bgView = contentView.findViewById(R.id.view_bg);
        // The field keeps only the sliding vg_content child, while the constructor's local of the
        // same name is the whole inflated layout.
        this.contentView = contentView.findViewById(R.id.vg_content);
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
        // Only the background animation carries the listener, so the close is tied to the
        // fade-out.
        Animation bgAnim = AnimationUtils.loadAnimation(activity,
                R.anim.pop_fade_out);
        bgAnim.setAnimationListener(new ContactUsDismissListener(this));

        bgView.startAnimation(bgAnim);
        contentView.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.translate_bottom_out));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_dail:
                // ACTION_DIAL opens the dialer with the number filled in but places no call, and
                // the sheet stays open.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + "5550000000"));
                activity.startActivity(intent);
                break;

            default:
                break;
        }

    }

    // Closes the window right away, bypassing the animated dismiss().
    private void superDismiss() {
        super.dismiss();
    }
}
