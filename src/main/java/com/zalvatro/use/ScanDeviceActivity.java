/*
 * Runs a Bluetooth LE scan for a wearable and passes the outcome on to other screens. The
 * "Activity" extra picks the mode: from BoundMoreDeviceActivity only the one passed-in address is
 * sought, otherwise any device named "ZalvaTro.FH" that is not already bound. Matches gather in
 * mDeviceContainer; the first one schedules ScanningToTheDevice, which two seconds later either
 * connects to a single device or opens a chooser for several, while runnableScan opens the "none
 * found" screen if ten seconds pass with no match. BluetoothLeService is either bound here or
 * taken from BoundMoreDeviceActivity, and its broadcasts reach mReceiver, which saves the bond and
 * closes the screen.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.zalvatro.thread.PostDeviceAddress;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 扫描已开启蓝牙底部设备
 */

public class ScanDeviceActivity extends Activity {

	/**
	 * TAG is appended to the broadcast actions mReceiver compares and is passed to the service
	 * through setActivity, so renaming the class changes which actions this screen reacts to.
	 */
	public final static String TAG = ScanDeviceActivity.class.getSimpleName();

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Every timeout, connect retry and animation frame is posted to this one Handler, which is why
	 * onDestroy can cancel them all with removeCallbacksAndMessages(null).
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Matching addresses seen in the current scan, kept free of duplicates by isEquals. Its size
	 * picks the next step: 1 connects, more than 1 opens a chooser, 0 reports none. It is nulled
	 * in onDestroy, and the posted steps check for that.
	 */
	private ArrayList<String> mDeviceContainer = new ArrayList<String>();

	/**
	 * intentResult is reused for every launched screen, so a BleAddress extra put on an earlier
	 * launch stays on later ones.
	 */
	private Intent intent, intentResult = null;

	/**
	 * connectState is -1 when no reconnect is pending and -2 after this screen disconnects on
	 * purpose; count is the animation frame, 0 to 4; deviceAddressSize counts bound addresses
	 * after unbound ones are dropped.
	 */
	private int deviceAddressSize = 0, count = 0, connectState = -1;

	/**
	 * unBoundAddress is set to null after its first sighting, so later advertisements from it are
	 * ignored; activity is forwarded unchanged to every launched screen.
	 */
	private String matchAddress = null, unBoundAddress, activity;

	// 获取绑定设备的地址
	private ArrayList<String> deviceAddressList;

	private BluetoothLeService mBluetoothLeService = null;

	/**
	 * With 300 ms per tick and five ticks per animation cycle (four images and one reset), a full
	 * cycle takes 1.5 s.
	 */
	private static final int SCAN_PERIOD = 10000, SCAN_FREQUENCY = 300;

	/**
	 * MATCH_DEVICE and SCAN_OVER_TIME are both 19, but one is compared as a request code and the
	 * other as a result code, so onActivityResult keeps them apart.
	 */
	private static final int MATCH_DEVICE = 19, SCAN_SOME_DEVICE = 17,
			SCAN_NO_ONE_DEVICE = 18;

	private static final int REQUEST_ENABLE_BT = 0;

	private TextView tv_title, tv_hint;

	private TextView tv_cancel;

	private ImageView image;

	private SharedPreferencesUse shareUse;

	// 扫描结束
	public static final int SCAN_FINISH = 20;
	// 链接中断
	public static final int SCAN_CANCEL = 21;
	// 扫描超时
	public static final int SCAN_OVER_TIME = 19;
	// 再次扫描
	public static final int SCAN_TRY_AGAIN = 22;

	/**
	 * mark lets the confirmation screen open only once; broadcastMatch records that it was opened;
	 * isOk lets only the first use-state broadcast be saved; ifUbound means this screen bound the
	 * service and must unbind it.
	 */
	private boolean mark, broadcastMatch, isOk, ifUbound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		this.setContentView(R.layout.activity_scan_device);
		shareUse = SharedPreferencesUse.getInstance(this);
		broadcastMatch = false;
		isOk = false;
		mark = true;
		intent = this.getIntent();
		activity = intent.getStringExtra("Activity");
		// The launching intent must carry an "Activity" extra; its value is compared here and
		// again in every scan callback.
		if (activity.equals(BoundMoreDeviceActivity.TAG)) {
			unBoundAddress = intent.getStringExtra("BleAddress");
			Log.i(TAG, "获取未绑定的设备地址=" + unBoundAddress);
		} else {
			// 查询设备地址
			deviceAddressList = new DeviceInfo()
					.getDeviceAddressList(shareUse);
			Log.i(TAG, "设备地址的个数=" + deviceAddressList.size());
			if (deviceAddressList.size() > 0) {
				// Stepping i back after a removal rechecks the element that shifted into slot i:
				// for [A,B,C] with A unbound, removal gives [B,C], i goes to -1 and then to 0, so
				// B is checked.
				for (int i = 0; i < deviceAddressList.size(); i++) {
					String address = deviceAddressList.get(i);
					if ("state_unbound".equals(shareUse.getBondState(address))) {
						Log.i(TAG, "删除的设备地址1=" + deviceAddressList.get(i));
						deviceAddressList.remove(i);
						i--;
					}
				}
			}
			// This count is fixed here; the scan callback uses it to skip addresses that are
			// already bound.
			deviceAddressSize = deviceAddressList.size();
		}
		initView();
		// 初始化蓝牙适配器
		initBluetoothAdapter();
		// 开启扫描
		startScan();
		// 扫描设备时 是否需要开启蓝牙服务
		if (new DeviceInfo().getDeviceListSize(shareUse) == 0) {
			ifUbound = true;
			Intent gattServiceIntent = new Intent(this,
					BluetoothLeService.class);
			bindService(gattServiceIntent, mServiceConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			mBluetoothLeService = BoundMoreDeviceActivity.getService();
			mBluetoothLeService.setActivity(TAG);
			registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
		}
		registerReceiver(bluetoothStateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The animation runnable reschedules itself, so it must be removed in onStop or it keeps
		// running; a resume without a stop (a dialog) still has it posted.
		mHandler.removeCallbacks(runable);
		mHandler.postDelayed(runable, SCAN_FREQUENCY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(runable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Left while scanning (back key): the scan and the pending steps end here.
		scanLeDevice(false);
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(bluetoothStateReceiver);
		mDeviceContainer.clear();
		if (deviceAddressList != null) {
			deviceAddressList.clear();
		}
		mDeviceContainer = null;
		deviceAddressList = null;
		// Registered in onServiceConnected when this screen bound the service: not yet, if it
		// has not connected.
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
		if (ifUbound) {
			Log.i(TAG, "停止新创建的Service服务");
			unbindService(mServiceConnection);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "---------->OnStart");
	}

	/**
	 * 关闭手环服务
	 */
	private void stopRun() {
		// Setting -2 before disconnecting stops connectAgain, which acts only at -1, from
		// reconnecting. Only the reference is dropped here; unbinding happens in onDestroy.
		if (mBluetoothLeService != null) {
			if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
				connectState = -2;
				mBluetoothLeService.disconnect();
				mBluetoothLeService = null;
			} else {
				mBluetoothLeService = null;
			}
		}
	}

	// 链接设备
	private void connectAgain(int connectState_sta) {
		// Acts only on a DISCONNECTED report while no retry is pending. It reconnects at once,
		// holds connectState away from -1 so further disconnect reports are ignored, then after 2
		// s resets it and tries once more if still disconnected.
		if (connectState_sta == BluetoothProfile.STATE_DISCONNECTED) {
			if (connectState == -1) {
				connectState = connectState_sta;
				if (mBluetoothLeService != null) {
					mBluetoothLeService.connect(matchAddress);
				}
				Log.i(TAG, "连接断开 重新连接");

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectState = -1;
						if (mBluetoothLeService != null) {
							if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_DISCONNECTED) {
								mBluetoothLeService.connect(matchAddress);
							}
						}
					}
				}, 2000);
			}
		}
	}

	private void startScan() {
		// When Bluetooth is off, scanning waits for onActivityResult or the STATE_ON broadcast.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_ENABLE_BT);
		} else {
			scanLeDevice(true);
		}
	}

	// 是否支持蓝牙功能返回
	private void initBluetoothAdapter() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			finish();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			finish();
		}
	}

	/**
	 * 判断设备是否已开启蓝牙
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes come from screens opened by intentActivity: cancel and finish both
		// reach the caller as SCAN_FINISH, a timeout is passed on as is, and try-again starts a
		// new scan.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scanLeDevice(true);
					}
				}, 120);
			} else {
				CustomToast.ShowBottom(getApplicationContext(), "蓝牙未开启，无法连接设备 ");
			}
		} else {
			if (resultCode == SCAN_CANCEL || resultCode == SCAN_FINISH) {// 连接中断
				setResult(SCAN_FINISH);
				finish();
				stopRun();
			} else if (resultCode == SCAN_OVER_TIME) {
				setResult(SCAN_OVER_TIME);
				finish();
				stopRun();
			} else if (resultCode == SCAN_TRY_AGAIN) {
				startScan();
			}
		}
	}

	/**
	 * Calls 1 to 4 show the four frames and the fifth only resets count, leaving the image
	 * unchanged, so the last frame stays up 600 ms and the others 300 ms.
	 */
	private void rendering() {
		count++;
		switch (count) {
		case 1:
			image.setImageResource(R.drawable.icon_scan_device_none);
			break;
		case 2:
			image.setImageResource(R.drawable.icon_scan_device_one);
			break;
		case 3:
			image.setImageResource(R.drawable.icon_scan_device_two);
			break;
		case 4:
			image.setImageResource(R.drawable.icon_scan_device_three);
			break;
		default:
			count = 0;
			break;
		}
	}

	/**
	 * 连接多数或一个设备
	 */
	private void ScanningToTheDevice() {
		// Runs on the first match and waits 2 s so more advertisements can join the list. With one
		// device it connects at 3 s, and at 8 s closes the service and finishes if not yet
		// connected. With several it opens ScanSomeDeviceActivity. Without a service neither
		// branch does anything.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDeviceContainer != null) {
						scanLeDevice(false);
						Log.i(TAG, "设备的个数=" + mDeviceContainer.size());
						if (mDeviceContainer.size() == 1) {
							if (mBluetoothAdapter != null
									&& mBluetoothAdapter.isEnabled()) {
								if (mBluetoothLeService != null) {
									mHandler.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (mBluetoothLeService != null) {
														mBluetoothLeService
																.connect(matchAddress);
													}
												}
											}, 1000);
									if (mHandler != null) {
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (mBluetoothLeService != null) {
													if (mBluetoothLeService
															.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
														mBluetoothLeService
																.close();
														finish();
													}
												}
											}
										}, 6000);
									}
								}
							}
						} else if (mDeviceContainer.size() > 1) {
							if (mBluetoothAdapter != null
									&& mBluetoothAdapter.isEnabled()) {
								if (mBluetoothLeService != null) {
									intentActivity(ScanSomeDeviceActivity.class,
											SCAN_SOME_DEVICE);
								}
							}
						}
					}
				}
			}, 2000);
		}
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.scan_give_up_bound);
		tv_title = (TextView) findViewById(R.id.scan_device_text_title);
		tv_hint = (TextView) findViewById(R.id.scan_device_text_hint);
		image = (ImageView) findViewById(R.id.scan_no_one_device_image);
		Typeface typeFace = TextTypeFace.textFont(this);
		tv_title.setTypeface(typeFace);
		tv_hint.setTypeface(typeFace);
		tv_cancel.setTypeface(typeFace);
		// The cancel button stops scanning, closes the screen and disconnects any connected
		// device.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scanLeDevice(false);
				finish();
				stopRun();
			}
		});
	}

	/**
	 * Reposts itself every 300 ms; onResume starts it and onStop removes it.
	 */
	private Runnable runable = new Runnable() {

		@Override
		public void run() {
			rendering();
			mHandler.postDelayed(runable, SCAN_FREQUENCY);
		}
	};

	/**
	 * Fires 10 s after a scan starts unless scanLeDevice(false) removed it first, and acts only
	 * when nothing matched.
	 */
	private Runnable runnableScan = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "扫描周期完成");
			if (mDeviceContainer != null && mDeviceContainer.size() == 0) {
				intentActivity(ScanNoOneDeviceActivity.class,
						SCAN_NO_ONE_DEVICE);
			}
		}
	};

	/**
	 * 扫描设备
	 * 
	 * @param enable
	 *            选择
	 */
	private void scanLeDevice(final boolean enable) {
		// Each start posts another timeout; removeCallbacks on stop removes every pending copy.
		if (enable) {
			Log.i(TAG, "开始扫描设备");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mHandler.postDelayed(runnableScan, SCAN_PERIOD);
		} else {
			mHandler.removeCallbacks(runnableScan);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			Log.i(TAG, "停止扫描设备");
		}
	}

	// 扫描蓝牙设备方法
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			final String address = device.getAddress();
			String name = device.getName();
			Log.i(TAG, "扫描的设备地址=" + address);
			Log.i(TAG, "扫描的设备名称=" + name);
			Log.i(TAG, "rssi=" + rssi);
			if (activity.equals(BoundMoreDeviceActivity.TAG)) {
				// matchAddress is set before the posted decision step reads it 2 s later.
				if (unBoundAddress != null) {
					if (address.equals(unBoundAddress)) {
						ScanningToTheDevice();
						matchAddress = unBoundAddress;
						if (mDeviceContainer != null) {
							mDeviceContainer.add(address);
						}
						unBoundAddress = null;
					}
				}
			} else {
				// Only this exact advertised name counts. Returning from the runnable skips bound
				// addresses, compared after trimming. The first new address becomes matchAddress
				// and starts the 2-second decision; later ones only join the list.
				if (name != null && name.equals("ZalvaTro.FH")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (deviceAddressSize > 0) {
								for (String machineCode : deviceAddressList) {
									Log.i(TAG, "已经绑定过的设备地址=" + address);
									if (address.equals(machineCode.trim())) {
										return;
									}
								}
							}
							if (!mDeviceContainer.isEmpty()) {
								if (!isEquals(address)) {
									mDeviceContainer.add(address);
								}
							} else {
								matchAddress = address;
								mDeviceContainer.add(address);
								ScanningToTheDevice();
							}
						}
					});
				}
			}
		}
	};

	//广播接收
	BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (blueState) {
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			// Turning Bluetooth on restarts the scan; turning it off stops the scan and tells the
			// user.
			case BluetoothAdapter.STATE_ON:
				// 在扫描设备界面，监听到手机蓝牙开始扫描
				scanLeDevice(true);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			case BluetoothAdapter.STATE_OFF:
				scanLeDevice(false);
				CustomToast.ShowBottom(ScanDeviceActivity.this, "蓝牙未连接，请重试");
				break;
			}
		}
	};

	/**
	 * 接收设备使用状态与连接状态
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG).equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("DEVICE_USE_STATE")) {
					int use_state = bundle.getInt("DEVICE_USE_STATE");
					Log.i(TAG, "广播接收配对状态" + use_state);
					switch (use_state) {
					case BluetoothLeService.USE_STATE_NON:
					case BluetoothLeService.USE_STATE_FRESH:
					case BluetoothLeService.USE_STATE_PUMPING:
					case BluetoothLeService.USE_STATE_OUTGASSING:
					case BluetoothLeService.USE_STATE_EMPTY:
					case BluetoothLeService.USE_STATE_THE_FACTORY:
						// Any of these states means pairing worked, and isOk handles only the
						// first. If the confirmation screen was opened, this screen disconnects on
						// purpose and broadcasts MATCH; otherwise it reports the bond through
						// PostDeviceAddress, finishes and drops the service.
						if (isOk == false) {
							isOk = true;
							Log.i(TAG, matchAddress + "的使用状态=" + use_state);
							if (matchAddress != null && matchAddress.length() > 0) {
								// 保存地址
								shareUse.saveDeviceAddress(matchAddress);
								shareUse.saveUseState(matchAddress,
										String.valueOf(use_state));
								shareUse.saveBondState(matchAddress,
										"state_connected");
							}
							if (broadcastMatch) {
								connectState = -2;
								mBluetoothLeService.disconnect();
								sendBroadcast(new Intent(
										"com.zalvatro.mathods.MATCH"));
							} else {
								new PostDeviceAddress(ScanDeviceActivity.this)
										.addBondDevice(shareUse
												.getdeviceName(matchAddress),
												matchAddress);
								finish();
								stopRun();
							}
						}
						break;
					case BluetoothLeService.NOT_PAIR:
					case BluetoothLeService.PAIR_FAILURE:
					case BluetoothLeService.BIND_FAILURE:
					case BluetoothLeService.NO_RESPONSE:
						// These failures open ConfirmationDeviceActivity once, and mark stays
						// false so repeated failures do not stack screens.
						if (mark != false) {
							intentActivity(ConfirmationDeviceActivity.class,
									MATCH_DEVICE);
							mark = false;
						}
						break;
					default:
						break;
					}
				} else {
					// A use-status broadcast without a use state may carry the battery level,
					// which is stored under matchAddress.
					if(bundle != null && bundle.containsKey("DEVICE_BATTERY")){
						shareUse.saveBattery(matchAddress,String.valueOf(bundle
								.getInt("DEVICE_BATTERY")));
					}
				}
			} else if (("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG)
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null
						&& bundle.containsKey("DEVICE_CONNECT_STATE")) {
					int connectState_sta = bundle
							.getInt("DEVICE_CONNECT_STATE");
					// Connect-state reports go to connectAgain, which ignores everything except a
					// disconnect.
					connectAgain(connectState_sta);
				}
			}
		}
	};

	// 判断两个字符串是否相同，防止多次添加相同设备地址
	private boolean isEquals(String machineCode) {
		// Linear search that returns at the first equal address.
		boolean stiuation = false;
		for (String temp : mDeviceContainer) {
			if (temp.equals(machineCode)) {
				stiuation = true;
				return stiuation;
			}
		}
		return stiuation;
	}

	// 服务连接
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "未初始化蓝牙适配器");
				finish();
			}
			// Registering here means mReceiver exists only after the connection, hence the guarded
			// unregister in onDestroy.
			mBluetoothLeService.setActivity(TAG);
			// 注册广播接收消息的过滤器
			registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
			Log.i(TAG, "蓝牙初始化成功");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// With the reference null, the posted connect and timeout steps do nothing.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Stops the scan, then adds BleAddress only when exactly one device was found (never from
	 * runnableScan, which runs with none), along with the caller's tag. After starting the screen
	 * it clears the list, so the next scan begins empty.
	 */
	private void intentActivity(Class<?> cls, int requestCode) {
		scanLeDevice(false);
		if (intentResult == null) {
			intentResult = new Intent();
		}
		intentResult.setClass(this, cls);
		if (mDeviceContainer.size() == 1) {
			intentResult.putExtra("BleAddress", mDeviceContainer.get(0));
		}
		if (requestCode == MATCH_DEVICE) {
			broadcastMatch = true;
		}
		intentResult.putExtra("Activity", activity);
		startActivityForResult(intentResult, requestCode);
		mDeviceContainer.clear();
	}
}
