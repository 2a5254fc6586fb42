/*
 * A full-window popup shown when an order found no responder. Through FailDialogListener it offers
 * credit-card validation, booking again and cancelling. bindViews sets its wording and visible
 * controls once, from the showFailure flag and MainActivity.currentMode. Any button click first
 * calls the matching listener method and then dismisses the popup.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;

public class FailDialog extends PopupWindow implements View.OnClickListener {

    public interface FailDialogListener {
        void onValidateCredit();
        void onBookCar();
        void onClickCancle();
    }

    private Activity activity;
    private boolean showFailure;
    private FailDialogListener listener;

    /**
     * showFailure must be assigned before bindViews runs, because bindViews reads it to choose
     * texts and visibility.
     */
    public FailDialog(Activity activity, FailDialogListener listener, boolean showFailure) {
        this.activity = activity;
        this.listener = listener;
        this.showFailure = showFailure;
        View view = LayoutInflater.from(activity).inflate(R.layout.send_order_fail_dialog, null);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winWidth = rect.right;
        int winHeight = rect.bottom;
        setWidth(winWidth);
        setHeight(winHeight);
        setContentView(view);
        // Outside touches do not dismiss it, and it takes no key focus, so the back key goes to
        // the activity underneath; the buttons are what close it.
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        bindViews(view);
    }

    Button validateCreditButton;
    Button bookCarButton;
    TextView cancelView;
    TextView titleText;
    TextView subtitleText;

    private void bindViews(View contentView) {
        validateCreditButton = (Button) contentView.findViewById(R.id.btn_validate_credit);
        bookCarButton = (Button) contentView.findViewById(R.id.btn_book_car);
        cancelView = (TextView) contentView.findViewById(R.id.ib_cancel);
        titleText = (TextView) contentView.findViewById(R.id.tv_content_1);
        subtitleText = (TextView) contentView.findViewById(R.id.tv_content_2);

        // With showFailure, the title, the subtitle and the validate-credit button are all shown.
        // Without it, only the title remains, and the subtitle and validate button are hidden.
        if (showFailure) {
            String title, subtitle;
            // Mode 40 gets its own texts, while mode 50 and every other mode get identical texts,
            // so the 50 branch matches the default.
            if (MainActivity.currentMode == 40) {
                title = "没有试驾专员响应";
                subtitle = "传说验证信用卡就有车试驾";
            } else if (MainActivity.currentMode == 50) {
                title = "无司机响应";
                subtitle = "传说验证信用卡就有车接";
            } else {
                title = "无司机响应";
                subtitle = "传说验证信用卡就有车接";
            }
            titleText.setText(title);
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(View.VISIBLE);
            validateCreditButton.setVisibility(View.VISIBLE);
        } else {
            String title;
            // The title-only case uses the same split: mode 40 differs, and mode 50 gives the same
            // title as any other mode.
            if (MainActivity.currentMode == 40) {
                title = "试驾专员都在服务中";
            } else if (MainActivity.currentMode == 50) {
                title = "司机们都在服务中";
            } else {
                title = "司机们都在服务中";
            }
            titleText.setText(title);
            subtitleText.setVisibility(View.GONE);
            validateCreditButton.setVisibility(View.GONE);
        }
        
        validateCreditButton.setOnClickListener(this);
        bookCarButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Shown centred over the activity's decor view; since its size matches the visible frame, it
     * covers the whole visible window.
     */
    public void show() {
        super.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the early return skips dismiss, so the click is dropped and the
        // popup stays open.
        if (listener == null) {
            return;
        }
        switch(v.getId()) {
        case R.id.ib_cancel:
            listener.onClickCancle();
            break;
        case R.id.btn_validate_credit:
            listener.onValidateCredit();
            break;
        case R.id.btn_book_car:
            listener.onBookCar();
            break;
        }
        // Runs after the switch for any id, including one outside the three cases, so with a
        // listener set, every click closes the popup.
        dismiss();
    }
}
