/*
 * Builds a full-screen call alert popup from the call_alert_dialog layout, with a take-call button
 * and a cancel button. The popup closes itself on cancel and on a release above its panel, while
 * the take-call button goes to the caller's listener.
 */
package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zentafen.androiddrive.R;

public class CallAlertPopup extends PopupWindow{

	private Button takeCallButton;
    private Button cancelButton;
    View contentView;
	
    public CallAlertPopup(Activity activity , View.OnClickListener listener){
    	super(activity);
        LayoutInflater inflater = (LayoutInflater)activity
        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.call_alert_dialog, null);
        takeCallButton = (Button) contentView
        	.findViewById(R.id.btn_take_call);
        cancelButton=(Button) contentView
        		.findViewById(R.id.btn_call_cancel);
        // Cancel closes the popup through a small listener that keeps a reference back to it.
        cancelButton.setOnClickListener(new CallAlertCancelListener(this));
        // This popup adds no dismiss of its own to the take-call button.
        takeCallButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ColorDrawable takes an ARGB value, so the area around the panel is drawn as
        // semi-transparent black.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Touches on the content view are checked against the panel's top edge by
        // CallAlertTouchListener.
        contentView.setOnTouchListener(new CallAlertTouchListener(this));
    }
}
