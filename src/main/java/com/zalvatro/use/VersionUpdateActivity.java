/*
 * Shows the installed version and sends the user to this app's page in an app store. The version
 * text is built in onCreate from the now_version string and ControlUI.getVersion. The update
 * button fires an ACTION_VIEW intent for a market: URI. When no installed app can take that URI,
 * the failure ends in a bottom toast rather than a crash. As on the other screens, the activity
 * joins the SysApplication list on create and leaves it on destroy, and each resume and pause is
 * reported to MobclickAgent.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * 版本更新：显示当前版本，更新按钮打开应用市场里本应用的页面
 */
public class VersionUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_version_update);
		TextView tv_back = (TextView) findViewById(R.id.version_update_button_back);
		TextView tv_title = (TextView) findViewById(R.id.version_update_text_title);
		TextView tv_inspect = (TextView) findViewById(R.id.version_update_text_inspect);
		Button btn_update = (Button) findViewById(R.id.version_update_button_update);
		Typeface typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_inspect.setTypeface(typeFace);
		btn_update.setTypeface(typeFace);
		// The now_version resource serves as the format pattern, and the version is its one
		// argument.
		tv_inspect.setText(String.format(getResources().getString(R.string.now_version), ControlUI.getVersion(this)));
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ControlUI.backToLifeText(this, tv_back);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					// With NEW_TASK the store opens in a task of its own rather than on top of
					// this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// startActivity throws ActivityNotFoundException when no app handles the
					// market: scheme; this catch turns that into a message.
					CustomToast.ShowBottom(VersionUpdateActivity.this, "未能打开应用市场");
				}
			}
		});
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
		// This pairs with addActivity in onCreate and takes the finished screen back off the
		// SysApplication list.
		SysApplication.getInstance().removeActivity(this);
	}
}
