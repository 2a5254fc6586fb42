/*
 * Input filter that rejects any edit whose inserted text contains a character from the common CJK
 * ideograph range, and leaves all other input unchanged.
 */
package com.zentafen.androiddrive.login;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ChineseCharFilter implements InputFilter {

	final ResetPasswordActivity activity;

	ChineseCharFilter(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		Pattern p = Pattern.compile("[一-龥]");
		// Each character of source is tested on its own against the one-character pattern.
		for (int i = 0; i < source.length(); i++) {
			Matcher m = p.matcher(source.charAt(i) + "");
			if (m.matches()) {
				// Returning "" drops the whole insertion, not just the offending character;
				// returning null below accepts the source as typed.
				return "";
			}
		}
		return null;
	}

}
