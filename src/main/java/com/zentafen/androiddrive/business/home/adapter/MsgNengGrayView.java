/*
 * Gray variant of MsgNengView: on construction it clears the 'more' click listener and sets a
 * white background, a cor_dcdcdc type label background and black content text.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.graphics.Color;

import com.zentafen.androiddrive.R;

public class MsgNengGrayView extends MsgNengView {
    public MsgNengGrayView(Context context) {
        super(context);
        applyGrayStyle();
    }

    private void applyGrayStyle() {//灰色风格
        setMoreClickListener(null);
        setBackgroundColor(Color.WHITE);
        typeText.setBackgroundResource(R.color.cor_dcdcdc);
        contentText.setTextColor(getResources().getColor(R.color.black));
    }

}
