/*
 * Runs the SMS code screen shared by registration, phone-number change and forgotten-password
 * flows. It shows the target number, counts down before a resend is allowed, and sends the typed
 * code through PostUserInfoThread. Replies arrive as broadcasts whose actions end with this
 * class's TAG, so the receiver, registered in onCreate and unregistered in onDestroy, matches only
 * replies carrying that suffix. The caller's "Activity" extra picks which check is sent and which
 * screen follows on success. A loading popup opened before each request is closed when its reply
 * is handled.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

public class VerificationSMSActivity extends Activity {

	/**
	 * Passed to postThread.setActivty and appended to every broadcast action the receiver accepts.
	 */
	public static final String TAG = VerificationSMSActivity.class
			.getSimpleName();
	private TextView tv_back, tv_sendAgain, tv_title, tv_showNumber;
	private EditText et_verification;
	private Button btn_next;
	private View customView;
	private PopupWindowLoadding popupoWindow;
	private String checkcode = null;
	private Typeface typeFace;
	/**
	 * activity is the caller's tag from the "Activity" extra and is compared with other screens'
	 * TAGs to choose the flow; phoneNumber comes from the "phone_number" extra and is forwarded to
	 * every request and child screen.
	 */
	private String activity, phoneNumber;
	/**
	 * Seconds left before resend becomes clickable; it starts at COUNT_TIME, drops by one per tick
	 * and stops at 0.
	 */
	private int count = COUNT_TIME;
	private DialogView dialog;
	private static final int COUNT_TIME = 30;
	private static final int A_SECOND_TIME = 1000;
	private Handler mHandler;
	/**
	 * Holds the latest text from onTextChanged so afterTextChanged can decide whether Next is
	 * enabled.
	 */
	private CharSequence cs_verification = null;
	private PostUserInfoThread postThread;
	private SharedPreferencesUse shareUse;
	/**
	 * Request codes for startActivityForResult; onActivityResult finishes this screen only for
	 * USER_REG and DISPLAY_PHONE_SUCCESS, so returning from a FORGET_PASSWORD child leaves it
	 * open.
	 */
	public static final int USER_REG = 2;
	public static final int FORGET_PASSWORD = 3;
	public static final int MODIFY_PHONE_NUMBER = 4;
	public static final int DISPLAY_PHONE_SUCCESS = 5;

	/**
	 * Reposts itself every second, so once started it keeps ticking until removeCallbacks is
	 * called, even after count reaches 0.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CountDown();
			mHandler.postDelayed(runnable, A_SECOND_TIME);// 每隔1s执行
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_verification_sms);
		/* 获取共享存储对象 */
		shareUse = SharedPreferencesUse.getInstance(this);
		initView();
		// Created in onCreate on the main thread, so the countdown runnable updates views on that
		// thread.
		mHandler = new Handler();
		count = COUNT_TIME;
		postThread = PostUserInfoThread.getInstance(this);
		postThread.setActivty(TAG);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps cannot
		// deliver these actions; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsReceiver, postThread.makeIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsReceiver, postThread.makeIntentFilter());
		}
		dialog = new DialogView(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 修改当前的Activity状态，以便广播接收是否有回调
		postThread.setActivty(TAG);
		MobclickAgent.onResume(this);
		// 只保留一个定时器，避免每次恢复时重复计时
		mHandler.removeCallbacks(runnable);
		// The countdown continues from the current count rather than restarting, so leaving
		// mid-countdown and returning keeps the remaining seconds.
		mHandler.postDelayed(runnable, A_SECOND_TIME);// 打开定时器，执行操作
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "----->OnStop");
		// Clearing the input fires the TextWatcher, which disables Next again.
		et_verification.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(runnable); // 关闭定时器处理
		SysApplication.getInstance().removeActivity(this);
		unregisterReceiver(smsReceiver);
	}

	/**
	 * count_down 倒计时
	 */
	private void CountDown() {
		// Example: the first tick turns 30 into 29 and shows "29秒后重新发送"; on the 30th tick count
		// goes from 1 to 0, and the second check at once replaces that text with the resend label
		// and makes it clickable.
		if (count > 0) {
			count--;
			tv_sendAgain.setText(new StringBuilder(String.valueOf(count))
					.append("秒后重新发送").toString());
			tv_sendAgain.setClickable(false);
			tv_sendAgain
					.setTextColor(getResources().getColor(R.color.black_757575));
		}
		if (count == 0) {
			tv_sendAgain.setClickable(true);
			tv_sendAgain.setText(getResources().getString(R.string.send_again));

			tv_sendAgain.setTextColor(getResources().getColor(
					R.color.check_text_color));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from the set-password (registration) or success
		// screen finishes this one as well.
		switch (requestCode) {
		case USER_REG:
		case DISPLAY_PHONE_SUCCESS:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 相应控件的初始化
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.verification_sms_button_back);
		et_verification = (EditText) findViewById(R.id.verification_sms_edit_input_checkcode);
		btn_next = (Button) findViewById(R.id.verification_sms_button_next);
		tv_sendAgain = (TextView) findViewById(R.id.verification_sms_text_send_again);
		tv_title = (TextView) findViewById(R.id.verification_sms_text_title);
		tv_showNumber = (TextView) findViewById(R.id.verification_sms_text__phone_number);
		// Phone input type brings up a numeric keypad for the code.
		et_verification.setInputType(InputType.TYPE_CLASS_PHONE);
		typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		btn_next.setTypeface(typeFace);
		tv_sendAgain.setTypeface(typeFace);
		tv_showNumber.setTypeface(typeFace);
		et_verification.setTypeface(typeFace);
		ControlUI.backToLifeText(this, tv_back);
		CheckListener listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		btn_next.setOnClickListener(listener);
		tv_sendAgain.setOnClickListener(listener);
		// Resend starts disabled; only CountDown re-enables it once count hits 0.
		tv_sendAgain.setClickable(false);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone_number");
		activity = intent.getStringExtra("Activity");
		tv_showNumber.setText(String.format(
				getResources().getString(R.string.show_verifiction_remind),
				phoneNumber));
		// Next stays disabled until the TextWatcher sees non-empty input.
		btn_next.setClickable(false);
		btn_next.setBackground(getResources().getDrawable(
				R.drawable.button_blue_background_transparent));
		setEditText();
	}

	/*
	 * 监听EditText框内容的改变
	 */
	private void setEditText() {

		et_verification.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs before afterTextChanged, so cs_verification already holds the
				// new text when on_Edit_Change reads it.
				cs_verification = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				on_Edit_Change();
			}

			private void on_Edit_Change() {
				// Any non-empty text enables Next; the six-character rule is checked later in
				// checkcode.
				if (cs_verification.length() > 0) {
					btn_next.setClickable(true);
					btn_next.setTextColor(getResources().getColor(R.color.white));
					btn_next.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background));
				} else {
					btn_next.setClickable(false);
					btn_next.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background_transparent));
					btn_next.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
	}

	/**
	 * startForActivity 下一步页面的跳转
	 * 
	 */
	public void forResultActivity(Class<?> cls, String callerTag, int requstCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("Activity", callerTag);
		intent.putExtra("phone_number", phoneNumber);
		startActivityForResult(intent, requstCode);
	}

	/**
	 * openLoadding 打开“正在加载”Loadding
	 */
	private void openLoadding(View view) {
		// The popup layout is inflated once and reused; the throwaway LinearLayout only supplies
		// layout params without attaching the view.
		if (customView == null) {
			customView = getLayoutInflater().inflate(
					R.layout.popupwindow_loadding, new LinearLayout(this),
					false);
		}
		// A new popup is created only when none is showing, so repeated clicks do not stack
		// popups; the keyboard is hidden at the same time.
		if (popupoWindow == null || !popupoWindow.popupWindow.isShowing()) {
			popupoWindow = new PopupWindowLoadding(customView, view);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	class CheckListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verification_sms_button_back:
				finish();
				break;
			case R.id.verification_sms_button_next:
				checkcode();
				break;
			case R.id.verification_sms_text_send_again:
				// Resetting count to COUNT_TIME lets the still-running runnable restart the
				// countdown on its next tick.
				if (postThread.ifIntnet()) {
					count = COUNT_TIME;
					tv_sendAgain.setClickable(false);
					postThread.setPhoneNumber(phoneNumber);
					postThread.sendCheckCode();
					openLoadding(tv_sendAgain);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * check_code 检验验证码是否有效
	 */
	private void checkcode() {
		checkcode = et_verification.getText().toString();
		/* 检验验证码是否合法 */
		if (checkcode.length() == 6 && postThread.ifIntnet()) {
			postThread.setPhoneNumber(phoneNumber);
			postThread.setCheckcode(checkcode);
			// The forgot-password caller uses the forget check; every other caller, including
			// registration and phone change, uses the bond check.
			if (activity.equals(ForgetPasswordActivity.TAG)) {
				postThread.checkcodeForget();
			} else {
				postThread.checkcodeBond();
			}
			openLoadding(btn_next);
		} else if (checkcode.length() == 0) {
			dialog.simpleWaring(getResources().getString(
					R.string.input_messages));
		} else {
			dialog.simpleWaring(getResources().getString(
					R.string.please_enter_messages));
		}
	}
	
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			//接收绑定手机回调
			if (("com.zalvatro.mathods.ACTION_THREAD_CHECK_CODE_BOND" + TAG)
					.equals(action)) {
				String res = intent
						.getStringExtra("check_code_bond_state");
				Log.i(TAG, "广播接收注册获取的验证码");
				if (res
						.equals("return_value_is_0")) {
					Log.i(TAG, "广播接收注册获取的验证码是正确的");
					// For registration the next step is setting a password; for phone change a
					// second request is sent and the loading popup stays open until the
					// change-phone reply closes it.
					if(activity.equals(UserRegActivity.TAG)){
						forResultActivity(SetPasswordActivity.class,
								UserRegActivity.TAG, USER_REG);
						popupoWindow.closeLoadding();
					}else if (activity.equals(ChangePhoneNumberActivity.TAG)) {
						// The stored number is sent as the old number alongside the newly verified
						// one.
						String oldPhoneNumber = shareUse.getInfo("phone_number");
						postThread.setPhoneNumber(phoneNumber);
						postThread.setOldPhoneNumber(oldPhoneNumber);
						postThread.changPhoneNumber();
					}
				} else if (res
						.equals("return_value_is_1")) {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(
							R.string.verification_waring));
				} else {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
				}
				//获取重发验证码回调
			} else if (("com.zalvatro.mathods.ACTION_THREAD_SEND_CHECK_CODE" + TAG)
					.equals(action)) {
				Log.i(TAG, "广播接收手机重新获取到验证码");
				String res = intent
						.getStringExtra("send_check_code_state");
				// The popup is closed before the result is examined, so it disappears whether or
				// not a warning follows.
				popupoWindow.closeLoadding();
				if (res.equals("return_value_is_0")) {
					Log.i(TAG, "广播接收到手机已经获取到验证码");
				} else if (res
						.equals("return_value_is_1")) {
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
				} else if (res
						.equals("return_value_is_2")) {
					dialog.simpleWaring(getResources().getString(
							R.string.message_upper_limit));
				} else {
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
				}
				//绑定新手机回调
			} else if (("com.zalvatro.mathods.ACTION_THREAD_CHANG_PHONE_NUMBER" + TAG)
					.equals(action)) {
				Log.i(TAG, "更换手机成功");
				popupoWindow.closeLoadding();
				String res = intent
						.getStringExtra("chang_phone_number_state");
				if (res.equals("return_value_is_0")) {
					// Only a number the server took is stored.
					shareUse.saveData("phone_number", phoneNumber);
					// Request code DISPLAY_PHONE_SUCCESS makes this screen finish when the success
					// screen returns.
					forResultActivity(DisplaySuccessPhoneActivity.class,
							UserRegActivity.TAG, DISPLAY_PHONE_SUCCESS);
				} else if (res
						.equals("return_value_is_1")) {
					dialog.simpleWaring("更换手机失败");
				} else {
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
				}
				//忘记密码验证码获取回调
			} else if (("com.zalvatro.mathods.ACTION_THREAD_CHECK_CODE_FORGET" + TAG)
					.equals(action)) {
				String res = intent
						.getStringExtra("check_code_forget_state");
				popupoWindow.closeLoadding();
				if (res
						.equals("return_value_is_0")) {
					// On a valid forgot-password code the number is saved, then the set-password
					// screen opens with the forgot-password tag.
					shareUse.saveData("phone_number", phoneNumber);
					forResultActivity(SetPasswordActivity.class,
							ForgetPasswordActivity.TAG, FORGET_PASSWORD);
				} else if (res
						.equals("return_value_is_1")) {
					dialog.simpleWaring(getResources().getString(
							R.string.verification_waring));
				} else {
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
				}
			}
		}
	};

}
