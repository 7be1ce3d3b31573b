/*
 * Confirmation screen shown after a phone number change. It inserts the number currently stored
 * under "phone_number" in SharedPreferencesUse into the change_phone_success_use_new_phone_number
 * message, and its only button finishes the activity. The activity registers with SysApplication
 * in onCreate and removes itself in onDestroy.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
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
 * 显示修改手机成功的page
 */
public class DisplaySuccessPhoneActivity extends Activity{
	private TextView tv_title,tv_hint;
	private Button btn_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_display_success_phone);
		initView();
	}

	@Override
	public void onResume()  {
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

	/**@category 初始化页面*/
	private void initView() {
		tv_title = (TextView) findViewById(R.id.dispaly_success_phone_text_title);
		tv_hint = (TextView) findViewById(R.id.dispaly_success_phone_text_hint);
		btn_complete = (Button) findViewById(R.id.dispaly_success_phone_button_complete);
		// The stored number is read once here, so the message shows whatever was saved before this
		// screen was created.
		tv_hint.setText(String.format(getResources().getString(
				R.string.change_phone_success_use_new_phone_number), 
				SharedPreferencesUse.getInstance(this).getInfo("phone_number")));
		Typeface typeface = TextTypeFace.textFont(this);
		tv_hint.setTypeface(typeface);
		tv_title.setTypeface(typeface);
		btn_complete.setTypeface(typeface);
		
		// Complete just finishes, which returns to whichever activity lies below in the back
		// stack.
		btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
