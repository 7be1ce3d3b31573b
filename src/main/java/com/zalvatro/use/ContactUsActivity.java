/*
 * Shows a fixed contact screen. onCreate registers the activity with the shared SysApplication
 * list and applies the window theme before it inflates the layout. InitView then binds the four
 * text views, gives them one shared typeface and makes the back text close the screen. onDestroy
 * undoes the registration, and the analytics agent is told of each resume and pause.
 */
package com.zalvatro.use;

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

public class ContactUsActivity extends Activity {
	public static final String TAG = ContactUsActivity.class.getSimpleName();
	private TextView tv_title;// 设置
	private TextView tv_back;// 返回
	private TextView textTop;// 客服电话
	private TextView textBottom;// 客服时间
	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 注册到管理所有的Activity */
		SysApplication.getInstance().addActivity(this);
		/* 设置沉浸模式 */
		ControlUI.setUiTheme(this, getWindow());
		// The layout must be set before InitView runs, because findViewById finds these views only
		// after setContentView.
		setContentView(R.layout.activity_contact_us);

		InitView();
	}

	@Override
	public void onResume() {
		super.onResume();
		/* 友盟计数与统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/* 友盟计数与统计 */
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		/* 取消管理所有的Activity */
		SysApplication.getInstance().removeActivity(this);
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：实例化方法
	 * </p>
	 */
	private void InitView() {
		tv_title = (TextView) findViewById(R.id.contact_us_text_title);
		tv_back = (TextView) findViewById(R.id.contact_us_text_back);
		textTop = (TextView) findViewById(R.id.contact_us_text_hint_top);
		textBottom = (TextView) findViewById(R.id.contact_us_text_hint_bottom);
		// One Typeface object is loaded here and reused for all four labels.
		typeFace = TextTypeFace.textFont(this);
		tv_title.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		textTop.setTypeface(typeFace);
		textBottom.setTypeface(typeFace);
		/* 设置返回按钮的位置 */
		ControlUI.backToLifeText(this, tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() leads to onDestroy, which removes this activity from the SysApplication
				// list.
				finish();
			}
		});
	}
}
