/*
 * Singleton that returns a device identifier; it keeps only the application context, so the first
 * caller's activity is not held.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机标识
 */
public class PhoneInfo {

	private static PhoneInfo instance;
	private Context context;

	private PhoneInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static synchronized PhoneInfo getInstance(Context context) {
		if (null == instance) {
			instance = new PhoneInfo(context);
		}
		return instance;
	}

	/**
	 * 设备的IMEI，取不到时用ANDROID_ID
	 */
	public String getIMEI() {
		String imei = null;
		try {
			// getDeviceId can throw SecurityException without phone permission. The catch falls
			// through to ANDROID_ID, and an empty string is returned if both fail.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.length() == 0) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		return imei == null ? "" : imei;
	}
}
