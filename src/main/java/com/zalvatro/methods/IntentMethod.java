/*
 * Starts another activity from the given one with zero, one or two String extras; each call builds
 * an explicit Intent for the target class.
 */
package com.zalvatro.methods;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转，参数以String放入Intent
 */
public class IntentMethod {

	public static void exeIntentNoParam(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void exeIntentOneParam(Activity activity, Class<?> cls, String key, String value) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key, value);
		activity.startActivity(intent);
	}

	public static void exeIntentTwoParam(Activity activity, Class<?> cls, String key1, String value1,
			String key2, String value2) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key1, value1);
		// If key2 equals key1, the second value replaces the first.
		intent.putExtra(key2, value2);
		activity.startActivity(intent);
	}
}
