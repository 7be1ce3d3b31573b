/*
 * Screen shown after a scan that lets the user scan again or cancel, returning the choice to its
 * caller as a ScanDeviceActivity result code. It follows the same flow as the no-device screen but
 * has no help link. It also does not register with SysApplication in onCreate or remove itself in
 * onDestroy.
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
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class ScanSomeDeviceActivity extends Activity {

	private Button btn_try_again;
	private TextView tv_cancel, tv_hint, tv_title;
	private Typeface typeface;
	private CheckListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_scan_some_device);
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
	}

	/**
	 * Only the try-again button and the cancel text get the click listener; the hint and title
	 * only receive the typeface.
	 */
	private void initView() {
		btn_try_again = (Button) findViewById(R.id.scan_some_device_button_try_again);
		tv_cancel = (TextView) findViewById(R.id.scan_some_deivce_text_cancel);
		tv_hint = (TextView) findViewById(R.id.scan_some_deivce_text_hint);
		tv_title = (TextView) findViewById(R.id.scan_some_deivce_text_title);

		// 加载字体
		typeface = TextTypeFace.textFont(this);
		btn_try_again.setTypeface(typeface);
		tv_cancel.setTypeface(typeface);
		tv_hint.setTypeface(typeface);
		tv_title.setTypeface(typeface);

		listener = new CheckListener();
		tv_cancel.setOnClickListener(listener);
		btn_try_again.setOnClickListener(listener);
	}

	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scan_some_device_button_try_again:
				setResult(ScanDeviceActivity.SCAN_TRY_AGAIN);// 重新搜索
				finish();
				break;
			case R.id.scan_some_deivce_text_cancel:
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
		// The first back key event reports SCAN_FINISH, which differs from the SCAN_CANCEL sent by
		// the cancel text, then closes the screen; super still receives the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(ScanDeviceActivity.SCAN_FINISH);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
