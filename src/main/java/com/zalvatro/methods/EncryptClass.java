/*
 * Hashes text with MD5, used below to make request signatures.
 */
package com.zalvatro.methods;

import java.security.MessageDigest;

public class EncryptClass {

	/**
	 * UTF-8文本的MD5，32位小写十六进制
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into two hex digits, e.g. -1 becomes ff.
				// Any failure, including null text, returns an empty string.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
