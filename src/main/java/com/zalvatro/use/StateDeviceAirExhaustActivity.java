/*
 * Shows the air-pumping screen for one lunch box over Bluetooth LE: a progress bar with a
 * percentage, a looping pump animation, a rotating sentence and an error line. onCreate reads the
 * box address from the intent, takes the shared BluetoothLeService from BoundMoreDeviceActivity
 * and registers two receivers. Those receivers, the runnables and connectAgain share errorState,
 * countTryConnect, connectState and one main-thread Handler. Connect retries run as a chain of
 * delayed posts, and a change of use state saves the new state and replaces this screen with the
 * matching one.
 */
package com.zalvatro.use;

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
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

public class StateDeviceAirExhaustActivity extends Activity {
	public static final String TAG = StateDeviceAirExhaustActivity.class
			.getSimpleName();
	/**
	 * Only some log calls check this flag; the others always log.
	 */
	private static boolean debug = true;
	private BluetoothLeService mBluetoothLeService;
	private SharedPreferencesUse shareUse;
	private String deviceAddress;

	private Typeface typeFace;
	private TextView tv_not_normal;
	public AnimationDrawable animationDrawable;
	private TextView tv_empty_speed_of_progress;
	private ProgressBar progress;
	private Resources resources;
	/**
	 * The bar's maximum and the divisor for the percent text: a count of 500 shows 25%.
	 */
	private static final int MAX_PROGRESS = 2000;
	/**
	 * -1 means no reconnect window is open. connectAgain stores the disconnected state here to
	 * block repeat connects for 2000 ms, then its delayed runnable sets it back to -1.
	 */
	private int connectState = -1;
	/**
	 * Last DEVICE_ERROR_STATE received, with 0 meaning none. STATE_ON and a new connection show it
	 * again, and it is appended to the address passed to the unused-device screen.
	 */
	private int errorState = 0;

	/**
	 * Delay in ms before the first connect attempt and between later ones.
	 */
	private static final int WAIT_DISCONNECT = 1000;
	/**
	 * Attempts in the current series of runnableWait.
	 */
	private int countTryConnect;
	private TextView tv_freshness;
	private ImageView img_air;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_state_device_air_exhaust);
		shareUse = SharedPreferencesUse.getInstance(this);
		resources = getResources();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// initView assigns progress and the other view fields, so it must run before any line that
		// uses them.
		initView();
		progress.setMax(MAX_PROGRESS);
		deviceAddress = getIntent().getStringExtra("BleAddress");
		mBluetoothLeService = BoundMoreDeviceActivity.getService();
		// The receiver below matches service actions ending in TAG, the same value given here.
		mBluetoothLeService.setActivity(TAG);
		mBluetoothLeService.setCharacteristicNotification6();

		// Both receivers stay registered from here until onDestroy, so they also act while the
		// screen is stopped.
		registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
		registerReceiver(bluetoothStateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the rotating sentences while the activity is not visible. onResume posts them
		// again while Bluetooth is on.
		mHandler.removeCallbacks(runnableContent);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  //统计时长
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);  //统计时长
		// Each resume starts the bar and text at 0% until a progress broadcast arrives.
		progressCount(0);
		if (mBluetoothAdapter.isEnabled()) {
			// Connecting starts one second after resume, and only while the adapter is on. Each
			// loop is removed before it is posted: one left by a pause without a stop, or started
			// on STATE_ON, would otherwise run twice.
			mHandler.removeCallbacks(runnableWait);
			mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
			mHandler.removeCallbacks(runnableContent);
			mHandler.postDelayed(runnableContent, 10);
		} else {
			tv_not_normal.setText(resources
					.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
			tv_not_normal.setVisibility(View.VISIBLE);
			animationDrawable.stop();
			mHandler.removeCallbacks(runnableContent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Pending reconnects, sentences and delayed screen changes die with the screen.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(bluetoothStateReceiver);
		unregisterReceiver(mReceiver);
	}

	/**
	 * Clamps the count into 0..MAX_PROGRESS and shows it on the bar and as a whole percent: 1500
	 * gives 75%, 2500 gives 100%, -3 gives 0%.
	 */
	private void progressCount(int intProgress) {
		int proCountMax = 0;
		if (intProgress < 0) {
			intProgress = 0;
		} else if (intProgress > MAX_PROGRESS) {
			intProgress = MAX_PROGRESS;
		}
		// proCountMax starts at 0 on every call, so here it ends equal to the clamped value;
		// nothing is kept between calls.
		if (intProgress > proCountMax) {
			proCountMax = intProgress;
		}

		Log.i(TAG, "进度条的值=" + intProgress);
		progress.setProgress(proCountMax);
		// Integer division truncates: 1999 * 100 / 2000 shows 99%.
		tv_empty_speed_of_progress.setText(String.format(
				getResources().getString(R.string.empty_speed_of_progress),
				(proCountMax * 100 / MAX_PROGRESS) + "%"));
	}

	BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int blueState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1);

			switch (blueState) {
			case BluetoothAdapter.STATE_ON:
				// the last error code the box sent is shown again
				if (errorState != 0) {
					tv_not_normal.setVisibility(View.VISIBLE);
					errorState(errorState);
				} else {
					tv_not_normal.setVisibility(View.GONE);
				}
				countTryConnect = 0;
				mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
				break;
			case BluetoothAdapter.STATE_OFF:
				tv_not_normal.setText(resources
						.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
				tv_not_normal.setVisibility(View.VISIBLE);
				break;
			// The animation stops as soon as the adapter starts turning off; STATE_OFF then only
			// shows the message.
			case BluetoothAdapter.STATE_TURNING_OFF:
				animationDrawable.stop();
				break;
			default:
				break;
			}
		}
	};

	private Runnable runnableContent = new Runnable() {
		
		@Override
		public void run() {
			// picks one of the six sentences, numbered 1 to 6
			int index = (int) (Math.random()*6) + 1;
			switch (index) {
			case 1:
				tv_freshness.setText("一蔬一饭，可浅尝，亦可酣食。");
				break;
			case 2:
				tv_freshness.setText("一日三食，于方寸间，莺飞草长。");
				break;
			case 3:
				tv_freshness.setText("一器一皿，食可满味。");
				break;
			case 4:
				tv_freshness.setText("温一杯当下，煮一碗春风。");
				break;
			case 5:
				tv_freshness.setText("谋食，亦谋爱。");
				break;
			case 6:
				tv_freshness.setText("疏饮半世，风晴日暖。");
				break;
			default:
				break;
			}
			// Reposts itself every 3 seconds until onStop, onDestroy, a failed series or a
			// disconnect removes it.
			mHandler.postDelayed(runnableContent, 3000);
		}
	};
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * One connect attempt per run; each run that attempts reposts itself, so after a resume
	 * attempts go out at about 1, 2, 3, 4 and 5 seconds.
	 */
	private Runnable runnableWait = new Runnable() {

		@Override
		public void run() {
			// At 5 attempts no further post is made, which ends the chain.
			if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
				if (countTryConnect < 5) {
					if (debug) {
						Log.i(TAG, "连接的单个设备的地址=" + deviceAddress);
					}
					countTryConnect++;
					mBluetoothLeService.connect(deviceAddress);
					mHandler.postDelayed(this, WAIT_DISCONNECT);
				}
			}
			// The animation is only started here; stopping it is left to the failure branch and
			// the Bluetooth receiver.
			if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
				animationDrawable.start();
			}
			// Only a Bluetooth STATE_ON broadcast resets this count, so after 5 failed attempts no
			// further retries start on their own. A box linked by then is no failure.
			if (countTryConnect == 5 && mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
				tv_not_normal.setText(resources
						.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
				tv_not_normal.setVisibility(View.VISIBLE);
				animationDrawable.stop();
				mHandler.removeCallbacks(runnableContent);
			}
		}
	};

	/**
	 * Service actions carry TAG as a suffix, so only broadcasts meant for this screen match;
	 * ACTION_PROGRESS_BAR is matched without it. Every branch ignores intents with no extras or
	 * without its key.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Last use state received; kept in the receiver and passed to deviceNowUseState.
		int useState = 0;
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (("com.zalvatro.service.le.ACTION_ERROR" + TAG).equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("DEVICE_ERROR_STATE")) {
						if (debug) {
							Log.i(TAG, "广播接收有错误机制广播信息");
						}
						// Stored before display so that STATE_ON, a new connection and the next
						// screen can use it again.
						errorState = bundle
								.getInt("DEVICE_ERROR_STATE");
						Log.i(TAG, "测试先后错误码=" + errorState);
						errorState(errorState);
					}
				}
			}
			if (("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG).equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle
							.containsKey("DEVICE_USE_STATE")) {
						useState = bundle
								.getInt("DEVICE_USE_STATE");
						if (debug) {
							Log.i(TAG, "广播接收的设备状态=" + useState);
						}
						deviceNowUseState(useState);
					}
				}
			}
			if (("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG).equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle
							.containsKey("DEVICE_CONNECT_STATE")) {
						// Connection changes are ignored while the adapter is off; after STATE_ON
						// the retry series takes over.
						if (mBluetoothAdapter.isEnabled()) {
							connectAgain(bundle
									.getInt("DEVICE_CONNECT_STATE"));
						}
					}
				}
			}

			if (action.equals("ACTION_PROGRESS_BAR")) {
				Bundle bundle = intent.getExtras();
				Log.i(TAG, "广播接收进度条的值");
				if (bundle != null) {
					if (bundle.containsKey("PROGRESS_COUNT")) {
						int intProgress = bundle
								.getInt("PROGRESS_COUNT");
						progressCount(intProgress);
					}
				}
			}
		}
	};

	/**
	 * Disconnected shows the message and stops the sentences. If no window is open it connects at
	 * once and, 2000 ms later, once more if still not linked. Connected starts the animation and
	 * shows the stored error again or hides the line.
	 */
	private void connectAgain(int connectStatus) {
		if (connectStatus == BluetoothProfile.STATE_DISCONNECTED) {
			tv_not_normal.setText(resources
					.getString(R.string.bluetooth_is_not_enable_or_devcie_disconnectd));
			tv_not_normal.setVisibility(View.VISIBLE);
			if (connectState == -1) {
				connectState = connectStatus;
				mBluetoothLeService.connect(deviceAddress);
				Log.i(TAG, "连接断开 重新连接");
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectState = -1;
						if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
							mBluetoothLeService.connect(deviceAddress);
						}
					}
				}, 2000);
			}
			mHandler.removeCallbacks(runnableContent);
		} else if (connectStatus == BluetoothProfile.STATE_CONNECTED) {
			animationDrawable.start();
			if (errorState != 0) {
				tv_not_normal.setVisibility(View.VISIBLE);
				errorState(errorState);
			} else {
				tv_not_normal.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the message for a known error code and hides it again after 1 second; NO_ERROR hides
	 * it at once, and unknown codes leave the line as it was. Returns the code it was given, 0
	 * included.
	 */
	private int errorState(int errorState) {
		int state = 0;
		if (errorState != 0) {
			state = errorState;
		}
		switch (errorState) {
		case BluetoothLeService.NO_ERROR:
			tv_not_normal.setVisibility(View.GONE);
			break;
		case BluetoothLeService.ERROR_LOW_BETTERY:// 电量不足
			tv_not_normal.setText("当前饭盒电量过低，不足以完成本次抽气，\n" + "请先给饭盒充电（充电大约需要4小时)");
			tv_not_normal.setVisibility(View.VISIBLE);
			Invisible();
			break;
		case BluetoothLeService.ERROR_PUMPING_LEAK:// 漏气或气口堵塞
			tv_not_normal.setText("盒子漏气，或吸气/出气口被堵塞，请检查后重试");
			tv_not_normal.setVisibility(View.VISIBLE);
			Invisible();
			break;
		// Both codes fall through to the same message.
		case BluetoothLeService.ERROR_PUMPING_ASPEROUS:
		case BluetoothLeService.ERROR_PUMPING_INVALID:// 晃动或倾斜
			tv_not_normal.setText("当前饭盒晃动剧烈，或倾斜角度过大，请您放平后再试。");
			tv_not_normal.setVisibility(View.VISIBLE);
			Invisible();
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * INVISIBLE keeps the line's space in the layout, unlike the GONE used elsewhere.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			tv_not_normal.setVisibility(View.INVISIBLE);
		}
	};

	private void Invisible() {
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 1000);
	}

	/**
	 * Drops -1 and any state equal to the one saved for this address, so a repeated broadcast does
	 * not open the next screen twice. Otherwise it saves the state, then opens the screen for it
	 * and finishes this one.
	 */
	private void deviceNowUseState(final int useState) {
		if (useState == -1 || shareUse.getUseState(deviceAddress) == useState) {
			return;
		}
		shareUse.saveUseState(deviceAddress, String.valueOf(useState));
		switch (useState) {
		case BluetoothLeService.USE_STATE_NON:
			// errorState is read when this runs 100 ms later, so an error arriving in that time is
			// passed on as well.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.i(TAG, "测试先后状态码=" + useState + "传过去的错误码" + errorState);
					// The single extra is the address followed directly by the current error code.
					IntentMethod.exeIntentOneParam(
							StateDeviceAirExhaustActivity.this,
							StateUnusedDeviceActivity.class,
							"BleAddress", deviceAddress
									+ errorState);
					finish();
				}
			}, 100);
			
			break;
		case BluetoothLeService.USE_STATE_OUTGASSING:
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.i(TAG, "测试先后状态码=" + useState + "传过去的错误码" + errorState);
					IntentMethod.exeIntentOneParam(
							StateDeviceAirExhaustActivity.this,
							StateUnusedDeviceActivity.class,
							"BleAddress", deviceAddress
									+ errorState);
					finish();
				}
			}, 100);
			
			break;
		// Fresh and empty open their screens at once with the plain address.
		case BluetoothLeService.USE_STATE_FRESH:
			IntentMethod.exeIntentOneParam(this,
					StateLunchBoxIsFreshActivity.class,
					"BleAddress", deviceAddress);
			finish();
			break;
		case BluetoothLeService.USE_STATE_EMPTY:
			IntentMethod.exeIntentOneParam(this,
					StateEmptyVacuumActivity.class, "BleAddress",
					deviceAddress);
			finish();
			break;
		case BluetoothLeService.USE_STATE_THE_FACTORY:
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.i(TAG, "测试先后状态码=" + useState + "传过去的错误码" + errorState);
					IntentMethod.exeIntentOneParam(
							StateDeviceAirExhaustActivity.this,
							StateUnusedDeviceActivity.class,
							"BleAddress", deviceAddress
									+ errorState);
					finish();
				}
			}, 100);
			
			break;
		default:
			break;
		}
	}

	private TextView tv_back;
	private TextView tv_title;

	/**
	 * Binds the views, applies the shared font, makes the back text finish the screen and starts
	 * the animation.
	 */
	private void initView() {
		img_air = (ImageView) findViewById(R.id.device_air_image_exhaust);
		tv_not_normal = (TextView) findViewById(R.id.device_air_exhaust_text_is_not_normal);
		tv_back = (TextView) findViewById(R.id.device_air_exhaust_text_back);
		tv_title = (TextView) findViewById(R.id.device_air_exhaust_text_title);
		tv_empty_speed_of_progress = (TextView) findViewById(R.id.device_air_empty);
		tv_freshness = (TextView) findViewById(R.id.device_air_exhaust_freshness);
		progress = (ProgressBar) findViewById(R.id.device_air_exhaust_progress);
		typeFace = TextTypeFace.textFont(this);
		tv_title.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		tv_not_normal.setTypeface(typeFace);
		tv_freshness.setTypeface(typeFace);
		tv_empty_speed_of_progress.setTypeface(typeFace);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ControlUI.backToLifeText(this, tv_back);
		// The image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) img_air.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Created with no Looper on the thread that builds the activity, so every runnable posted here
	 * runs on the main thread, the same thread as the receivers and lifecycle methods.
	 */
	private Handler mHandler = new Handler();
}
