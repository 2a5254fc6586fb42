/*
 * Builds SpannableStrings whose spans cover the whole text. One variant sets a relative size and
 * color; the other sets a strikethrough and color. Each also applies a normal-style span.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

public class SpanUtil {

    /**
     * size is a multiplier of the surrounding text size, so 1.5f draws the text at 150%. color is
     * a packed ARGB int. str must not be null.
     */
    public static SpannableString buildSizedColorText(String str, float size, int color){
        SpannableString spanString = new SpannableString(str);
        StyleSpan normal = new StyleSpan(Typeface.NORMAL);
        RelativeSizeSpan spanSize = new RelativeSizeSpan(size);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(color);

        spanString.setSpan(normal, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(spanSize, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(spanColor, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Same whole-text coverage as buildSizedColorText, with a strikethrough line in place of the
     * size change.
     */
    public static SpannableString buildStrikethroughText(String str, int color){
        SpannableString spanString = new SpannableString(str);
        StyleSpan normal = new StyleSpan(Typeface.NORMAL);
        StrikethroughSpan strikeThrough = new StrikethroughSpan();
        ForegroundColorSpan spanColor = new ForegroundColorSpan(color);

        spanString.setSpan(normal, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(strikeThrough, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(spanColor, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
