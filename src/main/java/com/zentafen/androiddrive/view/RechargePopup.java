/*
 * Shows a full-window recharge dialog over an account screen, with the amount, a cancel button and
 * a pay button. showWithAmount starts fade and slide-in animations and then shows the window
 * centred. The overridden dismiss only starts the matching exit animations and attaches a
 * RechargeDismissListener to the fade-out. The window itself closes through super.dismiss, which
 * is reached via dismissPopup and dismissWithoutAnimation.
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
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.AccountActivity;

public class RechargePopup extends PopupWindow implements View.OnClickListener {
    private AccountActivity activity;

    private View contentView;
    private View backgroundView;
    private TextView moneyText;

    /**
     * Package-level way to close the window without exit animations, needed because the overridden
     * dismiss only animates.
     */
    static void dismissPopup(RechargePopup popup) {
        popup.dismissWithoutAnimation();
    }

    public RechargePopup(AccountActivity activity) {
        super();

        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_recharge_pop, null);

        Rect r = new Rect();
        View win = activity.getWindow().getDecorView();
        // Sizes the popup to the visible display frame; right and bottom equal its width and
        // height when the frame starts at the top-left corner.
        win.getWindowVisibleDisplayFrame(r);
        int width = r.right;
        int height = r.bottom;

        setWidth(width);
        setHeight(height);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        bindViews(view);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_alipay).setOnClickListener(this);

        backgroundView = view.findViewById(R.id.view_bg);
        contentView = view.findViewById(R.id.vg_content);

        moneyText = (TextView) view.findViewById(R.id.tv_recharge_money);
    }

    public void showWithAmount(int amount) {
        backgroundView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_fade_in));
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_in));
        // The amount is shown with the suffix 元, so 50 becomes 50元; the animations are started
        // before the window is shown.
        moneyText.setText(amount + "元");
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.pop_fade_out);
        fadeOut.setAnimationListener(new RechargeDismissListener(this));
        backgroundView.startAnimation(fadeOut);
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_out));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_alipay:
                // The alipay button calls the activity's payByBankCard and leaves the popup open.
                activity.payByBankCard();
                break;
        }
    }

    // Closes the window right away, skipping the exit animation
    private void dismissWithoutAnimation() {
        super.dismiss();
    }
}
