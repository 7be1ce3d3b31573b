package com.zalvatro.use;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the online store ("buy device"): the maker's web shop can't be had here, so this
 * page only names it; back returns to the device screen.
 */
public class OnlineStoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		TextView tv_store = new TextView(this);
		tv_store.setText(R.string.buy_device);
		tv_store.setGravity(Gravity.CENTER);
		tv_store.setTypeface(TextTypeFace.textFont(this));
		setContentView(tv_store);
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
}
