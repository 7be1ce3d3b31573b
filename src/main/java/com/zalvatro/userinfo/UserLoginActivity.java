/*
 * Login screen that checks the phone number and password typed in, then signs the user in through
 * PostUserInfoThread and opens the next screen once login completes. After local checks pass,
 * login() shows a loading popup and asks the thread whether the number is registered. The replies
 * come back as broadcasts to loginReceiver, registered in onCreate and unregistered in onDestroy.
 * The flow is: number exists, then login; login succeeds, then the id, number and password are
 * saved; a bound-device broadcast then runs loginSuccess, which picks the device screen and exits
 * through SysApplication.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.EditTextEnterTerm;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.PhoneNumberFormat;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.zalvatro.use.BoundMoreDeviceActivity;
import com.zalvatro.use.UnBoundDeviceActivity;
import com.umeng.analytics.MobclickAgent;

public class UserLoginActivity extends Activity {

	private Button btn_login;
	private EditText et_phone_number;
	private EditText et_password;
	private TextView tv_back, tv_forgetpwd, tv_login, tv_to_reg;
	private PostUserInfoThread postThread;
	private DialogView dialog;
	public static final String TAG = UserLoginActivity.class.getSimpleName();

	private View customView;
	private SharedPreferencesUse shareUse;
	private String bleAddress;
	private PopupWindowLoadding popupoWindow;
	/**
	 * True while this screen is the one in front. It is set in onCreate and onResume and cleared
	 * when the forgot-password screen opens, so a bound-device broadcast arriving during that time
	 * is ignored.
	 */
	private boolean mark;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult never compares them and
	 * reacts only to result code 0x47.
	 */
	private static final int BOUND_MORE_DEVICE_REQUEST = 0x123;
	private static final int UNBOUND_DEVICE_REQUEST = 0x124;

	private static final int FORGET_PASSWORD_REQUEST = 0x125;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mark = true;
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		shareUse = SharedPreferencesUse.getInstance(this);
		setContentView(R.layout.activity_user_login);
		initView();
		dialog = new DialogView(this);
		postThread = PostUserInfoThread.getInstance(this);
		// The receiver matches two of its actions by a name with TAG appended, so the thread is
		// told which screen is active; onResume sets it again when returning from another screen.
		postThread.setActivty(TAG);// 设置Activity
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 不收其他应用的广播
			registerReceiver(loginReceiver, postThread.makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			UserLoginActivity.this.registerReceiver(loginReceiver,
					postThread.makeIntentFilter());// 注册广播
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mark = true;
		postThread.setActivty(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing both fields also fires their watchers, which set the cached text to empty and
		// grey out and disable the login button again.
		et_phone_number.setText("");
		et_password.setText("");
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Pairs with the registration in onCreate, so replies are received for the whole life of
		// the screen, including while child screens are open.
		unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 0x47 from any child screen is passed on to this screen's caller and the login
		// screen closes, whatever the request code was.
		if (resultCode == 0x47) {
			this.setResult(0x47);
			UserLoginActivity.this.finish();
		}
	};

	/**
	 * Values copied from the fields in login(); the receiver reuses them when it continues the
	 * login after each broadcast.
	 */
	private String password = null;
	private String phoneNumber;
	/**
	 * Latest text seen by each field's watcher; both watchers read both values to decide whether
	 * the login button is enabled. Both are null until the first edit.
	 */
	private CharSequence cs_phone_numnner = null;
	private CharSequence cs_password = null;

	private void initView() {

		tv_login = (TextView) findViewById(R.id.user_login_title);
		tv_back = (TextView) findViewById(R.id.user_login_button_back);
		et_phone_number = (EditText) findViewById(R.id.user_login_edit_text_phone_number);
		tv_forgetpwd = (TextView) findViewById(R.id.user_login_text_forget_password);
		et_password = (EditText) findViewById(R.id.user_login_edit_text_password);
		btn_login = (Button) findViewById(R.id.user_login_button_login);
		tv_to_reg = (TextView) findViewById(R.id.user_login_text_from_to_res);
		et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		Typeface typeFace = TextTypeFace.textFont(UserLoginActivity.this);

		tv_login.setTypeface(typeFace);
		btn_login.setTypeface(typeFace);
		et_password.setTypeface(typeFace);
		tv_forgetpwd.setTypeface(typeFace);
		et_phone_number.setTypeface(typeFace);
		tv_to_reg.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);

		ControlUI.backToLifeText(UserLoginActivity.this, tv_back);

		CheckListener listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		tv_forgetpwd.setOnClickListener(listener);
		btn_login.setOnClickListener(listener);
		tv_to_reg.setOnClickListener(listener);

		// The button starts disabled with the transparent background until both fields contain
		// text.
		btn_login.setClickable(false);

		btn_login.setBackground(getResources().getDrawable(
				R.drawable.button_blue_background_transparent));

		setEditText();
	}

	private void setEditText() {

		// 密码
		et_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					// Any editor action on the password field, such as Done or Enter, runs the
					// same login() as the button; returning true consumes the event.
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						login();
						return true;
					}
				});

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				cs_password = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only when both the password and the phone number are non-empty;
				// otherwise the transparent background is shown and clicks are ignored.
				if (cs_password != null && cs_password.length() > 0
						&& cs_phone_numnner != null
						&& cs_phone_numnner.length() > 0) {
					btn_login.setClickable(true);
					btn_login.setTextColor(getResources().getColor(
							R.color.white));
					btn_login
							.setBackground(getResources()
									.getDrawable(
											R.drawable.button_blue_background));

				} else {
					btn_login
							.setBackground(getResources()
									.getDrawable(
											R.drawable.button_blue_background_transparent));
					btn_login.setClickable(false);
				}
			}
		});

		et_phone_number
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						cs_phone_numnner = s;
						if (s == null || s.length() == 0)
							return;
						// 按 "xxx xxxx xxxx" 格式插入空格
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < s.length(); i++) {

							// Rebuilds the text, keeping characters at positions 3 and 8 even if
							// they are spaces and dropping spaces anywhere else. A space goes
							// before the character that makes the result 4 or 9 long. Example:
							// typing "1381" gives i=3 appending '1' to "138", making length 4, so
							// a space is inserted to give "138 1".
							if (i == 3 || i == 8 || s.charAt(i) != ' ') {
								sb.append(s.charAt(i));

								if (sb.length() == 4 || sb.length() == 9) {

									if (sb.charAt(sb.length() - 1) != ' ')

										sb.insert(sb.length() - 1, ' ');
								}
							}
						}
						// The check for a change stops recursion: setText calls this watcher
						// again, but the rebuilt text then equals s.
						if (!sb.toString().equals(s.toString())) {
							// Moves the cursor past an inserted space. Example: typing the fourth
							// digit gives start=3, before=0 and sb.charAt(3)==' ', so index=5,
							// after the "1" in "138 1". On deletion (before=1) it steps back
							// instead.
							int index = start + 1;
							if (sb.charAt(start) == ' ') {
								if (before == 0) {
									index++;
								} else {
									index--;
								}
							} else {
								if (before == 1) {
									index--;
								}
							}

							et_phone_number.setText(sb.toString());
							et_phone_number.setSelection(index);

						}

					}

					@Override
					public void beforeTextChanged(CharSequence s,
							int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// A length of 4 or 9 here means a separator space is now last, for example
						// "138 " after deleting the fifth character. It is trimmed to "138".
						// setText re-enters the watcher, so cs_phone_numnner then holds the new
						// text and the cursor goes to its end.
						if (cs_phone_numnner.length() == 4
								|| cs_phone_numnner.length() == 9) {
							et_phone_number.setText(s.toString().trim());
							et_phone_number
									.setSelection(cs_phone_numnner
											.length());

						}
						if (cs_phone_numnner.length() > 0
								&& cs_password != null
								&& cs_password.length() > 0) {
							btn_login.setClickable(true);
							btn_login.setTextColor(getResources().getColor(
									R.color.white));
							btn_login
									.setBackground(getResources()
											.getDrawable(
													R.drawable.button_blue_background));

						} else {
							btn_login
									.setBackground(getResources()
											.getDrawable(
													R.drawable.button_blue_background_transparent));
							btn_login.setClickable(false);
						}

					}
				});

	}

	/**
	 * Started for a result so a child screen can return 0x47 and close this one through
	 * onActivityResult.
	 */
	private void changeActivity(Class<?> c, int REQUEST) {
		Intent intent = new Intent(this, c);
		startActivityForResult(intent, REQUEST);

	}

	class CheckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.user_login_button_back:
				UserLoginActivity.this.finish();
				break;
			case R.id.user_login_button_login:
				login();
				break;
			case R.id.user_login_text_forget_password:
				mark = false;
				changeActivity(ForgetPasswordActivity.class,
						FORGET_PASSWORD_REQUEST);
				break;
			case R.id.user_login_text_from_to_res:
				// Registration replaces this screen rather than stacking on it.
				IntentMethod.exeIntentNoParam(UserLoginActivity.this,
						UserRegActivity.class);
				UserLoginActivity.this.finish();
				break;
			default:
				break;
			}

		}

	}

	private void login() {
		password = et_password.getText().toString();
		// Removes the display spaces, so "138 1234 5678" becomes the 11 digits that are checked
		// and sent.
		phoneNumber = et_phone_number.getText().toString().replaceAll(" ", "");// 去掉空格

		// Checks run in order, and only the first failure is reported: length 11, mobile number
		// format, password length 4 to 18, then the password-character check.
		if (phoneNumber.length() != 11) {
			dialog.simpleWaring(getResources().getString(
					R.string.phone_number_format_is_not_correct));
		} else if (!PhoneNumberFormat.isMobileNO(phoneNumber)) {
			dialog.simpleWaring(getResources().getString(
					R.string.phone_number_is_not_legal));
		} else if (!(password.length() <= 18 && password.length() >= 4)) {
			dialog.simpleWaring(getResources().getString(
					R.string.please_enter_the_correct_password));
		} else if (!(password.length() <= 18 && password.length() >= 4
				&& phoneNumber.length() == 11 && PhoneNumberFormat
					.isMobileNO(phoneNumber))) {

		} else if (!EditTextEnterTerm.isEnglishStr(password)) {
			dialog.simpleWaring(getResources().getString(
					R.string.enter_a_password_can_not_contain_chinese_characters));
		} else {

			if (postThread.ifIntnet()) {

				// The popup layout is inflated once and reused for later attempts.
				if (null == customView) {
					customView = getLayoutInflater().inflate(
							R.layout.popupwindow_loadding,
							new LinearLayout(this), false);
				}
				// While a loading popup is still showing, repeated taps send no second request.
				// The new popup is stored before the request so the receiver can close it.
				if (null == popupoWindow || !popupoWindow.popupWindow.isShowing()) {
					popupoWindow = new PopupWindowLoadding(customView, btn_login);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(btn_login.getWindowToken(), 0);
					postThread.setPhoneNumber(phoneNumber);
					// The answer arrives asynchronously as the IS_EXIST_PHONE broadcast handled
					// below.
					postThread.isexistphone();// 查询此电话号码是否存在
				}
			}
		}

	}

	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// "return_value_is_1" means the number is registered, so login is sent with the values
			// cached in login(). "return_value_is_0" means it is not registered, and any other
			// value is reported as a system error; both of these close the popup.
			if (("com.zalvatro.mathods.ACTION_THREAD_IS_EXIST_PHONE" + TAG)
					.equals(action)) {
				String isSuccest = intent
						.getStringExtra("is_exist_phone_state");
				if (isSuccest
						.equals("return_value_is_1")) {// 电话号码存在
					postThread.setPhoneNumber(phoneNumber);
					postThread.setPassword(password);
					postThread.login();
					Log.i(TAG, "广播接收电话号码已经注册");
				} else if (isSuccest
						.equals("return_value_is_0")) {// 电话号码不存在
					dialog.simpleWaring(getResources().getString(
							R.string.phone_number_no_reg));
					popupoWindow.closeLoadding();
				} else {
					dialog.simpleWaring(getResources().getString(
							R.string.system_error));
					popupoWindow.closeLoadding();
				}

			} else {
				if (("com.zalvatro.mathods.ACTION_THREAD_CREATE_USER" + TAG)
						.equals(action)) {
					String loginState = intent
							.getStringExtra("login_state");
					// For login the codes are the other way round: "return_value_is_0" is success.
					// The popup stays open, because loginSuccess closes it once the bound-device
					// broadcast arrives.
					if (loginState
							.equals("return_value_is_0")) {
						String id = intent
								.getStringExtra("return_id_value");
						Log.i(TAG, "广播接收到登录成功返回的id= " + id);
						shareUse.saveData("id", id);// 保存id
						shareUse.saveData("phone_number", phoneNumber);
						shareUse.saveData("password", password);
					} else if (loginState
							.equals("return_value_is_1")) {
						dialog.simpleWaring(getResources().getString(
								R.string.login_waring));
						popupoWindow.closeLoadding();
					} else {
						dialog.simpleWaring(getResources().getString(
								R.string.system_error));
						popupoWindow.closeLoadding();

					}
				} else {
					// This action is matched without the TAG suffix, so mark is the only thing
					// that keeps it from running loginSuccess while another screen is in front.
					if ("com.zalvatro.mathods.ACTION_THREAD_GET_BOUND_DEVICE"
							.equals(action)) {
						if (mark) {// 登录页面重复接收广播的问题
							loginSuccess();
						}
					}
				}
			}
		}
	};

	/**
	 * Asks the thread for the full user record, then opens the bound-device screen if a device
	 * address is saved, or the unbound screen if it is empty. It then closes the popup, tells the
	 * analytics agent the process is ending and calls SysApplication's exit.
	 */
	private void loginSuccess() {
		postThread.setPhoneNumber(phoneNumber);
		// 获取全部的用户信息
		postThread.getUser();
		// 检查是否有绑定设备
		bleAddress = shareUse.getDeviceAddress().trim();
		Log.i(TAG, "获取保存的设备地址" + bleAddress);
		if (bleAddress != null && bleAddress.length() > 0) {

			changeActivity(BoundMoreDeviceActivity.class, BOUND_MORE_DEVICE_REQUEST);
		} else {
			changeActivity(UnBoundDeviceActivity.class, UNBOUND_DEVICE_REQUEST);
		}

		popupoWindow.closeLoadding();
		MobclickAgent.onKillProcess(UserLoginActivity.this);
		SysApplication.getInstance().exit();
	}

}
