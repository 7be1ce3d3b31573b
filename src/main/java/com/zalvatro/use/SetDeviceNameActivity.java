/*
 * Lets the user name a newly bound device. The address arrives in the "BleAddress" extra, and the
 * OK button stays unclickable and dimmed until the text field holds at least one character. On OK
 * the name is saved in shared preferences under that address and also sent through
 * PostDeviceAddress. Both OK and the back key set the result
 * ConfirmationDeviceActivity.SET_DEVICE_NAME before finishing, so the caller gets the same code
 * whether or not a name was saved.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostDeviceAddress;
import com.umeng.analytics.MobclickAgent;

public class SetDeviceNameActivity extends Activity {

	private String bleAddress;

	private TextView tv_hint, tv_title;
	private EditText et_name;
	private Button btn_ok;
	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_set_device_name);
		initView();
		// Read after initView, but the click handler only uses it later, at click time, so the
		// order is harmless.
		bleAddress = this.getIntent().getStringExtra("BleAddress");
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

		tv_hint = (TextView) findViewById(R.id.set_device_name_text_hint);
		tv_title = (TextView) findViewById(R.id.set_device_name_text_title);
		et_name = (EditText) findViewById(R.id.set_device_name_edit_name);
		btn_ok = (Button) findViewById(R.id.set_device_name_button_ok);

		typeFace = TextTypeFace.textFont(this);

		tv_hint.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		btn_ok.setTypeface(typeFace);
		et_name.setTypeface(typeFace);

		btn_ok.setClickable(false);
		// The transparent background is the visual sign of the disabled state; the watcher below
		// switches between the two drawables.
		btn_ok.setBackground(getResources().getDrawable(R.drawable.button_blue_background_transparent));
		et_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Holds the latest text for afterTextChanged, which always runs after
				// onTextChanged, so temp is set by the time it is read.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				

				Log.i("", "您输入了" + temp.length() + "个字符");

				// Only the length is checked, so a name of one space (length 1) enables OK; an
				// emptied field disables it again.
				if (temp.length() > 0) {
					btn_ok.setClickable(true);
					btn_ok.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background));
				} else {
					btn_ok.setClickable(false);
					btn_ok.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background_transparent));
				}
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存用户设置名字
				String name = et_name.getText().toString();
				
				// No empty check is needed here because the button is clickable only while the
				// field holds text; the name is stored locally before it is uploaded.
				SharedPreferencesUse shared = SharedPreferencesUse.getInstance(SetDeviceNameActivity.this);
				shared.saveDeviceName(bleAddress, name);
				
				//上传数据
				PostDeviceAddress post = new PostDeviceAddress(SetDeviceNameActivity.this);
				post.addBondDevice(name, bleAddress);
				
				// The caller receives this same code from the back-key path as well.
				setResult(ConfirmationDeviceActivity.SET_DEVICE_NAME);
				finish();
				
			}
		});		
		// setOnClickListener makes the button clickable again: disabled until the field holds text
		btn_ok.setClickable(false);
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		  
		  // A repeat count of 0 limits this to the first key event, so holding back does not set
		  // the result and finish again.
		  if(keyCode == KeyEvent.KEYCODE_BACK
				  &&event.getRepeatCount()==0){
	      	setResult(ConfirmationDeviceActivity.SET_DEVICE_NAME);
			finish();
		  }
		  return super.onKeyDown(keyCode, event);
	 	}
}
