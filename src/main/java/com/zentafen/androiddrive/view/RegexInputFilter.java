/*
 * Rejects typed or pasted text unless the whole inserted text matches a regular expression given
 * at construction.
 */
package com.zentafen.androiddrive.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexInputFilter implements InputFilter {
    final RegistModelEditText editText;
    private final String pattern;

    RegexInputFilter(RegistModelEditText registModelEditText, String pattern) {
        editText = registModelEditText;
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // The pattern is compiled on every edit and tested against the inserted source only, not
        // the resulting field text. Returning an empty string drops the insert and null keeps it,
        // so with the pattern [0-9]*, typing 5 is kept and typing a is dropped.
        Pattern p = Pattern.compile(this.pattern);
        Matcher m = p.matcher(source.toString());
        if (!m.matches())
            return "";
        return null;
    }
}
