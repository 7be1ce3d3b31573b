/*
 * Checks on input text; null counts as not English.
 */
package com.zalvatro.methods;

public class EditTextEnterTerm {

	/**
	 * 不含中文字符时返回true
	 */
	public static boolean isEnglishStr(String str) {
		return str != null && !str.matches(".*[\\u4e00-\\u9fa5].*");
	}
}
