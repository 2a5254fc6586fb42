package com.zentafen.androiddrive.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * Splits a string into pinyin tokens: each Chinese character becomes a token of type 2 with its
 * pinyin (the first reading pinyin4j gives) and the pinyin's first letter, each run of Latin
 * letters a token of type 1 carrying the letters themselves. Other characters give no token.
 */
public class PinyinHelper {

	private static final PinyinHelper instance = new PinyinHelper();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class PinyinToken {
		public int type;
		public String pinyin;
		public String initial;

		PinyinToken(int type, String pinyin, String initial) {
			this.type = type;
			this.pinyin = pinyin;
			this.initial = initial;
		}
	}

	private PinyinHelper() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinyinHelper getInstance() {
		return instance;
	}

	public ArrayList<PinyinToken> getTokens(String str) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (str == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (char c : str.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new PinyinToken(1, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// Not thrown for this format (lower case, no tone marks, v for ü).
			}
			if (readings != null && readings.length > 0 && readings[0].length() > 0) {
				tokens.add(new PinyinToken(2, readings[0], readings[0].substring(0, 1)));
			}
		}
		if (latin.length() > 0) {
			tokens.add(new PinyinToken(1, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
