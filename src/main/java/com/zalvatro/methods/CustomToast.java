/*
 * Short toasts at the bottom, top or centre of the screen; all three entry points go through show,
 * which centres horizontally with no offset.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {

	public static void ShowBottom(Context context, String text) {
		show(context, text, Gravity.BOTTOM);
	}

	public static void ShowTop(Context context, String text) {
		show(context, text, Gravity.TOP);
	}

	public static void ShowCenter(Context context, String text) {
		show(context, text, Gravity.CENTER);
	}

	private static void show(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// OR-ing CENTER_HORIZONTAL keeps BOTTOM and TOP toasts centred across the width.
		toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
