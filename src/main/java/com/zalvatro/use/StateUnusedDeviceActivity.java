/*
 * Shows one lunch-box device that is not in use: battery, average fresh-keeping time, last use
 * time, and a hint line for Bluetooth or device errors. onCreate splits an optional error code off
 * the passed address, registers two receivers and fills the views. onResume starts a
 * self-reposting reconnect loop through the shared BluetoothLeService, and onPause and onDestroy
 * cancel it. Service broadcasts update the battery, reshow the kept error after a connect, or open
 * the matching state screen when the use state changes; the kept error code lives in one field so
 * connect and adapter-on events can show it again.
 */
package com.zalvatro.use;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * 设备未使用状态页面：显示电量、平均保鲜时间、上次使用时间以及连接和错误提示
 *
 */
public class StateUnusedDeviceActivity extends Activity
{

	private static final String TAG = StateUnusedDeviceActivity.class.getSimpleName();
	private SharedPreferencesUse shareUse;
	private TextView tv_not_normal, tv_hint, tv_back, tv_fresh_time, tv_title, tv_ele, tv_ele_hint, tv_last_time_use;
	private ImageView iv_ele;
	private String deviceAddress;
	private Resources resources;
	private BluetoothAdapter mBluetoothAdapter;
	private Typeface typeFace;
	/**
	 * Static and always true here, so every debug-gated log line is written.
	 */
	private static boolean debug = true;
	/**
	 * -1 means no reconnect cycle is pending; connectAgain sets it to the disconnected state while
	 * its 2-second retry waits, then puts it back.
	 */
	private int connectState = -1;
	/**
	 * Delay in milliseconds shared by the reconnect loop, the adapter-on restart and the retry in
	 * connectAgain.
	 */
	private static final int WAIT_DISCONNECT = 2000;
	/**
	 * Attempts made by runnableWait since the last resume or adapter-on; capped at 5.
	 */
	private int countTryConnect;
	/**
	 * Last error code shown by errorState; set only for the two handled codes and never reset to 0
	 * here, so once an error is shown it is shown again on later connects.
	 */
	private int shownError;
	private Handler mHandler = new Handler();
	private BluetoothLeService mBluetoothLeService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 加入管理集合
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_state_unused_device);
		shareUse = SharedPreferencesUse.getInstance(this);
		resources = this.getResources();
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

		// A plain 17-character MAC string, or the MAC followed by a numeric error code.
		deviceAddress = this.getIntent().getStringExtra("BleAddress");
		// 获得控件
		initView();
		Log.i(TAG, "未使用界面获得的设备地址=" + deviceAddress);
		// 地址后面附带的是错误码
		if (deviceAddress.length() > 17)
		{
			// Everything after the 17 MAC characters is parsed as the code, e.g.
			// "AA:BB:CC:DD:EE:FF301" gives 301; a non-numeric suffix throws here.
			int errorCode = Integer.parseInt(deviceAddress.substring(17, deviceAddress.length()));
			errorState(errorCode);
			if (errorCode != BluetoothLeService.ERROR_PUMPING_LEAK)
			{
				CustomToast.ShowBottom(this, "主动放气");
			}
			// From here on the field holds only the MAC, which is the key for battery, times and
			// connects.
			deviceAddress = deviceAddress.substring(0, 17);
		}else{
			tv_not_normal.setVisibility(View.GONE);
		}
		// The service comes from a static getter on another screen; if it returns null, the next
		// line fails.
		mBluetoothLeService = BoundMoreDeviceActivity.getService();
		mBluetoothLeService.setActivity(TAG);
		// Both receivers stay registered until onDestroy, so broadcasts are handled while the
		// screen is paused too.
		registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
		registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Shows the stored battery level at once; later values arrive through mReceiver.
		ControlUI.setBatteryStyle(shareUse, deviceAddress, this, tv_ele_hint, tv_ele, iv_ele,
				shareUse.getBattery(deviceAddress));
		
		tv_last_time_use.setText(shareUse.getUseDeviceUseTime(deviceAddress));
	}

	/**
	 * 停止重连任务
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the reconnect loop; a run that is already queued would otherwise keep reposting
		// itself in the background.
		mHandler.removeCallbacks(runnableWait);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		mBluetoothLeService.setActivity(TAG);
		// Each resume gets five fresh attempts.
		countTryConnect = 0;
		// A loop started on STATE_ON while the screen was paused is removed first: one loop only.
		mHandler.removeCallbacks(runnableWait);

		if (mBluetoothAdapter.isEnabled())
		{
			mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
		}else{
			tv_not_normal.setText(resources.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
			tv_not_normal.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each run, while the device is not connected and fewer than 5 attempts were made, calls
	 * connect and reposts itself 2 s later; after resume, attempts fall at about 2, 4, 6, 8 and 10
	 * s.
	 */
	private Runnable runnableWait = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			// A sixth run still happens after the fifth attempt, but it makes no connect and does
			// not repost, which ends the loop.
			if ((mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED)&&countTryConnect<5)
			{
				if (debug)
					Log.i(TAG, "连接的单个设备的地址=" + deviceAddress);
				countTryConnect++;
				mBluetoothLeService.connect(deviceAddress);
				mHandler.postDelayed(this, WAIT_DISCONNECT);
			}
			// This is checked after the increment, so the hint appears on the run that makes the
			// fifth attempt; a box linked by then is no failure.
			if(countTryConnect == 5 && mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED)
			{
				tv_not_normal.setText(resources.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
				tv_not_normal.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 注销广播接收器
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// A pending reconnect dies with the screen.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
		unregisterReceiver(bluetoothStateReceiver);
	}

	BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// -1 is the fallback when the extra is missing and matches no case.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state)
			{
			case BluetoothAdapter.STATE_ON:
			{
				// errorState(0) changes nothing and returns the kept code; passing that code back
				// redraws its message.
				if (errorState(0) != 0){
					tv_not_normal.setVisibility(View.VISIBLE);
					errorState(errorState(0));
				}else{
					tv_not_normal.setVisibility(View.GONE);
				}
				// Restarts the attempt loop with a fresh count once the adapter is on again.
				countTryConnect = 0;
				mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
				break;
			}
			case BluetoothAdapter.STATE_OFF:// 本机蓝牙断开
			{
				// Turning Bluetooth off only shows the hint; no loop is started.
				tv_not_normal.setText(resources.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
				tv_not_normal.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 广播接收器
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		// Hold only the latest values received; one broadcast can carry either field.
		int battery, useState;
		{
			battery = 0;
			useState = 0;
		}
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			// The action names end in this class's TAG, so only broadcasts addressed to this
			// screen match.
			if (("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG).equals(action))
			{
				Bundle data = intent.getExtras();
				if (data != null)
				{
					// Checked with else-if, so a bundle holding both keys updates only the
					// battery.
					if (data.containsKey("DEVICE_BATTERY"))
					{
						battery = data.getInt("DEVICE_BATTERY");
						// 使用界面电池的模式已改变
						ControlUI.setBatteryStyle(shareUse, deviceAddress, StateUnusedDeviceActivity.this, tv_ele_hint,
								tv_ele, iv_ele, battery);
						if (debug)
							Log.i(TAG, "广播接收设备电量发生改变=" + battery);

					} else if (data.containsKey("DEVICE_USE_STATE"))
					{
						useState = data.getInt("DEVICE_USE_STATE");
						if (debug)
							Log.i(TAG, "广播接收的设备状态=" + useState);
						deviceNowUseState(useState);
					}
				}

			} else if (("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG).equals(action))
			{
				Bundle data = intent.getExtras();
				if (data != null)
				{
					if (data.containsKey("DEVICE_CONNECT_STATE"))
					{
						// With the adapter off, connect events are ignored; the adapter receiver
						// shows the hint instead.
						if (mBluetoothAdapter.isEnabled())
						{
							connectAgain(data.getInt("DEVICE_CONNECT_STATE"));
						}
					}
				}
			} else if (("com.zalvatro.service.le.ACTION_ERROR" + TAG).equals(action))
			{
				Bundle data = intent.getExtras();
				if (data != null)
				{
					if (data.containsKey("DEVICE_ERROR_STATE"))
					{
						errorState(data.getInt("DEVICE_ERROR_STATE"));
					}
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{

			}
		}
	};

	/**
	 * Shows a message for 301 (battery too low) and 303 (leak or blocked port) and keeps that code;
	 * any other code is only logged. Returns the code kept, so 0 changes nothing and returns the
	 * error on show (0 for none), which a connect or Bluetooth turning on shows again.
	 */
	private int errorState(int errorState)
	{
		// Only these two codes are kept; the switch below draws text for the same two, so any
		// other code leaves the hint as it is.
		if (errorState == BluetoothLeService.ERROR_LOW_BETTERY || errorState == BluetoothLeService.ERROR_PUMPING_LEAK)
		{
			shownError = errorState;
		}
		Log.i(TAG, "当前错误码" + errorState);
		switch (errorState)
		{
		case BluetoothLeService.ERROR_LOW_BETTERY:
		{
			tv_not_normal.setText("当前饭盒电量过低，不足以完成本次抽气，请先给饭盒充电（充电大约需要4小时)");
			tv_not_normal.setVisibility(View.VISIBLE);
			break;
		}
		case BluetoothLeService.ERROR_PUMPING_LEAK:
		{
			tv_not_normal.setText("盒子漏气，或吸气/出气口被堵塞，请检查后重试");
			tv_not_normal.setVisibility(View.VISIBLE);
			break;
		}
		}
		return shownError;
	}

	/**
	 * 连接断开时重新连接，连接成功时更新提示
	 * 
	 * @param connectStatus
	 */
	private void connectAgain(int connectStatus)
	{
		// A disconnect always shows the hint, but starts a reconnect only when no cycle is
		// pending.
		if (connectStatus == BluetoothProfile.STATE_DISCONNECTED)
		{
			tv_not_normal.setText(resources.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
			tv_not_normal.setVisibility(View.VISIBLE);
			if (connectState == -1)
			{
				connectState = connectStatus;
				// One immediate attempt, then one more after 2 s if still not connected;
				// disconnects that arrive in between only refresh the hint.
				mBluetoothLeService.connect(deviceAddress);
				Log.i(TAG, "连接断开 重新连接");
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Clears the guard before the retry so the next disconnect can start a new
						// cycle.
						connectState = -1;
						if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED)
						{
							mBluetoothLeService.connect(deviceAddress);
						}
					}
				}, WAIT_DISCONNECT);
			}
		} else if (connectStatus == BluetoothProfile.STATE_CONNECTED)
		{
			// On connect, the kept error is redrawn if any, otherwise the hint line is hidden.
			if (errorState(0) != 0){
				tv_not_normal.setVisibility(View.VISIBLE);
				errorState(errorState(0));
			}else{
				tv_not_normal.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 当前设备的使用状态
	 * 
	 * @param useState
	 */
	private void deviceNowUseState(int useState)
	{
		// -1 is ignored, and a state equal to the stored one is skipped, so repeated broadcasts
		// open no screen twice.
		if (useState != -1)
		{
			if (shareUse.getUseState(deviceAddress) != useState)
			{
				// Saved before switching screens so the next screen and later broadcasts see the
				// new state.
				shareUse.saveUseState(deviceAddress, String.valueOf(useState));
				switch (useState)
				{
				case BluetoothLeService.USE_STATE_FRESH:
					// 正在保鲜
					IntentMethod.exeIntentOneParam(StateUnusedDeviceActivity.this, StateLunchBoxIsFreshActivity.class,
							"BleAddress", deviceAddress);
					this.finish();
					break;
				case BluetoothLeService.USE_STATE_EMPTY:
					// 正在抽气
					IntentMethod.exeIntentOneParam(StateUnusedDeviceActivity.this, StateEmptyVacuumActivity.class,
							"BleAddress", deviceAddress);
					// Unlike the other two cases, this screen stays open under the new one.
					break;
				case BluetoothLeService.USE_STATE_PUMPING:
					// 正在放气
					IntentMethod.exeIntentOneParam(StateUnusedDeviceActivity.this, StateDeviceAirExhaustActivity.class,
							"BleAddress", deviceAddress);
					this.finish();
					break;
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		tv_back = (TextView) this.findViewById(R.id.unused_device_text_back);
		tv_not_normal = (TextView) this.findViewById(R.id.unused_device_text_is_not_normal);
		tv_hint = (TextView) this.findViewById(R.id.unused_device_text_hint);
		tv_fresh_time = (TextView) this.findViewById(R.id.unused_device_text_fresh_time);
		tv_title = (TextView) this.findViewById(R.id.unused_device_text_title);
		tv_ele = (TextView) this.findViewById(R.id.unused_device_text_electricity);
		tv_ele_hint = (TextView) this.findViewById(R.id.unused_device_text_electricity_hint);
		tv_last_time_use = (TextView) this.findViewById(R.id.unused_device_text_last_time_to_use);
		iv_ele = (ImageView) this.findViewById(R.id.unused_device_image_electricity);

		typeFace = TextTypeFace.textFont(this);
		// 设置字体
		tv_hint.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_not_normal.setTypeface(typeFace);
		tv_ele.setTypeface(typeFace);
		tv_ele_hint.setTypeface(typeFace);
		tv_fresh_time.setTypeface(typeFace);
		tv_last_time_use.setTypeface(typeFace);
		tv_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StateUnusedDeviceActivity.this.finish();
			}
		});
		// 显示平均使用时间
		showFloat();
		// 回到生活体验
		ControlUI.backToLifeText(this, tv_back);
	}

	/**
	 * 显示平均使用时间
	 */
	private void showFloat()
	{
		// initView runs before onCreate trims an appended error code: the bare address is the key.
		float item_value = shareUse.getAverageTime(deviceAddress.substring(0, 17));
		// The value is read as hours: 0.1 gives 6 minutes and takes the short text, while 0.2
		// gives 12 minutes and is shown as a number.
		if (item_value * 60 < 10)
		{
			tv_fresh_time.setText("平均保鲜时间少于10分钟");
		} else
		{
			BigDecimal b = new BigDecimal(item_value);
			// Rounded half up to one decimal: a stored 1.25 becomes 1.3, and 2.04 becomes 2.0.
			float value = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			String avr_string = String.valueOf(value);
			int avr_int_length = avr_string.length();
			// 小数位为0时去掉小数部分
			if (avr_int_length >= 3)
			{
				// A trailing zero is dropped together with its point: "2.0" becomes "2", while
				// "1.3" stays as it is.
				if (Integer.parseInt(avr_string.substring(avr_int_length - 1, avr_int_length)) == 0)
				{
					avr_string = avr_string.substring(0, avr_int_length - 2);
				}
			}
			tv_fresh_time.setText(String.format(resources.getString(R.string.fresh_time), avr_string));
		}
	}
}
