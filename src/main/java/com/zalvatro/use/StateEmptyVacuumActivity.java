/*
 * Shows a device's deflating-in-progress page: it reads a BLE address from the launching intent,
 * borrows the shared BluetoothLeService from BoundMoreDeviceActivity, and listens to that
 * service's broadcasts for battery, use-state and connection reports. A long press on the ring
 * view fills its progress over about half a second, then writes the Elein bytes to the device and
 * retries failed writes. A use-state report that differs from the saved one is stored and closes
 * the page, apart from one ignored combination. Disconnects start timed reconnect attempts on
 * mHandler, which onPause, onResume and onDestroy stop or restart.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.CycleView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

/** 
 * 设备放气的使用状态页面
 */

public class StateEmptyVacuumActivity extends Activity {
	private final static String TAG = StateEmptyVacuumActivity.class.getSimpleName();
	/**
	 * Created on the main thread, so every posted runnable touches views safely; all delayed work
	 * goes through this one handler so onDestroy can drop it in a single call.
	 */
	private Handler mHandler = new Handler();
	private BluetoothLeService mBluetoothLeService;
	private String deviceAddress;
	private SharedPreferencesUse shareUse;
	private static boolean debug = true;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Attempts made by runnableWait since the last reset; it is reset only when the system adapter
	 * reports STATE_ON, and runnableWait stops at 5.
	 */
	private int countTryConnect;
	/**
	 * Milliseconds between reconnect attempts, in both connectAgain and runnableWait.
	 */
	private final static int WAIT_DISCONNECT = 2000;
	/**
	 * -1 means no connectAgain round is pending; while one is pending it holds the disconnected
	 * status, so further disconnect reports within those 2 seconds are ignored.
	 */
	private int connectState = -1;
	private TextView tv_back, tv_title, tv_hint1, tv_hint2, tv_ele, tv_ele_hint, tv_dis_state;
	private CycleView tv_long_check_outgassing;
	private ImageView iv_ele;
	private Typeface typeface ;
	/**
	 * Command bytes written by writeGattCharacteristic5 once a long press completes.
	 */
	private byte[] Elein = { 84, 81, 43, 69, 76, 69, 73, 78, 58, 49, 50, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, this.getWindow());
		setContentView(R.layout.activity_state_empty_vacuum);
		shareUse = SharedPreferencesUse.getInstance(StateEmptyVacuumActivity.this) ;
		initView();

		// Key for every saved battery and use-state lookup and for every connect call on this
		// page.
		deviceAddress = getIntent().getStringExtra("BleAddress");

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// mReceiver matches action strings ending in TAG, the same value handed to the service
		// here.
		mBluetoothLeService = BoundMoreDeviceActivity.getService();
		mBluetoothLeService.setActivity(TAG);

		// 注册接收服务广播的接收器
		registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
		// 注册接收系统蓝牙广播的接收器
		registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Lets other code close this page by sending a broadcast with this action.
		registerReceiver(finishThis, new IntentFilter("com.zalvatro.StateEmptyVacuumActivity"));
		//设置电池的颜色和电量
		int battery = shareUse.getBattery(deviceAddress);
		ControlUI.setBatteryStyle(shareUse, deviceAddress, this, tv_ele_hint, tv_ele, iv_ele, battery) ;
		
		// Reveals the layout three seconds after creation; if the page closes sooner, onDestroy
		// removes this post.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				linearLayout.setVisibility(View.VISIBLE) ;
			}
		}, 3000) ;
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
		// Stops the reconnect loop while the page is hidden; onResume posts it again.
		mHandler.removeCallbacks(runnableWait);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
		// A loop started on STATE_ON while the page was paused is removed first: one loop only.
		mHandler.removeCallbacks(runnableWait);
		if (mBluetoothAdapter.isEnabled()) {
			// The first attempt comes after WAIT_DISCONNECT; countTryConnect is not reset here, so
			// once 5 attempts are spent this post does nothing until Bluetooth is switched back
			// on.
			mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Pending reconnects, writes and view updates die with the page.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
		unregisterReceiver(finishThis);
		unregisterReceiver(bluetoothStateReceiver);
	}

	// 再次连接
	private void connectAgain(int connectStatus) {
		// 如果连接已断开,立即重新连接,2秒后仍未连接则再次连接
		if (connectStatus == BluetoothProfile.STATE_DISCONNECTED) {
			// Disconnected report: connect at once, then after 2 seconds clear the flag and
			// connect again if still not connected. Any other status is ignored.
			if (connectState == -1) {
				connectState = connectStatus;
				mBluetoothLeService.connect(deviceAddress);
				Log.i(TAG, "连接断开 重新连接");

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectState = -1;
						if (mBluetoothLeService
								.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
							mBluetoothLeService.connect(deviceAddress);
						}
					}
				}, WAIT_DISCONNECT);
			}
		}
	}

	// 系统蓝牙打开时重新尝试连接蓝牙设备
	BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int state = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
			case BluetoothAdapter.STATE_TURNING_ON: // 蓝牙即将打开;
			case BluetoothAdapter.STATE_TURNING_OFF: // 蓝牙即将关闭;
			case BluetoothAdapter.STATE_OFF: // 蓝牙关闭 断开;
				break;

			// Only STATE_ON does anything: it gives the loop a fresh budget of 5 attempts and
			// starts it after 2 seconds.
			case BluetoothAdapter.STATE_ON: // 蓝牙打开 连接;
				countTryConnect = 0;
				mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
				break;
			}
		}
	};
	private Runnable runnableWait = new Runnable() {
		@Override
		public void run() {
			// Each run, while not connected and under 5 tries, shows the disconnect hint, connects
			// and reposts itself, giving at most 5 attempts 2 seconds apart. Once connected it
			// simply stops; the hint stays until a use-state report hides it.
			if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED
					&& countTryConnect < 5) {
				if (debug)
					Log.i(TAG, "连接的单个设备的地址=" + deviceAddress);
				countTryConnect++;
				tv_dis_state.setVisibility(View.VISIBLE);
				mBluetoothLeService.connect(deviceAddress);

				mHandler.postDelayed(this, WAIT_DISCONNECT);
			}
		}
	};
	
	/**
	 * 收到广播后关闭当前页面
	 */
	BroadcastReceiver finishThis = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * 接收服务广播的接收器
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Receiver fields, so the last values survive between broadcasts.
		int battery=0,useState=0;
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Action names are a base string plus TAG, so only broadcasts tagged for this page
			// match.
			if ((("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG)
					.equals(action))) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					//设备的电量信息
					if (bundle
							.containsKey("DEVICE_BATTERY")) {
						battery = bundle
								.getInt("DEVICE_BATTERY");
						if (debug)
							Log.i(TAG, "广播接收的设备电量=" + battery);
						ControlUI.setBatteryStyle(shareUse, deviceAddress, StateEmptyVacuumActivity.this, tv_ele_hint, tv_ele, iv_ele, battery) ;
						if(debug)Log.i(TAG, "更新电池的电量值") ;
						
					}
					// 设备的使用状态
					else if (bundle.containsKey("DEVICE_USE_STATE")) {
						useState = bundle.getInt(
								"DEVICE_USE_STATE", 0);
						// A use-state report means the link is up, so the disconnect hint is
						// hidden.
						checkDeviceConnectState(BluetoothProfile.STATE_CONNECTED);
						if (debug)
							Log.i(TAG, "广播接收的设备状态=" + useState);
						deviceNowUseState(useState);
					}
				}
			} else if ((("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG)
					.equals(action))) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// 设备的连接状态
					if (bundle.containsKey("DEVICE_CONNECT_STATE")) {
						// With the adapter off, no reconnect is tried here; the STATE_ON receiver
						// restarts the loop instead.
						if (mBluetoothAdapter.isEnabled()) {
							connectAgain(bundle.getInt("DEVICE_CONNECT_STATE") );
						}
					}
				}
			}
		}

	};
	
	/**
	 * Write attempts for the Elein command after the first; reset on each ACTION_DOWN.
	 */
	int count=0 ;
	
	/**
	 * 检查连接状态
	 * @param state : 2已连接,其他为未连接
	 */
	private void checkDeviceConnectState(int state) {
		if (state != BluetoothProfile.STATE_CONNECTED) {
			tv_dis_state.setVisibility(View.VISIBLE);
		} else {
			tv_dis_state.setVisibility(View.GONE);
		}
	}
	private void deviceNowUseState(int nowUseState){
		int saveUseState = shareUse.getUseState(deviceAddress);
		// Equal states do nothing. Any other change is saved as a string and closes the page, with
		// a toast first for the three listed states.
		if(saveUseState == BluetoothLeService.USE_STATE_CHANGE_FRESH && nowUseState == BluetoothLeService.USE_STATE_EMPTY){
			//保存的状态为-10且当前为-11时不处理
		}else if(saveUseState != nowUseState) {
			//设备状态不同，切换状态
			shareUse.saveUseState(deviceAddress, String.valueOf(nowUseState));
			
			switch (nowUseState) {
			case BluetoothLeService.USE_STATE_NON:
			case BluetoothLeService.USE_STATE_OUTGASSING:
			case BluetoothLeService.USE_STATE_THE_FACTORY:
				CustomToast.ShowBottom(this, "放气成功");
				finish();
				break;
			}
			finish();
		}
	}
	
	private void initView(){
		linearLayout = (LinearLayout) findViewById(R.id.state_empty_vacuum_lunch_box_linearLayout) ;
		tv_dis_state = (TextView) findViewById(R.id.state_empty_vacuum_lunch_box_disconnect_hint);
		tv_back = (TextView) findViewById(R.id.state_empty_vacuum_text_back);
		tv_title = (TextView) findViewById(R.id.state_empty_vacuum_text_title) ;
		tv_hint1 = (TextView) findViewById(R.id.state_empty_vacuum_text_hint1);
		tv_hint2 = (TextView) findViewById(R.id.state_empty_vacuum_text_hint2);
		tv_long_check_outgassing = (CycleView) findViewById(R.id.state_empty_vacuum_long_check_progressbar);
		
		iv_ele = (ImageView) findViewById(R.id.state_empty_vacuum_firsh_image_battery) ;
		tv_ele = (TextView) findViewById(R.id.state_empty_vacuum_is_firsh_text_battery);
		tv_ele_hint = (TextView) findViewById(R.id.state_empty_vacuum_is_firsh_text_battery_hint) ;
		
		typeface =TextTypeFace.textFont(this) ;
		tv_back.setTypeface(typeface);
		tv_title.setTypeface(typeface);
		tv_hint1.setTypeface(typeface);
		tv_hint2.setTypeface(typeface);
		tv_ele.setTypeface(typeface);
		tv_dis_state.setTypeface(typeface);
		tv_ele_hint.setTypeface(typeface) ;
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StateEmptyVacuumActivity.this.finish() ;
			}
		}) ;
		ControlUI.backToLifeText(this, tv_back);
		
		// Touches are consumed but ignored while disconnected. DOWN rewinds the ring and starts
		// runProgress; UP before the ring fills winds it back and cancels it.
		tv_long_check_outgassing.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED)
					return true ;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Post-decrement: from 51 after a completed press this sets 51 down to 1 and
					// leaves progressCount 0, and runProgress then draws 0 first.
					while (progressCount > 0)
						tv_long_check_outgassing.setProgress(progressCount--);

					count = 0 ;
					// Each press gets a fresh retry budget for the write.
					mHandler.postDelayed(runProgress, 1);
					
					
	
					break;
				case MotionEvent.ACTION_UP:
					while (progressCount > 0)
						tv_long_check_outgassing.setProgress(--progressCount);

					mHandler.removeCallbacks(runProgress);
					break;
				}
				return true;
			}
		}) ;
	}
	
	private int progressCount = 0;
	private LinearLayout linearLayout;
	private Runnable runProgress = new Runnable() {
		@Override
		public void run() {

			tv_long_check_outgassing.setProgress(progressCount++);

			// Progress climbs 0..50, one step every 10 ms, so the ring fills after about half a
			// second, a long press; after the last tick progressCount is 51.
			if (progressCount < 51) {
				mHandler.postDelayed(runProgress, 10);
			} else {

				// The link is checked again at the end, because it may have dropped during the
				// press.
				if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
					checkDeviceConnectState(BluetoothProfile.STATE_CONNECTED);
					
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(mBluetoothLeService != null && mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED){
								// A failed write is retried every 100 ms while count is below 5,
								// so 6 attempts in all; the sixth failure shows a toast. If the
								// link drops between retries, the chain stops without a message.
								boolean written = mBluetoothLeService.writeGattCharacteristic5(Elein);
								if(!written && (count<5)){
									mHandler.postDelayed(this, 100) ;
									count++ ;
								}else if(!written){
									CustomToast.ShowTop(StateEmptyVacuumActivity.this, "写数据失败") ;
								} 
							}
						}
					}, 10) ;
					
				} else {
					checkDeviceConnectState(BluetoothProfile.STATE_DISCONNECTED);
					CustomToast.ShowTop(StateEmptyVacuumActivity.this, "该设备的连接状是断开的");
				}
				//取消长按事件
				mHandler.removeCallbacks(runProgress);
			}

		}
	};

}
