/*
 * Asks the user a yes/no question about a device, whose BLE address arrives in the "BleAddress"
 * intent extra. InitView applies the custom font and wires the back, yes and no texts to one
 * CheckListener. Back and yes simply close the screen with the anim_keep_style/anim_transition_out
 * transition. No sends a broadcast, opens StateLunchBoxIsFreshActivity with the same address and
 * closes. Lifecycle hooks register with SysApplication and report to Umeng analytics.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class BadJudgmentActivity extends Activity {
	private TextView tv_is_empty, tv_is_not_empty, tv_back, tv_title, tv_hint;
	private CheckListener listener;
	private Typeface typeface;
	/**
	 * Null if the starting intent lacks the extra; it is forwarded unchanged.
	 */
	private String deviceAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_bad_judgment);
		InitView();
		// Read after InitView; clicks cannot be handled before onCreate returns, so the listener
		// always sees the value set.
		deviceAddress = getIntent().getStringExtra("BleAddress");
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
	}

	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	private void InitView() {
		tv_back = (TextView) findViewById(R.id.popup_isnot_empty_vacuum_text_back);
		tv_title = (TextView) findViewById(R.id.popup_isnot_empty_vacuum_text_title);
		tv_hint = (TextView) findViewById(R.id.popup_isnot_empty_vacuum_text_hint);
		tv_is_empty = (TextView) findViewById(R.id.popup_isnot_empty_vacuum_yes);
		tv_is_not_empty = (TextView) findViewById(R.id.popup_isnot_empty_vacuum_no);
		typeface = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeface);
		tv_title.setTypeface(typeface);
		tv_hint.setTypeface(typeface);
		tv_is_empty.setTypeface(typeface);
		tv_is_not_empty.setTypeface(typeface);
		listener = new CheckListener();
		tv_is_empty.setOnClickListener(listener);
		tv_back.setOnClickListener(listener);
		tv_is_not_empty.setOnClickListener(listener);
	}

	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_isnot_empty_vacuum_text_back:
				finish();
				// Replaces the default exit animation for this finish.
				overridePendingTransition(R.anim.anim_keep_style,
						R.anim.anim_transition_out);
				break;
			case R.id.popup_isnot_empty_vacuum_yes:
				BadJudgmentActivity.this.overridePendingTransition(
						R.anim.anim_keep_style, R.anim.anim_transition_out);
				finish();
				break;
			case R.id.popup_isnot_empty_vacuum_no:
				// Sent before the next screen starts; any receiver registered for this action
				// string receives it.
				sendBroadcast(new Intent("com.zalvatro.StateEmptyVacuumActivity"));
				IntentMethod.exeIntentOneParam(BadJudgmentActivity.this,
						StateLunchBoxIsFreshActivity.class, "BleAddress",
						deviceAddress);
				// Closes this screen so it is not left beneath the newly started one.
				finish();
				break;
			}

		}
	}
}
