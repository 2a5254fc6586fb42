/*
 * Variant of MsgCenterView styled on construction: the 'more' click listener is cleared, the
 * background turns white, the business-type label gets the gray edged ellipse drawable, the icon
 * area cor_dcdcdc, and icon and text turn black.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.graphics.Color;

import com.zentafen.androiddrive.R;

public class MsgCenterHighlightView extends  MsgCenterView{

    public MsgCenterHighlightView(Context context) {
        super(context);
        applyHighlightStyle();
    }

    private void applyHighlightStyle() {
        setMoreClickListener(null);
        setBackgroundColor(Color.WHITE);
        businessTypeText.setBackgroundResource(R.drawable.bg_gray_edge_ellipsoid);
        iconLayout.setBackgroundResource(R.color.cor_dcdcdc);

        setServiceTypeIcon(R.drawable.home_service_tyep_icon_black);
        setBlackTextColor();
    }



}
