/*
 * A grid view that measures to its full content height, so it can sit as a header inside the city
 * ListView and show every row.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Fixes the problem where the grid's item-height computation breaks because it is not measured.
 */
public class CityGridView extends GridView{

    public CityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityGridView(Context context) {
        super(context);
    }

    public CityGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE shifted right by 2 is the largest size a MeasureSpec can hold, so
        // AT_MOST lets the grid take the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
