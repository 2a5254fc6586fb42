/*
 * Shows one app-wide loading spinner held in the static instance field. Each show variant locks on
 * the class, builds a new dialog only when none is showing, and then scales its layout in.
 * hideLoading scales the layout out and posts a DismissRunnable that cancels the dialog 300 ms
 * later and clears instance. The variants differ only in setup: the plain one sets the window type
 * and flags, one turns off cancelling, and one attaches a back-key listener.
 */
package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.R;

public class LoadingDialog extends Dialog {

    /**
     * All show and hide calls share this field, and DismissRunnable resets it to null. The show
     * methods replace it only while holding the class lock.
     */
    static LoadingDialog instance;

    /**
     * The Handler is bound to the constructing thread's looper, so delayed dismissals run on that
     * thread.
     */
    private Handler handler = new Handler();
    private RelativeLayout layout;
    private ImageView image;

    private RotateAnimation rotateAnim;


    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }


    private void initView() {
        setContentView(R.layout.loading_dialog);

        layout = (RelativeLayout) findViewById(R.id.loading_dialog_layout);
        image = (ImageView) findViewById(R.id.loading_dialog_img);

        // The image spins from 360 to 0 degrees about its centre, one turn per second at constant
        // speed, repeating without end.
        rotateAnim = new RotateAnimation(
                360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        image.setAnimation(rotateAnim);
        rotateAnim.setDuration(1000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
    }


    public static void show(Context context) {
        // Returns without showing anything when the context is null or its activity is finishing.
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        synchronized (LoadingDialog.class) {
            // A dialog already on screen is kept, so overlapping show calls produce a single
            // spinner.
            if (instance == null || !instance.isShowing()) {
                instance = new LoadingDialog(context, R.style.LoadingDialog);

                if (Build.VERSION.SDK_INT >= 22) {
                    instance.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    instance.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                }
                instance.getWindow().addFlags(2000 & ~(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL));

                instance.show();
                instance.animateScale(true);
            }
        }
    }


    public static void showNotCancelable(Context context) {
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        synchronized (LoadingDialog.class) {
            if (instance == null || !instance.isShowing()) {
                instance = new LoadingDialog(context, R.style.LoadingDialog);
                // The back key cannot cancel this dialog; only hideLoading closes it.
                instance.setCancelable(false);
                instance.show();
                instance.animateScale(true);
            }
        }
    }


    public static void showWithCallback(Context context, final DismissCallback callback) {
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        synchronized (LoadingDialog.class) {
            if (instance == null || !instance.isShowing()) {
                instance = new LoadingDialog(context, R.style.LoadingDialog);
                // On back-key release, LoadingKeyListener calls the callback and then hides the
                // dialog.
                instance.setOnKeyListener(new LoadingKeyListener(callback));
                instance.show();
                instance.animateScale(true);
            }
        }
    }


    public static void hideLoading() {
        synchronized (LoadingDialog.class) {
            // Does nothing when no dialog is showing.
            if (instance != null && instance.isShowing()) {
                instance.animateScale(false);
                // With a 300 ms delay, only part of the 500 ms scale-out plays before the dialog
                // is cancelled.
                instance.dismissDelayed();
            }
        }
    }


    private void dismissDelayed() {
        this.handler.postDelayed(new DismissRunnable(this), 300);
    }


    private void animateScale(boolean show) {
        // When show is true the layout scales from 0 to full size; when false it scales from full
        // size to 0. Both run about the layout centre over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                show ? 0 : 1f, show ? 1f : 0,
                show ? 0 : 1f, show ? 1f : 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        layout.setAnimation(scaleAnimation);
        layout.setAnimationCacheEnabled(false);
        layout.startLayoutAnimation();
    }


    /**
     * Lets showWithCallback callers react when the user presses back while the dialog is up.
     */
    public interface DismissCallback {
        void onBackPressed();
    }
}
