/*
 * Entry screen shown while no device is bound, offering to bind a device, open the online store,
 * the personal center or help. Each resume checks the stored device list through DeviceInfo; if
 * any device is saved, it opens the multi-device screen and closes itself, so after binding the
 * user lands on the bound list. One listener dispatches every click by view id, and the lifecycle
 * methods log each step and report pause and resume to the analytics agent.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * 未绑定设备页面
 *
 */

public class UnBoundDeviceActivity extends Activity
{
	public static final String TAG = UnBoundDeviceActivity.class.getSimpleName();
	private Button btn_bound_device, btn_buy_device;
	private TextView tv_title, tv_help;
	private ImageButton ib_center;
	private Typeface typeFace;
	private CheckListener listener;
	private SharedPreferencesUse shareUse;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 加入管理集合
		SysApplication.getInstance().addActivity(this);
		Log.i(TAG, "生命周期======>onCreate");
		shareUse = SharedPreferencesUse.getInstance(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_unbound_device);
		initView();
	}

	/**
	 * 在绑定完毕后要显示多台绑定设备界面
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "生命周期======>onResume");
		// Runs on every resume, including the return from the binding flow started by the bind
		// button.
		if (new DeviceInfo().getDeviceListSize(shareUse) > 0)
		{
			IntentMethod.exeIntentNoParam(UnBoundDeviceActivity.this, BoundMoreDeviceActivity.class);
			// Finished so that back from the device list does not return to this empty screen.
			this.finish();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "生命周期======>onStart");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		Log.i(TAG, "生命周期======>onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i(TAG, "生命周期======>onStop");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.i(TAG, "生命周期======>onRestart");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removed from the same managing collection that onCreate added it to.
		SysApplication.getInstance().removeActivity(this);
		Log.i(TAG, "生命周期======>onDestroy");
	}

	/**
	 * 初始化控件，添加监听
	 */
	private void initView()
	{
		btn_bound_device = (Button) this.findViewById(R.id.unbound_device_bounding_device);
		btn_buy_device = (Button) this.findViewById(R.id.unbound_device_buy_device);
		tv_title = (TextView) this.findViewById(R.id.unbound_device_title);
		tv_help = (TextView) this.findViewById(R.id.unbound_device_get_help);
		ib_center = (ImageButton) this.findViewById(R.id.unbound_device_imgae_personal_centers);

		typeFace = TextTypeFace.textFont(this);

		btn_bound_device.setTypeface(typeFace);
		btn_buy_device.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_help.setTypeface(typeFace);

		// One shared instance handles all four clickable views.
		listener = new CheckListener();
		btn_bound_device.setOnClickListener(listener);
		btn_buy_device.setOnClickListener(listener);
		ib_center.setOnClickListener(listener);
		tv_help.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first back press does nothing extra; the default handling below closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (event.getRepeatCount() == 0)
			{
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 监听控件点击事件
	 * 
	 */
	class CheckListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.unbound_device_bounding_device:
				// 选择要绑定的设备
				IntentMethod.exeIntentOneParam(UnBoundDeviceActivity.this, SelectDeviceActivity.class, "Activity", TAG);
				break;
			case R.id.unbound_device_buy_device:
				// 线上商城
				IntentMethod.exeIntentNoParam(UnBoundDeviceActivity.this, OnlineStoreActivity.class);
				break;
			case R.id.unbound_device_imgae_personal_centers:
				// 个人中心
				IntentMethod.exeIntentNoParam(UnBoundDeviceActivity.this, PersonalCenterActivity.class);
				// Called right after the launch so the enter animation applies to the personal
				// center screen.
				overridePendingTransition(R.anim.anim_transition_in, R.anim.anim_keep_style);
				break;
			case R.id.unbound_device_get_help:
				// 帮助页面
				IntentMethod.exeIntentNoParam(UnBoundDeviceActivity.this, HelpActivity.class);
				break;
			}

		}

	}

}
