/*
 * Validates mobile numbers by regex: 13812345678 passes, 12812345678 fails on its second digit.
 */
package com.zalvatro.methods;

public class PhoneNumberFormat {

	/**
	 * 手机号码：1开头，第二位3-9，共11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}
}
