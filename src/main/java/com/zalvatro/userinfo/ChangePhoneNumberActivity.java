/*
 * Changes the account's phone number in two server round trips, done through the shared
 * PostUserInfoThread. A tap first checks the entered number: it must have 11 characters once
 * spaces are removed and pass PhoneNumberFormat.isMobileNO, and ifIntnet must return true. Only
 * then does the thread ask whether the number is already registered. The replies come back as
 * broadcasts whose action is a thread constant with TAG appended. An unregistered number goes on
 * to a code request. A sent code opens VerificationSMSActivity with the number and finishes this
 * screen. A loading popup anchored to the button covers each request, and every outcome except the
 * hand-off to the code request closes it.
 */
package com.zalvatro.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.PhoneNumberFormat;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

/**
 * 更换手机号码：新号码未注册时发送验证码，交给VerificationSMSActivity验证并更换
 */
public class ChangePhoneNumberActivity extends Activity {

	/**
	 * TAG is the suffix the receiver matches on broadcast actions, and it is also sent as the
	 * "Activity" extra to the verification screen.
	 */
	public static final String TAG = ChangePhoneNumberActivity.class.getSimpleName();
	private EditText et_phone_number;
	private Button btn_getSms;
	/**
	 * The number as entered with its spaces removed; the click handler writes it and the receiver
	 * reads it.
	 */
	private String phoneNumber;
	private View customView;
	/**
	 * Stays null until the first request is made, and is replaced with a new popup for each new
	 * request.
	 */
	private PopupWindowLoadding popupoWindow;
	private DialogView dialog;
	private PostUserInfoThread postThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_modify_number);
		dialog = new DialogView(this);
		postThread = PostUserInfoThread.getInstance(this);
		// The thread is one shared instance, so it is told which screen is current; the receiver
		// below reacts only to actions ending in TAG.
		postThread.setActivty(TAG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 不收其他应用的广播
			registerReceiver(changeReceiver, postThread.makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 the receiver is registered without an export flag.
			registerReceiver(changeReceiver, postThread.makeIntentFilter());
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is set again on resume because another screen may have pointed the shared thread at
		// itself while this one was hidden.
		postThread.setActivty(TAG);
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
		if (popupoWindow != null) {
			// The popup is anchored to btn_getSms, so it is closed before the activity's window
			// goes away.
			popupoWindow.closeLoadding();
		}
		SysApplication.getInstance().removeActivity(this);
		// This must match the registerReceiver call in onCreate; unregistering a receiver that was
		// never registered throws.
		unregisterReceiver(changeReceiver);
	}

	private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((PostUserInfoThread.ACTION_THREAD_IS_EXIST_PHONE + TAG).equals(action)) {
				String res = intent.getStringExtra("is_exist_phone_state");
				// return_value_is_0 means the number is free, so the popup stays open while the
				// code is requested. return_value_is_1 means the number is taken, and any other
				// value is shown as a system error.
				if (res.equals("return_value_is_0")) {
					postThread.setPhoneNumber(phoneNumber);
					postThread.sendCheckCode();
				} else if (res.equals("return_value_is_1")) {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(R.string.phone_number_was_reg));
				} else {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
			} else if ((PostUserInfoThread.ACTION_THREAD_SEND_CHECK_CODE + TAG).equals(action)) {
				// The code request ends the wait whatever its result, so the popup is closed
				// before the result is checked.
				popupoWindow.closeLoadding();
				String res = intent.getStringExtra("send_check_code_state");
				if (res.equals("return_value_is_0")) {
					// The number and this screen's TAG go to the verification screen, and finish()
					// keeps Back there from returning here.
					IntentMethod.exeIntentTwoParam(ChangePhoneNumberActivity.this, VerificationSMSActivity.class,
							"phone_number", phoneNumber, "Activity", TAG);
					finish();
				} else if (res.equals("return_value_is_2")) {
					// return_value_is_2 reports that the SMS limit has been reached.
					dialog.simpleWaring(getResources().getString(R.string.message_upper_limit));
				} else {
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
			}
		}
	};

	private void initView() {
		TextView tv_back = (TextView) findViewById(R.id.modify_number_text_back);
		TextView tv_title = (TextView) findViewById(R.id.modify_number_text_title);
		TextView tv_hint = (TextView) findViewById(R.id.modify_number_text_hint);
		et_phone_number = (EditText) findViewById(R.id.modify_number_edit_phone_number);
		btn_getSms = (Button) findViewById(R.id.modify_number_button_get_sms);
		// A phone keypad is used, but the user can still type spaces, which the click handler
		// strips out.
		et_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
		Typeface typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_hint.setTypeface(typeFace);
		et_phone_number.setTypeface(typeFace);
		btn_getSms.setTypeface(typeFace);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ControlUI.backToLifeText(this, tv_back);
		ControlUI.popKey(et_phone_number);
		btn_getSms.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View view) {
				// For example, "138 1234 5678" becomes "13812345678", which passes the
				// 11-character check.
				phoneNumber = et_phone_number.getText().toString().replaceAll(" ", "");
				if (phoneNumber.length() != 11) {
					dialog.simpleWaring(getResources().getString(R.string.phone_number_format_is_not_correct));
				} else if (!PhoneNumberFormat.isMobileNO(phoneNumber)) {
					dialog.simpleWaring(getResources().getString(R.string.phone_number_is_not_legal));
				} else if (postThread.ifIntnet()) {
					if (customView == null) {
						// The loading layout is inflated once and reused by every popup made
						// afterwards.
						customView = getLayoutInflater().inflate(R.layout.popupwindow_loadding, null, false);
					}
					// While a popup is showing, further taps send no second request.
					if (popupoWindow == null || !popupoWindow.popupWindow.isShowing()) {
						postThread.setPhoneNumber(phoneNumber);
						postThread.isexistphone();
						// The popup is assigned in the same click handler that issued the request,
						// so it already exists when the receiver later runs on the main thread and
						// closes it.
						popupoWindow = new PopupWindowLoadding(customView, btn_getSms);
					}
				}
			}
		});
	}
}
