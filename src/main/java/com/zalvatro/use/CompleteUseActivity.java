/*
 * Shows how long the current freshness session has lasted for the device whose address comes in
 * the BleAddress extra, and records that session only once. The elapsed time is the current time
 * in seconds minus the start time stored by SharedPreferencesUse. That start time is also written
 * to the private CoverLastTime preferences, so reopening this screen for the same session finds it
 * already recorded and does not save it again.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 保鲜完成界面
 * */
public class CompleteUseActivity extends Activity {
	private static final String TAG = CompleteUseActivity.class.getSimpleName();
	private Button btn_complete;
	private TextView tv_the_time;
	private Typeface typeFace;
	private SharedPreferences preferences;
	private SharedPreferencesUse shareUse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_use);
		shareUse = SharedPreferencesUse.getInstance(this);// 保存数据
		preferences = getSharedPreferences("CoverLastTime", Activity.MODE_PRIVATE);
		initView();
		initTime();
	}

	/**
	 * 计算并显示本次保鲜时间
	 * */
	private void initTime() {
		String address = getIntent().getStringExtra("BleAddress");
		long freshTime = shareUse.getDeviceUseTime(address);
		// Elapsed seconds; e.g. a start of 1000 and a current time of 8200 give 7200, and t below
		// becomes 2.0 hours.
		int apartTime = (int) (new Date().getTime() / 1000 - freshTime);
		int count = shareUse.getCountTime(address);
		float t = (float) (apartTime / 3600.0);
		Log.i(TAG, "保鲜开始时间=" + freshTime  + "当前差值=" + apartTime);
		// getCoverTime returns -2 for an address that was never saved, so the first session seen
		// for a device is treated as new.
		if(getCoverTime(address) != freshTime){
			Log.i(TAG, "新的一次保鲜保存本次使用时间和平均时间");
			// Stores this session's length with the count raised by one, then remembers its start
			// time, then passes the average update the count from before the increase.
			shareUse.saveTheUseTime(address, apartTime, count + 1);
			saveCoverTime(address, freshTime);
			shareUse.saveAverageTime(address, t, count);
		}
		// Below 600 seconds a fixed message is shown in place of the hours.
		if(apartTime < 600){
			tv_the_time.setText("本次保鲜时间小于10分钟");
		}
		else{
			tv_the_time.setText(
					String.format(getResources().getString(R.string.the_fresh_time),showFloat(t)));
		}
	}
	
	/**
	 * 保存上次关盖开始时间
	 * */
	private void saveCoverTime(String address, long time){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(address, time);
		editor.commit();
	}
	
	/**
	 * 获取上次关盖开始时间
	 * */
	private long getCoverTime(String address){
		// -2 marks an address that has no saved start time.
		long time = -2;
		if(preferences.contains(address)){
			time = preferences.getLong(address, 0);
		}
		return time;
	}
	
	/**
	 * 把数字变成1位小数 且以".0"结尾的变成整数
	 * */
	private String showFloat(float timef){
		BigDecimal b_timef = new BigDecimal(timef);
		// Rounds half-up to one decimal and then drops a trailing ".0", so 2.0 gives "2" and 1.25
		// gives "1.3".
		float bb_timef = b_timef.setScale(1, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		String ss = String.valueOf(bb_timef);
		if(ss.length() >= 3){
			int numTail = Integer.parseInt(ss.substring(
					ss.length() - 1, ss.length()));
			if (numTail == 0) {
				ss = ss.substring(0, ss.length() - 2);
			}
		}
		return ss;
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		typeFace = TextTypeFace.textFont(this);
		tv_the_time = (TextView) findViewById(R.id.complete_use_text_the_fresh_time);
		btn_complete = (Button) findViewById(R.id.complete_use_button);
		tv_the_time.setTypeface(typeFace);
		btn_complete.setTypeface(typeFace);
		btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
