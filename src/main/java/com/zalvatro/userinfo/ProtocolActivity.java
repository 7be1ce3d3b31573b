/*
 * Shows the user agreement as a fixed text page, using the app font, with a back control that
 * finishes the screen. Like the other screens, it joins SysApplication while alive and reports
 * resume and pause to MobclickAgent.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class ProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_protocol);
		TextView tv_back = (TextView) findViewById(R.id.back_text_from_reg);
		TextView tv_title = (TextView) findViewById(R.id.title_protocol);
		TextView tv_protocol = (TextView) findViewById(R.id.text_protocol);
		Typeface typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_protocol.setTypeface(typeFace);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen opened the agreement.
				finish();
			}
		});
		ControlUI.backToLifeText(this, tv_back);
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
		// This pairs with addActivity in onCreate so the list does not keep the finished screen.
		SysApplication.getInstance().removeActivity(this);
	}
}
