/*
 * Static helpers that pages share for status bar colour, back button look, showing the soft
 * keyboard, reading the app version and showing a battery level. None keep state; each acts only
 * on the window or views passed in.
 */
package com.zalvatro.methods;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvatro.R;

/**
 * 各页面共用的界面设置
 */
public class ControlUI {

	/**
	 * 沉浸模式：状态栏与标题栏同色
	 */
	public static void setUiTheme(Activity activity, Window window) {
		// setStatusBarColor takes effect only when the window draws the system bar backgrounds, so
		// this flag is set first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.blue_68c7ef));
	}

	/**
	 * 返回按钮放在标题栏左侧，文字前加返回箭头；点击监听由调用者设置
	 */
	public static void backToLifeText(Activity activity, TextView back) {
		back.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_button_xml, 0, 0, 0);
		// A 4dp gap between the arrow and the text, converted to pixels.
		back.setCompoundDrawablePadding(ConvertPx.dp2px(activity, 4));
	}

	/**
	 * 输入框获得焦点并弹出软键盘
	 */
	public static void popKey(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The keyboard request runs 300 ms later on the view's message queue, after requestFocus;
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	/**
	 * 应用的版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 电量百分比、电池格数，电量不高于10%时显示低电量提示并以红色显示
	 */
	public static void setBatteryStyle(SharedPreferencesUse shareUse, String address, Activity activity,
			TextView hint, TextView value, ImageView icon, int battery) {
		// Grid thresholds are inclusive upper bounds in steps of 20: 35 gives two grids and 81
		// gives five. The number is shown as given, not clamped.
		value.setText(battery + "%");
		int grid;
		if (battery <= 20) {
			grid = R.drawable.icon_battery_one_grid;
		} else if (battery <= 40) {
			grid = R.drawable.icon_battery_two_grid;
		} else if (battery <= 60) {
			grid = R.drawable.icon_battery_three_grid;
		} else if (battery <= 80) {
			grid = R.drawable.icon_battery_four_grid;
		} else {
			grid = R.drawable.icon_battery_five_grid;
		}
		icon.setImageResource(grid);
		// The warning has its own bound of 10: at 15 there is one grid in normal colour, and at 10
		// one grid in red with the hint.
		if (battery <= 10) {
			hint.setText(R.string.battery_is_low);
			hint.setVisibility(View.VISIBLE);
			value.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			hint.setVisibility(View.GONE);
			value.setTextColor(activity.getResources().getColor(R.color.blue_81a9c4));
		}
	}
}
