/*
 * Input filter that accepts a text change only when the inserted text fully matches the given
 * regex.
 */
package com.zentafen.androiddrive.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexInputFilter2 implements InputFilter {
    private final String regex;
    final LoginModelEditText editText;


    RegexInputFilter2(LoginModelEditText editText, String regex) {
        this.editText = editText;
        this.regex = regex;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        String value = source.toString();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        // Returning null keeps the change as typed, and returning "" drops it. Only the whole
        // source is tested, not the text after the edit. For example, with "[0-9]*", typing "5" is
        // kept and typing "a" is dropped.
        if (matcher.matches()) {
            return null;
        } else {
            return "";
        }
    }
}
