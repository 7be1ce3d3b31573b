/*
 * Waits up to 30 seconds for a MATCH broadcast after pairing starts with the device whose address
 * comes in the BleAddress extra, then reports the outcome to its caller with ScanDeviceActivity
 * result codes. The receiver is registered in onCreate and unregistered in onDestroy. The timeout
 * runnable is posted in onCreate and removed when the broadcast arrives or the screen is
 * destroyed. When opened from BoundMoreDeviceActivity a match just finishes the screen; otherwise
 * matchName stores the device under a default name and, for any device after the first, opens
 * SetDeviceNameActivity and finishes once that returns.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostDeviceAddress;
import com.umeng.analytics.MobclickAgent;

/**
 * 等待设备匹配的界面
 *
 */

public class ConfirmationDeviceActivity extends Activity{
	public static final String TAG = ConfirmationDeviceActivity.class.getSimpleName();
	private TextView tv_give_up_bound;
	private TextView tv_title;
	private TextView tv_titleHint;
	private static final int WAIT_TIME = 30 * 1000;
	public static final int SET_DEVICE_NAME = 161;// 设置设备昵称
	private String matchAddress = null;
	private Handler mHandler;
	private SharedPreferencesUse shareUse;
	private PostDeviceAddress postDevcie;
	/**
	 * TAG of the screen that opened this one, taken from the Activity extra; the receiver calls
	 * equals on it, so the caller has to supply that extra.
	 */
	private String activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_confirmation_ble);
		shareUse = SharedPreferencesUse.getInstance(this);
		Log.i(TAG, "生命周期======>onCreate");
		initView();
		matchAddress = getIntent().getStringExtra("BleAddress");
		activity = getIntent().getStringExtra("Activity");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.zalvatro.mathods.MATCH");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		mHandler = new Handler();
		postDevcie = new PostDeviceAddress(this);
		mHandler.postDelayed(waitRunnable, WAIT_TIME);// 超时处理
	}

	@Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "生命周期======>onStart");
    }

	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i(TAG, "生命周期======>onPause");
    }

	@Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "生命周期======>onStop");
    }

	@Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "生命周期======>onRestart");
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "生命周期======>onResume");
	}
	
	/**
	 * 接收返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result coming back from the naming screen, whatever its resultCode, ends this screen
		// as a finished scan.
		if (requestCode == SET_DEVICE_NAME) {
			// 设置设备昵称后的返回值 直接结束本页面
			setResult(ScanDeviceActivity.SCAN_FINISH);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Removing the timeout and the receiver here stops either of them from acting on a
		// finished activity.
		mHandler.removeCallbacks(waitRunnable);
		unregisterReceiver(mBroadcastReceiver);
		Log.i(TAG, "生命周期======>onDestroy");
	}
	
	/**
	 * 匹配到后的操作 弹出输入设备昵称界面
	 */
	private void matchName() {
		Log.i(TAG,"广播接收匹配界面设置昵称");
		// The address is saved first so that the device count below already includes it.
		shareUse.saveDeviceAddress(matchAddress);
		int deviceSize = new DeviceInfo().getDeviceListSize(shareUse);
		// The first device gets the plain default name and the flow ends here; later ones get the
		// count appended, e.g. a third device is named 智能饭盒3, and continue to the naming screen. A
		// count of 0 matches neither branch and leaves this screen open.
		if (deviceSize == 1) {
			postDevcie.addBondDevice("智能饭盒", matchAddress);
			shareUse.saveDeviceName(matchAddress, "智能饭盒");
			setResult(ScanDeviceActivity.SCAN_FINISH);
			finish();
		} else if (deviceSize > 1) {
			shareUse.saveDeviceName(matchAddress, "智能饭盒" + deviceSize);
			postDevcie.addBondDevice("智能饭盒" + deviceSize, matchAddress);
			Intent intent = new Intent();
			intent.setClass(this, SetDeviceNameActivity.class);
			intent.putExtra("BleAddress", matchAddress);
			startActivityForResult(intent,SET_DEVICE_NAME);
		}
	}
	
	/** 匹配超时后提示并结束本界面 */
	private Runnable waitRunnable = new Runnable() {
		@Override
		public void run() {
			setResult(ScanDeviceActivity.SCAN_OVER_TIME);
			CustomToast.ShowBottom(ConfirmationDeviceActivity.this, "匹配超时，请重试");
			finish();
		}
	};
	
	/**
	 * 广播接收
	 * */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalvatro.mathods.MATCH")) {
				// The timeout is cancelled first so that it cannot fire later and replace the
				// result set below.
				mHandler.removeCallbacks(waitRunnable);
				if(!activity.equals(BoundMoreDeviceActivity.TAG)){
					matchName();
				}else{
					ConfirmationDeviceActivity.this.setResult(ScanDeviceActivity.SCAN_FINISH);
					finish();
				}
			}
		}
	};

	/**
	 * 放弃绑定所需要的控件 设置字体
	 */
	private void initView() {
		tv_give_up_bound = (TextView) findViewById(R.id.comfirmation_give_up_bound);
		tv_title = (TextView) findViewById(R.id.title_confirmation_spoon);
		tv_titleHint = (TextView) findViewById(R.id.title_confirmation_spoon_hint);
		Typeface typeFace = TextTypeFace.textFont(this);// 获取字体
		tv_give_up_bound.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_titleHint.setTypeface(typeFace);
		tv_give_up_bound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(ScanDeviceActivity.SCAN_CANCEL);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of Back reports SCAN_FINISH rather than leaving the default canceled
		// result.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			setResult(ScanDeviceActivity.SCAN_FINISH);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
