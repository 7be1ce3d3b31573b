/*
 * Shows the user's profile summary and sends taps on its menu entries to other screens. onCreate
 * registers the activity, applies the theme, gets the preference store and wires the views.
 * onResume re-reads the phone number, nickname and avatar each time the screen returns to the
 * front, so values saved while another screen was on top appear on return. One CheckListenr
 * instance handles every clickable view by switching on its id.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.FileSdCard;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.userinfo.InfoCenterActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PersonalCenterActivity extends Activity {

	/**
	 * Simple class name, sent as the "Activity" extra when the unbind entry opens
	 * SelectRemoveDeviceActivity; RelieveBoundActivity sends the same value when it reopens that
	 * list.
	 */
	public static final String TAG= PersonalCenterActivity.class.getSimpleName();
	private TextView tv_find_device;
	private TextView tv_unbund_device;
	private TextView tv_set_nickname;
	private TextView tv_feedback;
	private TextView tv_about;
	private TextView tv_play_device;
	private TextView tv_close;
	private TextView tv_title;
	private TextView tv_show_number;
	private TextView tv_show_nickname;
	private ImageView img_head;
	private LinearLayout linearLayout;
	private SharedPreferencesUse shareUse;
	private Typeface typeFace;
	private String phoneNumber;
	private String nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(PersonalCenterActivity.this, getWindow());
		// shareUse must be set here, because onResume reads the phone number and nickname from it
		// and always runs after onCreate.
		shareUse = SharedPreferencesUse.getInstance(PersonalCenterActivity.this);
		setContentView(R.layout.activity_personal_center);
		initView();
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
		//读取保存的手机号码，为11位时打码显示
		phoneNumber = shareUse.getInfo("phone_number");
		// A missing number, or one that is not exactly 11 characters, leaves the view's current
		// text; the substring indices below assume exactly 11.
		if (phoneNumber != null && phoneNumber.length()==11) {
			// Keeps the first three and last four characters and masks the middle four, so
			// "12345678901" becomes "123****8901", which then fills the login_phone_number format
			// string.
			tv_show_number.setText(String.format(getResources().getString(R.string.login_phone_number), phoneNumber.substring(0, 3)+"****"+phoneNumber.substring(7, 11)));
		}
		//获得用户的昵称
		nickname = shareUse.getInfo("nick_name");
		// An empty nickname is treated like a missing one, so the view keeps the text it already
		// had.
		if (nickname != null && nickname.length() > 0) {
			tv_show_nickname.setText(nickname);
		}
		//获得用户的头像
		if (new File("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png").exists()) {
			// A saved avatar file at this fixed path takes priority and is decoded again on every
			// resume.
			Bitmap btm_head = BitmapFactory.decodeFile("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png");
			img_head.setImageBitmap(btm_head);
		}else {
			// Without that file, FileSdCard.setBitMap chooses the avatar image instead.
			FileSdCard.setBitMap(PersonalCenterActivity.this, img_head);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	/**
	 * Looks up every view, attaches one shared click listener to the seven menu texts and the blue
	 * header layout, and gives all ten text views the same typeface from TextTypeFace.
	 */
	private void initView(){
		tv_close = (TextView) findViewById(R.id.personal_center_text_close);
		tv_title = (TextView) findViewById(R.id.popup_personal_center_text_title);
		tv_find_device = (TextView) findViewById(R.id.personal_center_find_device);
		tv_unbund_device = (TextView) findViewById(R.id.personal_center_relieve_bound);
		tv_play_device = (TextView) findViewById(R.id.personal_center_play_device);
		tv_feedback = (TextView) findViewById(R.id.personal_center_feedback);
		tv_set_nickname = (TextView) findViewById(R.id.personal_center_set_nickname);
		tv_about = (TextView) findViewById(R.id.personal_center_about_zalvatro);
		tv_show_nickname = (TextView) findViewById(R.id.psersonal_center_nickname_text);
		tv_show_number = (TextView) findViewById(R.id.psersonal_center_phone_number_text);
		img_head = (ImageView) findViewById(R.id.personal_center_image_head);
		linearLayout = (LinearLayout) findViewById(R.id.center_linear_layout_blue);
		
		CheckListenr listener = new CheckListenr();
		tv_close.setOnClickListener(listener);
		tv_feedback.setOnClickListener(listener);
		tv_find_device.setOnClickListener(listener);
		tv_about.setOnClickListener(listener);
		tv_unbund_device.setOnClickListener(listener);
		tv_play_device.setOnClickListener(listener);
		tv_set_nickname.setOnClickListener(listener);
		linearLayout.setOnClickListener(listener);
		
		typeFace = TextTypeFace.textFont(this);
		tv_close.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_feedback.setTypeface(typeFace);
		tv_find_device.setTypeface(typeFace);
		tv_about.setTypeface(typeFace);
		tv_unbund_device.setTypeface(typeFace);
		tv_play_device.setTypeface(typeFace);
		tv_set_nickname.setTypeface(typeFace);
		tv_show_nickname.setTypeface(typeFace);
		tv_show_number.setTypeface(typeFace);
	}
	
	/**
	 * Only the first Back press (repeat count 0) finishes with the slide-out animation; the event
	 * still goes on to the base class either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0){
			finish();
			overridePendingTransition(R.anim.anim_keep_style,R.anim.anim_transition_out);
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * One listener serves all clickable views, and ids not listed reach default and do nothing.
	 */
	class CheckListenr implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personal_center_text_close:
				finish();
				overridePendingTransition(R.anim.anim_keep_style,R.anim.anim_transition_out);
				break;
			case R.id.center_linear_layout_blue:
				IntentMethod.exeIntentNoParam(PersonalCenterActivity.this, InfoCenterActivity.class);
				break;
			case R.id.personal_center_set_nickname:
				// The nickname, find and play entries all open SelectDeviceActivity; the TAG sent
				// under "Activity" is the only thing that distinguishes these three requests.
				IntentMethod.exeIntentOneParam(PersonalCenterActivity.this, SelectDeviceActivity.class,"Activity",ChangeDeviceNameActivity.TAG);
				break;
			case R.id.personal_center_find_device:
				IntentMethod.exeIntentOneParam(PersonalCenterActivity.this, SelectDeviceActivity.class,"Activity",FindDeviceActivity.TAG);
				break;
			case R.id.personal_center_relieve_bound:
				// Unbinding uses its own picker and sends this activity's own TAG.
				IntentMethod.exeIntentOneParam(PersonalCenterActivity.this, SelectRemoveDeviceActivity.class,"Activity",PersonalCenterActivity.TAG);
				break;
			case R.id.personal_center_play_device:
				IntentMethod.exeIntentOneParam(PersonalCenterActivity.this, SelectDeviceActivity.class,"Activity",PlayLunchBoxActivity.TAG);
				break;
			case R.id.personal_center_feedback:
				IntentMethod.exeIntentNoParam(PersonalCenterActivity.this, FeedbackActivity.class);
				break;
			case R.id.personal_center_about_zalvatro:
				IntentMethod.exeIntentNoParam(PersonalCenterActivity.this, AboutActivity.class);
				break;
			default:
				break;
			}
		}
		
	}

}
