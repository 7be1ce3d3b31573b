/*
 * Entry screen where the user chooses registration or login. The app theme is applied through
 * ControlUI before the layout is set, and the shared typeface goes on the slogan and both buttons.
 * Both buttons share one listener that switches on the view id and starts UserRegActivity or
 * UserLoginActivity through IntentMethod without extras. Resume and pause are reported to
 * MobclickAgent.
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
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/*选择注册还是登录*/

public class SelectLoginActivity extends Activity{
	
	private TextView tv_slogan;
	private Button btn_login;
	private Button btn_reg;
	private Typeface typeFace;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The theme is set on the window before setContentView, so the layout is inflated with it.
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_select_login);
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
		SysApplication.getInstance().removeActivity(this);
	}

	private void initView() {
		btn_login = (Button) findViewById(R.id.select_login_select_login);
		btn_reg = (Button) findViewById(R.id.select_login_select_reg);
		tv_slogan = (TextView) findViewById(R.id.select_login_zalvatro_slogan);
		typeFace = TextTypeFace.textFont(this);
		tv_slogan.setTypeface(typeFace);
		btn_login.setTypeface(typeFace);
		btn_reg.setTypeface(typeFace);
		
		CheckListener lis = new CheckListener();
		btn_login.setOnClickListener(lis);
		btn_reg.setOnClickListener(lis);
	}
	
	/**
	 * A single listener handles both buttons; an id that is not listed falls through and does
	 * nothing.
	 */
	class CheckListener implements View.OnClickListener {

		public void onClick(View v){
			switch(v.getId()){
				case R.id.select_login_select_reg:
					IntentMethod.exeIntentNoParam(SelectLoginActivity.this, UserRegActivity.class);
					break;
				case R.id.select_login_select_login:
					IntentMethod.exeIntentNoParam(SelectLoginActivity.this, UserLoginActivity.class);
					break;			
			}
		}
	}


}
