/*
 * Rejects any text insertion that contains a character from the basic CJK ideograph range.
 */
package com.zentafen.androiddrive.login;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不允许输入汉字的过滤器
 */
class ChineseCharFilter2 implements InputFilter {
    final LoginActivity activity;

    ChineseCharFilter2(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String speChat = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(speChat);

        // Each character of source is tested on its own, and a single match rejects the whole
        // insertion by returning an empty replacement, so pasting "ab" plus one ideograph adds
        // nothing.
        for (int i = 0; i < source.length(); i++) {

            Matcher matcher = pattern.matcher(source.charAt(i) + "");


            if (matcher.matches()) {
                return "";
            }
        }

        // null tells the framework to keep the insertion unchanged.
        return null;
    }

}
