/*
 * Screen shown when a device scan finds nothing. It reports the user's choice to the activity that
 * started it as a result code, then closes. onCreate registers with SysApplication, applies the
 * theme and layout, and calls initView. initView binds the views, sets one shared typeface and
 * routes three clicks through a single CheckListener. Try again, cancel and the back key each set
 * a different ScanDeviceActivity code before finish, while help opens HelpActivity and leaves this
 * screen open.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class ScanNoOneDeviceActivity extends Activity {

	private Button btn_try_again;
	private TextView tv_cancel, tv_help, tv_hint, tv_title;
	private Typeface typeface;

	private CheckListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_scan_no_one_device);
		initView();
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
		// Paired with the addActivity call in onCreate, so SysApplication no longer holds this
		// activity once it is destroyed.
		SysApplication.getInstance().removeActivity(this);
	}

	/**
	 * Must run after setContentView, since every findViewById here looks up views in the
	 * activity_scan_no_one_device layout.
	 */
	private void initView() {
		btn_try_again = (Button) findViewById(R.id.scan_none_device_button_try_again);
		tv_cancel = (TextView) findViewById(R.id.scan_none_deivce_text_cancel);
		tv_hint = (TextView) findViewById(R.id.scan_none_deivce_text_hint);
		tv_title = (TextView) findViewById(R.id.scan_none_deivce_text_title);
		tv_help = (TextView) findViewById(R.id.scan_none_deivce_text_help);

		// 加载字体
		typeface = TextTypeFace.textFont(this);
		btn_try_again.setTypeface(typeface);
		tv_cancel.setTypeface(typeface);
		tv_hint.setTypeface(typeface);
		tv_title.setTypeface(typeface);
		tv_help.setTypeface(typeface);

		listener = new CheckListener();
		tv_cancel.setOnClickListener(listener);
		tv_help.setOnClickListener(listener);
		btn_try_again.setOnClickListener(listener);
	}

	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scan_none_device_button_try_again:
				setResult(ScanDeviceActivity.SCAN_TRY_AGAIN);// 重新搜索
				finish();
				break;
			case R.id.scan_none_deivce_text_help:
				IntentMethod.exeIntentNoParam(ScanNoOneDeviceActivity.this,
						HelpActivity.class);
				break;
			case R.id.scan_none_deivce_text_cancel:
				setResult(ScanDeviceActivity.SCAN_CANCEL);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a press, so holding back sets the
		// result and calls finish only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(ScanDeviceActivity.SCAN_FINISH);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
