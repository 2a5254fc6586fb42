/*
 * Presents the consecutive integers from minValue to maxValue, inclusive, as wheel labels,
 * optionally passed through String.format.
 */
package com.zentafen.androiddrive.view.wheelview.adapter;

import com.zentafen.androiddrive.view.wheelview.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;

    private int maxValue;

    private String format;

    public NumericWheelAdapter() {
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 is minValue; e.g. the range 5..10 with format "%02d" gives "07" at index 2.
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, e.g. 0..9 gives 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width of the longest label: digits of the larger absolute bound plus one for a minus
        // sign when minValue is negative, e.g. -5..12 gives 2 + 1 = 3; the format string is not
        // taken into account.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
