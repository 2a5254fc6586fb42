/*
 * Builds and shows a full-screen dialog with an optional HTML title, an optional message and up to
 * two buttons. Callers use the static helpers, which all funnel into showFullDialog. That method
 * fills a Builder, creates the dialog, keeps it in currentDialog for dismissCurrent, and shows it
 * unless the Activity is finishing. Builder.create hides each part whose text is empty. The
 * Builder itself handles both button clicks: it runs the caller's listener, then dismisses the
 * dialog it created.
 */
package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;

public class CommonDialog extends Dialog {
	
	/**
	 * The last dialog created by showFullDialog. dismissCurrent dismisses whichever dialog this
	 * holds.
	 */
	private static Dialog currentDialog;
	
	@Override
	public void show() {
		// The window is stretched to MATCH_PARENT in both directions each time the dialog is
		// shown.
		super.show();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);
	}
	
	/**
	 * The Builder acts as the click listener for both buttons, so clicks dismiss whichever dialog
	 * its last create() call produced.
	 */
	public static class Builder implements View.OnClickListener {

        private Context context;

        private View.OnClickListener rightListener;
        private View.OnClickListener leftListener;
        
        private CharSequence title;
        private CharSequence message;
        
        private CharSequence leftButtonText;
        private CharSequence rightButtonText;
        
        /**
         * Defaults to cancelable, so back and outside taps close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        /**
         * The dialog built by create(); the buttons dismiss this one.
         */
        private Dialog createdDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
        
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
        
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        
        public Builder setLeftButton(CharSequence buttonText, View.OnClickListener listener) {
            this.leftButtonText = buttonText;
            this.leftListener = listener;
            return this;
        }
        
        public Builder setRightButton(CharSequence buttonText, View.OnClickListener listener) {
            this.rightButtonText = buttonText;
            this.rightListener = listener;
            return this;
        }

        /**
         * Private, so dialogs are only built through showFullDialog.
         */
        private CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CommonDialog dialog = new CommonDialog(context, R.style.CustomDialogTheme);
            View layout = inflater.inflate(R.layout.layout_yc_dialog, null);
            dialog.setContentView(layout);
            
            TextView titleTextView = (TextView) layout.findViewById(R.id.tv_title);
            final MyTextView messageTextView = (MyTextView) layout.findViewById(R.id.tv_message);
            Button leftBtnView = (Button) layout.findViewById(R.id.btn_left);
            Button rightBtnView = (Button) layout.findViewById(R.id.btn_right);
            View rightVg = layout.findViewById(R.id.vg_right_button);
            
            // Null or empty left text hides the left button itself.
            if (!TextUtils.isEmpty(leftButtonText)) {
            	leftBtnView.setText(leftButtonText);
            	leftBtnView.setVisibility(View.VISIBLE);
            	leftBtnView.setOnClickListener(this);
			} else {
				leftBtnView.setVisibility(View.GONE);
			}
            
            if (!TextUtils.isEmpty(rightButtonText)) {
            	rightBtnView.setText(rightButtonText);
            	rightBtnView.setVisibility(View.VISIBLE);
            	rightBtnView.setOnClickListener(this);
			} else {
				// Without right text, the whole vg_right_button container is hidden, not just the
				// button.
				rightVg.setVisibility(View.GONE);
			}
            
            if (!TextUtils.isEmpty(title)) {
            	// The title is rendered as HTML
            	titleTextView.setText(Html.fromHtml(title.toString()));
            	titleTextView.setVisibility(View.VISIBLE);
            } else {
            	titleTextView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(message)) {
            	messageTextView.setMText(message.toString());
            } else {
            	messageTextView.setVisibility(View.GONE);
            }
            
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Remembered so that onClick can dismiss this dialog.
            createdDialog = dialog;
            return dialog;
        }

		/**
		 * The caller's listener runs first, and then the dialog is dismissed in every case. A null
		 * listener just closes the dialog.
		 */
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_left:
                if (leftListener != null)
					leftListener.onClick(v);

                createdDialog.dismiss();
                break;
            case R.id.btn_right:
                if (rightListener != null)
                    rightListener.onClick(v);

                createdDialog.dismiss();
                break;
			default:
				break;
			}
		}

    }
    
    /**
     * Dismiss the current dialog if it is showing
     */
    public static void dismissCurrent() {
		// Dismisses nothing when no dialog has been created or when the last one is no longer
		// showing.
		if (currentDialog != null && currentDialog.isShowing())
			currentDialog.dismiss();
	}
    
    /**
     * The right button is set only when both its text and its listener are non-null; right text
     * with a null listener gives a single-button dialog.
     */
    public static void showFullDialog(Context context, String title, String message, String left, String right, View.OnClickListener leftClickListener
    		, View.OnClickListener rightClickListener, boolean cancelable) {
    	Builder builder = new Builder(context);
    	builder.setLeftButton(left, leftClickListener);
        if (right != null && rightClickListener != null)
            builder.setRightButton(right, rightClickListener);
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setCancelable(cancelable);

        currentDialog = builder.create();
        // A non-Activity context always shows the dialog. A finishing Activity gets the dialog
        // created and stored in currentDialog, but never shown.
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
			currentDialog.show();
		}
    }
    
    public static void showUntitledDialog(Context context, String message, String left, String right, View.OnClickListener leftClickListener
    		, View.OnClickListener rightClickListener, boolean cancelable) {
    	// Untitled, with the cancelable flag left to the caller.
    	showFullDialog(context, null, message, left, right, leftClickListener, rightClickListener, cancelable);
    }
    
    public static void showTitledDialog(Context context, String title, String message, String left, String right, View.OnClickListener leftClickListener
    		, View.OnClickListener rightClickListener) {
    	// Titled and always cancelable.
    	showFullDialog(context, title, message, left, right, leftClickListener, rightClickListener, true);
    }
    
    public static void showDialog(Context context, String message, String left, String right, View.OnClickListener leftClickListener
    		, View.OnClickListener rightClickListener) {
    	// Untitled and always cancelable; this is the base for the one-button helpers below.
    	showFullDialog(context, null, message, left, right, leftClickListener, rightClickListener, true);
    }

	/**
	 * 显示带有一个按钮的弹出框，按钮文字为空时显示"确定"
	 */
	public static void showOkDialog(Context context, String msg, String okBtnStr) {
		// The right text and both listeners are null, so only the left button appears, and tapping
		// it just dismisses the dialog.
		showDialog(context, msg, CommonUtils.hasEmptyValue(okBtnStr) ? context.getResources().getString(R.string.ok)
                : okBtnStr, null, null, null);
	}
    
    public static void showSingleButtonDialog(Context context, String message, String left, View.OnClickListener leftClickListener) {
    	// Passing null for the right side leaves only the left button.
    	showDialog(context, message, left, null, leftClickListener, null);
    }
    
    public static void showCancelableDialog(Context context, String message, String left, View.OnClickListener leftClickListener, boolean cancelable) {
    	showFullDialog(context, null, message, left, null, leftClickListener, null, cancelable);
    }


    
    /**
     * Private, so instances come only from Builder.create.
     */
    private CommonDialog(Context context, int theme) {
        super(context, theme);
    }
}
