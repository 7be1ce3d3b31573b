/*
 * Shows the phone number stored under "phone_number" in SharedPreferencesUse, inserted into the
 * bound_phone_number string. The button opens ChangePhoneNumberActivity for a result, and whenever
 * that request returns this screen finishes itself. Back simply finishes.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示已经绑定的电话号码界面
 */
public class DispalyPhoneNumberActivity extends Activity {
	private TextView tv_back,tv_text_number,tv_title;
	private Button btn_next;
    private Typeface typeface;
    private String phoneNumber;
	/**
	 * The request code 0x34 (52) is compared only in onActivityResult, to recognise the return
	 * from ChangePhoneNumberActivity.
	 */
	private static final int CHANGE_PHONENUMBER_REQUEST = 0x34;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_dispaly_phone_number);
		initView();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/** umeng 统计页面进入和退出事件*/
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored, so any return from the change screen, including a
		// cancel, closes this one.
		if(requestCode == CHANGE_PHONENUMBER_REQUEST) {
			finish();
		}
	}

	/**@category 初始化界面*/
	private void initView() {
		tv_text_number = (TextView) findViewById(R.id.dispaly_phone_number_text);
		tv_title = (TextView) findViewById(R.id.dispaly_phone_number_title);
		tv_back = (TextView) findViewById(R.id.dispaly_phone_number_back);
		btn_next  = (Button) findViewById(R.id.dispaly_phone_number_button);
		// One CheckListener is shared by all three views and dispatches on the view id.
		CheckListener listener = new CheckListener();
		tv_text_number.setOnClickListener(listener);
		btn_next.setOnClickListener(listener);
		tv_back.setOnClickListener(listener);
		typeface = TextTypeFace.textFont(this);
		tv_text_number.setTypeface(typeface);
		tv_title.setTypeface(typeface);
		btn_next.setTypeface(typeface);
		tv_back.setTypeface(typeface);
		ControlUI.backToLifeText(this, tv_back);
		// The number is read once at creation and is not refreshed in onResume.
		phoneNumber = SharedPreferencesUse.getInstance(this).getInfo("phone_number");
		// String.format fills the resource string's placeholder with the stored number.
		tv_text_number.setText(String.format(getResources().getString(R.string.bound_phone_number),phoneNumber));
	}
	
	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.dispaly_phone_number_back:
				finish();
				break;
			case R.id.dispaly_phone_number_button:
				startActivityForResult(new Intent(
						DispalyPhoneNumberActivity.this,
						ChangePhoneNumberActivity.class),
						CHANGE_PHONENUMBER_REQUEST);
				break;
			}
		}
	}
}
