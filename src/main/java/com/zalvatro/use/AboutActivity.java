/*
 * Shows an about screen with a title, back text, version label and four actions: version update,
 * contact us, rate the app and factory reset, all drawn in the font from TextTypeFace. onCreate
 * registers the activity with SysApplication, applies the ControlUI theme, inflates the layout and
 * calls initView, which looks up the views, sets fonts and attaches one shared CheckListener. That
 * listener dispatches on view id to open another screen, launch the market page or finish.
 * onResume and onPause report the session to Umeng analytics, and onDestroy unregisters from
 * SysApplication.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {
	private TextView tv_back, tv_title, tv_version; // 返回、标题 文本
	private Button btn_version, btn_ontact, btn_score, btn_reset; // 版本更新、联系我们、给应用评分、恢复出厂设置
	private LinearLayout linear_version, linear_ontact, linear_score,
			linear_reset; // 线性布局
	private Typeface typeFace;
	private CheckListener listener;
	/**
	 * The simple class name, passed as the "Activity" extra to SelectRemoveDeviceActivity so that
	 * screen receives the caller's name.
	 */
	public static final String TAG = AboutActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Runs before setContentView, so the window styling is set before the layout is inflated.
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_about);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.about_text_title);
		tv_back = (TextView) findViewById(R.id.about_text_back);
		tv_version = (TextView) findViewById(R.id.about_text_version_seria_number);
		btn_version = (Button) findViewById(R.id.about_button_version_update);
		btn_ontact = (Button) findViewById(R.id.about_button_contact_us);
		btn_score = (Button) findViewById(R.id.about_button_give_application_score);
		btn_reset = (Button) findViewById(R.id.about_button_restore_factory_settings);
		linear_ontact = (LinearLayout) findViewById(R.id.about_linear_contact_us);
		linear_reset = (LinearLayout) findViewById(R.id.about_linear_restore_factory_settings);
		linear_score = (LinearLayout) findViewById(R.id.about_linear_give_application_score);
		linear_version = (LinearLayout) findViewById(R.id.about_linear_version_update);
		typeFace = TextTypeFace.textFont(this);
		btn_version.setTypeface(typeFace);
		btn_score.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_version.setTypeface(typeFace);
		btn_ontact.setTypeface(typeFace);
		btn_reset.setTypeface(typeFace);
		// One listener instance serves all nine clickable views; each action's button and its
		// surrounding row are both registered, so a tap anywhere on the row works.
		listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		btn_ontact.setOnClickListener(listener);
		btn_reset.setOnClickListener(listener);
		btn_score.setOnClickListener(listener);
		btn_version.setOnClickListener(listener);
		linear_ontact.setOnClickListener(listener);
		linear_reset.setOnClickListener(listener);
		linear_version.setOnClickListener(listener);
		linear_score.setOnClickListener(listener);
		// The version label is filled from ControlUI.getVersion once, at creation.
		tv_version.setText(ControlUI.getVersion(this));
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

	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			{
				// Button and row ids of the same action fall through to one shared case; ids not
				// listed here are ignored.
				switch (v.getId()) {
				case R.id.about_linear_contact_us: // 联系我们
				case R.id.about_button_contact_us: // 联系我们
					IntentMethod.exeIntentNoParam(AboutActivity.this,
							ContactUsActivity.class);
					break;
				case R.id.about_linear_give_application_score: // 给应用评分
				case R.id.about_button_give_application_score: // 给应用评分
					try {
						Uri uri = Uri
								.parse("market://details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no installed app handles market URIs, startActivity throws
						// ActivityNotFoundException and a short toast is shown instead of the app
						// crashing.
						Toast.makeText(AboutActivity.this, "未能推出市场!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.about_linear_version_update: // 版本更新
				case R.id.about_button_version_update: // 版本更新
					IntentMethod.exeIntentNoParam(AboutActivity.this,
							VersionUpdateActivity.class);
					break;
				case R.id.about_linear_restore_factory_settings:
				case R.id.about_button_restore_factory_settings: // 恢复出厂
					// The reset flow passes TAG under the key "Activity".
					IntentMethod.exeIntentOneParam(AboutActivity.this,
							SelectRemoveDeviceActivity.class, "Activity", TAG);
					break;
				case R.id.about_text_back: // 返回
					// Back only finishes this activity, returning to whatever is below it in the
					// task.
					AboutActivity.this.finish();
					break;
				}
			}
		}
	}

}
