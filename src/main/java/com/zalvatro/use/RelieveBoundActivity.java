/*
 * Confirms and carries out the unbinding of one Bluetooth device, whose address arrives as the
 * "BleAddress" intent extra. onCreate builds the views, the PostDeviceAddress helper and a hint
 * dialog, and takes the BluetoothLeService held by BoundMoreDeviceActivity; the confirm click
 * relies on all of them. Cancel and Back only finish. Confirm stops the connection when it belongs
 * to this device and asks PostDeviceAddress to delete the bond. It then runs a timed sequence on
 * mHandler that clears the stored address, reports success and returns to the removal list.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.zalvatro.thread.PostDeviceAddress;
import com.umeng.analytics.MobclickAgent;

public class RelieveBoundActivity extends Activity {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_hint;
	private TextView tv_subtitle;
	private Button btn_relieve;
	private Button btn_cancel;
	private ClickListener listener;
	private Typeface typeFace;
	private SharedPreferencesUse shareUse;
	
	private String bleAddress;
	private PostDeviceAddress postAddress;
	private DialogView dialog;
	private BluetoothLeService mBluetoothLeService; //需要断开连接
	
	private Handler mHandler = new Handler();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		shareUse = SharedPreferencesUse.getInstance(this);
		ControlUI.setUiTheme(this, this.getWindow());
		setContentView(R.layout.activity_relieve_bound);
		initView();
		postAddress = new PostDeviceAddress(RelieveBoundActivity.this);
		// Read once here; the confirm click uses it to compare against the connected device, to
		// delete the bond and to remove the address from the preference store.
		bleAddress = this.getIntent().getStringExtra("BleAddress");
		dialog = new DialogView(RelieveBoundActivity.this);
		// Fetched once at creation, so the click compares against whatever service
		// BoundMoreDeviceActivity held at that moment.
		mBluetoothLeService = BoundMoreDeviceActivity.getService();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.relieve_device_text_title);
		tv_back = (TextView) findViewById(R.id.relieve_device_text_back);
		btn_cancel = (Button) findViewById(R.id.relieve_device_button_cancel);
		btn_relieve = (Button) findViewById(R.id.relieve_deivce_button_yes);
		tv_hint = (TextView) findViewById(R.id.relieve_devide_hint);
		tv_subtitle = (TextView) findViewById(R.id.relieve_device_subtitle);
		
		typeFace = TextTypeFace.textFont(this);
		tv_title.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		btn_cancel.setTypeface(typeFace);
		btn_relieve.setTypeface(typeFace);
		tv_hint.setTypeface(typeFace);
		tv_subtitle.setTypeface(typeFace);
		
		listener = new ClickListener();
		tv_back.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		btn_relieve.setOnClickListener(listener);
		
		ControlUI.backToLifeText(this, tv_back);
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel falls through to the back case, so both only finish.
			case R.id.relieve_device_button_cancel:
			case R.id.relieve_device_text_back:
				RelieveBoundActivity.this.finish();
				break;
			case R.id.relieve_deivce_button_yes:
				 dialog.simpleHint("正在解绑当中");
				// The connection is stopped only when the device being unbound is the service's
				// current one. The service has none until it first connects (Bluetooth off since
				// the start).
				if (bleAddress.equals(mBluetoothLeService.getDeviceAddressConnectting())) {
					BoundMoreDeviceActivity.getInstance().stopConnect();					
				}
				//解除该设备的绑定
				postAddress.deletelBondDevice(bleAddress);
				// Both follow-ups are timed from the click: at 1000 ms the first hint closes, the
				// address is deleted from preferences and the success hint appears.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismissHintDilaog();
						shareUse.deleteAddress(bleAddress);
						dialog.simpleHint("解绑成功");
					}
				}, 1000);
				// At 2000 ms, one second after the success hint appeared, that hint closes and the
				// removal list reopens with PersonalCenterActivity's TAG, the same extra the
				// personal center sends; then this screen finishes.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismissHintDilaog();
						IntentMethod.exeIntentOneParam(RelieveBoundActivity.this, SelectRemoveDeviceActivity.class, "Activity", PersonalCenterActivity.TAG);
						RelieveBoundActivity.this.finish();
					}
				}, 2000);
				break;
			default:
				break;
			}
		}
		
	}
	
}
