/*
 * Launch screen. It starts SendDataService, closes at once on devices without Bluetooth LE, and
 * otherwise waits 1.5 seconds before it chooses the next screen. The "first1" key in the
 * "first_enable" preferences sends the first launch to GuideActivity. Later launches go through
 * initActivity, which picks login selection, the unbound-device screen or the bound-device screen
 * from the saved login record and the device count. onDestroy drops the pending delayed task.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.service.SendDataService;
import com.zalvatro.userinfo.GuideActivity;
import com.zalvatro.userinfo.SelectLoginActivity;
import com.umeng.analytics.MobclickAgent;

public class EnableActivity extends Activity {
	private Handler mHandler = new Handler();
	private SharedPreferencesUse shareUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enable);
		/* 设置沉浸模式 */
		ControlUI.setUiTheme(this, getWindow());

		shareUse = SharedPreferencesUse.getInstance(this);
		// The service starts before the Bluetooth LE check, so it is started even when the
		// activity then finishes.
		startService(new Intent(this, SendDataService.class));

		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			finish();
			return;
		}

		/* 动画启动1.5秒后开启软件 */
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				/* 判断是否为第一次开启应用 */
				SharedPreferences preferences = getSharedPreferences(
						"first_enable", Context.MODE_PRIVATE);
				if (!preferences.contains("first1")) {
					// Only the presence of the key is checked, never its value; commit() writes it
					// synchronously before the guide screen opens.
					preferences.edit().putBoolean("first1", true).commit();
					IntentMethod.exeIntentNoParam(EnableActivity.this,
							GuideActivity.class);
				} else {
					initActivity();
				}
				// The launch screen closes in both branches, and the transition override applies
				// to this exit.
				finish();
				overridePendingTransition(R.anim.anim_enable_out,
						R.anim.anim_enable_in);
			}
		}, 1 * 1500);
	}

	protected void onResume() {
		super.onResume();
		// 计数与统计
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// 计数与统计
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Left before the 1.5 seconds (back key): no next screen opens.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：初始化启动后开启的activity
	 * </p>
	 */
	private void initActivity() {
		if (!shareUse.userLoginRecord(false)) {
			/* 选择登录类型 */
			IntentMethod.exeIntentNoParam(this, SelectLoginActivity.class);
		} else {
			// Any count other than zero leads to BoundMoreDeviceActivity, so one device and
			// several devices take the same path.
			int deviceList = new DeviceInfo().getDeviceListSize(shareUse);

			if (deviceList == 0) {
				/* 无绑定的设备可以登录 */
				IntentMethod.exeIntentNoParam(this, UnBoundDeviceActivity.class);
			} else {
				IntentMethod
						.exeIntentNoParam(this, BoundMoreDeviceActivity.class);
			}
		}
	}
}
