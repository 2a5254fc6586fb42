/*
 * Builds a full-screen photo source popup from the pic_alert_dialog layout, with take-photo,
 * pick-photo and cancel buttons. Cancel and a release above the panel close it. The two photo
 * buttons share the caller's listener, which can tell them apart only by the clicked view.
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

public class PicAlertPopup extends PopupWindow  {

	private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    View contentView;
	
    public PicAlertPopup(Activity activity , View.OnClickListener listener){
    	super(activity);
        LayoutInflater inflater = (LayoutInflater)activity
        	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pic_alert_dialog, null);
        takePhotoButton = (Button) contentView
        	.findViewById(R.id.btn_take_photo);
        pickPhotoButton=(Button) contentView
        		.findViewById(R.id.btn_pick_photo);
        cancelButton=(Button) contentView
        		.findViewById(R.id.btn_photo_cancel);
        // Cancel is the only button this class wires to dismiss.
        cancelButton.setOnClickListener(new PicAlertCancelListener(this));
        // One listener receives both photo buttons, and the popup does not close itself on either.
        pickPhotoButton.setOnClickListener(listener);
        takePhotoButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ColorDrawable reads the value as ARGB, which gives a semi-transparent black backdrop
        // around the panel.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        contentView.setOnTouchListener(new PicAlertTouchListener(this));
    }
}
