/*
 * A full-window popup that offers to cancel or rebook an order and reports the choice through
 * CancelOrderListener. It is sized to the activity's visible display frame and shown centred, with
 * a fade-in background and a slide-up content panel. The overridden dismiss only starts the exit
 * animations; the window closes when dismissImmediately runs. The cancel and rebook buttons only
 * call the listener, and only the close button dismisses the popup from here.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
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

public class CancelOrderPopup extends PopupWindow implements View.OnClickListener {

    public interface CancelOrderListener {
        void onCancelOrder();
        void onReBook();
    }

    private Activity activity;
    private CancelOrderListener listener;

    public CancelOrderPopup(Activity activity, CancelOrderListener listener) {
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popwindow_cancle_order, null);
        Rect rect = new Rect();
        // Width and height come from the right and bottom edges of the window's visible display
        // frame, so the popup spans the visible area measured from the screen's left and top.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rightWidth = rect.right;
        int bottom = rect.bottom;
        setWidth(rightWidth);
        setHeight(bottom);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background lets the outside-touchable and focusable settings take effect, so
        // a touch outside goes through the overridden dismiss and animates out.
        setBackgroundDrawable(new BitmapDrawable());
        bindViews(view);
    }

    View backgroundView;
    View contentView;
    TextView titleText;
    TextView cancelOrderText;

    /**
     * Runs in the constructor and must come before show, dismiss or setTitleAndButton, since those
     * methods use the view fields it fills.
     */
    private void bindViews(View container) {
        backgroundView = container.findViewById(R.id.view_bg);
        contentView = container.findViewById(R.id.vg_content);
        titleText = (TextView) container.findViewById(R.id.tv_title);
        cancelOrderText = (TextView) container.findViewById(R.id.btn_cancle_order);

        container.findViewById(R.id.btn_cancle_order).setOnClickListener(this);
        container.findViewById(R.id.btn_re_book).setOnClickListener(this);
        container.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    /**
     * Replaces the layout's title and cancel-button text. The views exist from construction on, so
     * it can be called before or after show.
     */
    public void setTitleAndButton(String title, String cancelBtn) {
        titleText.setText(title);
        cancelOrderText.setText(cancelBtn);
    }

    public void show() {
        backgroundView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_fade_in));
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_in));
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The window stays up after this call. The fade-out listener receives this popup so that it
     * can call dismissImmediately, while the content slides out alongside it.
     */
    @Override
    public void dismiss() {
        Animation dis = AnimationUtils.loadAnimation(activity, R.anim.pop_fade_out);
        dis.setAnimationListener(new DismissAnimationListener(this));
        backgroundView.startAnimation(dis);
        contentView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_out));
    }

    // 动画结束后真正关闭弹窗
    void dismissImmediately() {
        // Calls PopupWindow's own dismiss and bypasses the animated override; calling dismiss()
        // here would restart the exit animations instead of closing.
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener, every button does nothing, including close.
        if (listener == null) {
            return;
        }
        switch(v.getId()) {
        case R.id.btn_cancle_order:
            listener.onCancelOrder();
            break;
        case R.id.btn_re_book:
            listener.onReBook();
            break;
        // Only close dismisses from here; cancel and rebook leave the popup open for the listener
        // to handle.
        case R.id.btn_close:
            dismiss();
            break;
        }
    }
}
