/*
 * Device-type picker whose behaviour depends on which screen opened it, named by the "Activity"
 * string extra. onCreate reads that extra before initView, which uses it to choose the back label
 * and the title. ClickListener uses it again to decide where a tap on the lunch box item leads.
 * Next screens start through changeActivity with a request code, and onActivityResult uses that
 * code to decide whether this picker closes too.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.ConvertPx;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class SelectDeviceActivity extends Activity {
	public static final String TAG = SelectDeviceActivity.class.getSimpleName();

	/**
	 * These request codes go to startActivityForResult; onActivityResult checks only FIND_DEVICE
	 * and SCAN_DEVICE and ignores CHANGE_DEVICE_NAME results.
	 */
	private final static int CHANGE_DEVICE_NAME = 34;// 跳到ChangeDeviceNameActivity
	private final static int FIND_DEVICE = 35;// 跳到FindDeviceActivity
	private final static int SCAN_DEVICE = 36;// 跳到ScanDeviceActivity
	private Typeface typeFace;

	private TextView tv_back, tv_title, tv_device_type;// 返回，标题，便当机
	private LinearLayout ll_lunch_box;

	/**
	 * Tag of the calling screen, compared against other activities' TAG constants.
	 */
	private String activity;

	private ClickListener listener;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_select_device);
		resources = getResources();
		intentActivity();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the find screen closes this picker whatever its code. A result from the
		// scan screen closes it unless the scan timed out, so the user can pick again.
		if (requestCode == FIND_DEVICE) {
			finish();// 来自FindDeviceActivity，直接结束 SelectDeviceActivity
		} else if (requestCode == SCAN_DEVICE) {
			if (resultCode != ScanDeviceActivity.SCAN_OVER_TIME) {
				finish();// 来自ScanDeviceActivity，直接结束 SelectDeviceActivity
			}
			// resultCode==19,return
		}
	}

	private void intentActivity() {
		// This is null when the extra is absent; initView and ClickListener call equals on it
		// directly, so callers must supply it.
		activity = getIntent().getStringExtra("Activity");
	}

	private void initView() {

		tv_back = (TextView) findViewById(R.id.select_device_text_back);
		tv_title = (TextView) findViewById(R.id.select_device_text_title);
		tv_device_type = (TextView) findViewById(R.id.select_device_text_lunch_box);
		ll_lunch_box = (LinearLayout) findViewById(R.id.select_device_item_linearlayout);

		typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_device_type.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);

		listener = new ClickListener();

		tv_back.setOnClickListener(listener);
		ll_lunch_box.setOnClickListener(listener);

		ImageView ivBoxImg = (ImageView) findViewById(R.id.select_device_image);

		ivBoxImg.setOnClickListener(listener);

		// Opened from either bound-device screen, the picker shows a close label and a fixed
		// title. tv_back then takes the title's padding, with 13dp converted by ConvertPx added on
		// the left.
		if (activity.equals(BoundMoreDeviceActivity.TAG)
				|| activity.equals(UnBoundDeviceActivity.TAG)) {
			tv_back.setText(resources.getString(R.string.close));
			tv_title.setText("添加新设备");

			tv_back.setPadding(tv_title.getPaddingLeft()
					+ ConvertPx.dp2px(this, 13), tv_title.getPaddingTop(),
					tv_title.getPaddingRight(), tv_title.getPaddingBottom());
		} else {
			ControlUI.backToLifeText(this, tv_back);
			tv_back.setText(resources.getString(R.string.back_me));
			tv_title.setText(resources.getString(R.string.select_device_type));
		}

		tv_device_type.setText(resources.getString(R.string.smart_lunch_box));

	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_device_image:
			case R.id.select_device_item_linearlayout:
				// 点击设备image和设备名字会跳转
				if (activity.equals(FindDeviceActivity.TAG)) {
					changeActivity(FindDeviceActivity.class, FIND_DEVICE);
				} else if (activity.equals(PlayLunchBoxActivity.TAG)) {
					// Started without a request code, so this picker stays open and gets no result
					// back from that screen.
					IntentMethod.exeIntentNoParam(SelectDeviceActivity.this,
							PlayLunchBoxActivity.class);
				} else if (activity.equals(ChangeDeviceNameActivity.TAG)) {
					changeActivity(ChangeDeviceNameActivity.class,
							CHANGE_DEVICE_NAME);
				} else if (activity.equals(BoundMoreDeviceActivity.TAG)) {
					// Stops BoundMoreDeviceActivity's connection before the scan screen opens; the
					// UnBoundDeviceActivity branch below skips this step.
					BoundMoreDeviceActivity.getInstance().stopConnect();// 关闭连接
					changeActivity(ScanDeviceActivity.class, SCAN_DEVICE);
				} else if (activity.equals(UnBoundDeviceActivity.TAG)) {
					changeActivity(ScanDeviceActivity.class, SCAN_DEVICE);
				}
				break;
			case R.id.select_device_text_back:
				finish();
				// overridePendingTransition must follow finish to replace the exit animation; only
				// the two bound-device callers get the slide-out.
				if (activity.equals(BoundMoreDeviceActivity.TAG)
						|| activity.equals(UnBoundDeviceActivity.TAG)) {
					overridePendingTransition(R.anim.anim_keep_style,
							R.anim.anim_transition_out);
				}
				break;
			default:
				break;
			}
		}
	}

	private void changeActivity(Class<?> cls, int requestCode) {
		// 进入下一个Activity
		Intent intent = null;
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(SelectDeviceActivity.this, cls);
		// The next screen receives this picker's TAG under the same "Activity" key that this
		// screen reads from its own caller.
		intent.putExtra("Activity", TAG);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按物理键返回
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			// Unlike the on-screen back text, the hardware back key always uses the slide-out
			// transition, whatever the caller.
			overridePendingTransition(R.anim.anim_keep_style,
					R.anim.anim_transition_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
