/*
 * Hashes text with MD5 and writes the 16-byte digest as a base-36 number.
 */
package com.zentafen.androiddrive.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5Base36(String url) {
		byte[] hash = md5(url.getBytes());
		// The digest is read as a signed number, so abs removes the sign; getBytes uses the
		// platform default charset, and the result length varies.
		BigInteger bigInt = new BigInteger(hash);
		return bigInt.abs().toString(36);
	}

	private static byte[] md5(byte[] source) {
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(source);
			hash = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}
}
