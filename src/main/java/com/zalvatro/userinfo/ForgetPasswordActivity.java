/*
 * Starts password recovery by phone number. The TextWatcher formats the typed number as 3-4-4
 * groups separated by spaces. The button strips the spaces, checks for 11 characters,
 * PhoneNumberUtils.isGlobalPhoneNumber and postThread.ifIntnet(), then asks the PostUserInfoThread
 * whether the number is registered and shows a loading popup. Results arrive as broadcasts whose
 * action names end with TAG: a registered number triggers sendCheckCode, and a successful send
 * opens VerificationSMSActivity with the number. The thread object comes from getInstance and is
 * tagged with setActivty(TAG) in onCreate and again in onResume.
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
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends Activity {
    private TextView tv_back, tv_title;
	private EditText et_phone_number;
	private Button btn_getSms;
	/**
	 * Holds the number with its spaces removed. It is set on each valid click and reused by the
	 * receiver when it opens the verification screen.
	 */
	private String phoneNumber;
	/** 输入框当前内容*/
	private CharSequence cs_phone_numnner  = null;
	/**
	 * The loading layout is inflated on the first valid click and reused for every later popup.
	 */
	private View customView;
	/**
	 * Stays null until the first request. The receiver calls closeLoadding on it, so it depends on
	 * a request having been sent from this screen.
	 */
	private PopupWindowLoadding popupoWindow;
	private DialogView dialog;
	/** 同一个包下面不同Activity的区分*/
	public static final String TAG = ForgetPasswordActivity.class.getSimpleName();
	private PostUserInfoThread postThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this,getWindow());
		setContentView(R.layout.activity_forget_password);
		dialog = new DialogView(this);
		// The thread is tagged with this screen's TAG before the receiver is registered, and
		// tagged again in onResume so the tag points here after returning from another screen.
		postThread = PostUserInfoThread.getInstance(this);
		postThread.setActivty(TAG);
		// Context.RECEIVER_NOT_EXPORTED can be passed only from API 33 (TIRAMISU) on, so older
		// versions use the two-argument registerReceiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 不收其他应用的广播
			registerReceiver(forgetReceiver, postThread.makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(forgetReceiver, postThread.makeIntentFilter());
		}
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
		postThread.setActivty(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field on stop fires the TextWatcher, which disables the button again.
		et_phone_number.setText("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(forgetReceiver);
	}

	/**@category 广播接收*/
	private final BroadcastReceiver forgetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Action names end with TAG, so only broadcasts carrying this screen's suffix match
			// here.
			if(("com.zalvatro.mathods.ACTION_THREAD_IS_EXIST_PHONE" + TAG).equals(action)) {
				final String res = intent.getStringExtra("is_exist_phone_state");
				// A registered number ("return_value_is_1") goes straight on to sending the code,
				// and the popup stays open until the send-code broadcast arrives.
				// "return_value_is_0" and any other value close the popup and show a warning.
				if(res.equals("return_value_is_1")) {
					Log.i(TAG, "广播接收电话号码已经注册");
					postThread.sendCheckCode();
				} else if(res.equals("return_value_is_0")) {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(R.string.phone_number_no_reg));
				} else {
					popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
			} else if(("com.zalvatro.mathods.ACTION_THREAD_SEND_CHECK_CODE" + TAG).equals(action)) {
				// The popup is closed before the state is examined, so every send-code outcome
				// removes it.
				popupoWindow.closeLoadding();
				String state = intent.getStringExtra("send_check_code_state");
				// Only "return_value_is_0" continues to verification. "return_value_is_2" shows
				// the message-limit text, and 1 or any other value shows the system error.
				if(state.equals("return_value_is_0")) {
					Log.i(TAG, "广播接收手机获取到验证码"); 
					IntentMethod.exeIntentTwoParam(
							ForgetPasswordActivity.this,
							VerificationSMSActivity.class, "phone_number",phoneNumber,
							"Activity",TAG);
				} else if(state.equals("return_value_is_1")) {
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				} else if(state.equals("return_value_is_2")) {
					dialog.simpleWaring(getResources().getString(R.string.message_upper_limit));
				} else {
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
			}
		}
	};
	
	/**@category 控制页面显示*/
    private void initView() {
    	et_phone_number = (EditText) findViewById(R.id.forget_password_edit_phone_number);
    	btn_getSms = (Button) findViewById(R.id.forget_password_button_get_sms);
    	tv_title= (TextView) findViewById(R.id.forget_password_text_title);
    	tv_back = (TextView) findViewById(R.id.forget_password_back);
    	
    	et_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
		Typeface typeFace = TextTypeFace.textFont(this); 
		tv_title.setTypeface(typeFace);
		btn_getSms.setTypeface(typeFace);
		et_phone_number.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		ControlUI.backToLifeText(this, tv_back);
		ControlUI.popKey(et_phone_number);
		// The button starts non-clickable with the transparent background. The TextWatcher
		// switches it once the field has text.
		btn_getSms.setClickable(false);
		btn_getSms.setBackground(getResources().getDrawable(
				R.drawable.button_blue_background_transparent));
    	setEditText();
    	tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	btn_getSms.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View view) {
				// Removes the formatter's spaces, so "123 4567 8901" becomes "12345678901", which
				// has length 11.
				phoneNumber = et_phone_number.getText().toString().replaceAll(" ", "");
				if(phoneNumber.length()==11 && PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) 
						&& postThread.ifIntnet()) {
					// Inflated only once; later clicks reuse the same view for each new popup.
					if(customView == null) {
						customView = getLayoutInflater().inflate(R.layout.popupwindow_loadding, null, false);
					}
					//防止popupwindow重复点击，请求也只在没有等待中的请求时发送
					if(popupoWindow == null || !popupoWindow.popupWindow.isShowing()) {
						postThread.setPhoneNumber(phoneNumber);
						postThread.isexistphone();
						// A new popup anchored on the button is created for each request, and the
						// isShowing check above blocks another request while it is visible.
						popupoWindow = new PopupWindowLoadding(customView, btn_getSms);
						// Hides the soft keyboard using the button's window token.
						InputMethodManager imm = (InputMethodManager) getSystemService(
		   	                Context.INPUT_METHOD_SERVICE);
		   	    			imm.hideSoftInputFromWindow(btn_getSms.getWindowToken(), 0);
					}
				} else {
					// Only two failures show a message here: fewer than 11 characters, or a number
					// PhoneNumberUtils rejects. A longer number that passes the check, or a failed
					// ifIntnet() check, shows nothing from this branch.
					if(phoneNumber.length() < 11) {
						dialog.simpleWaring(getResources().getString(R.string.phone_number_format_is_not_correct));
					} else if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
						dialog.simpleWaring(getResources().getString(R.string.phone_number_is_not_legal));
					}
				}	
			}
		});
	} 
    private void setEditText() {
		et_phone_number.addTextChangedListener(new  TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the latest text for afterTextChanged to read during the same edit.
				cs_phone_numnner = s;
				if(s == null || s.length() == 0)
					return;
				// 按 3-4-4 格式在号码中插入空格
		        StringBuilder sb = new StringBuilder();
		        // Rebuilds the text, keeping spaces only at indexes 3 and 8 and dropping all
		        // others. Whenever the builder reaches length 4 or 9 with a non-space last, a
		        // space is inserted before that character. Typing "1234" gives "123 4", and
		        // "12345678" gives "123 4567 8".
		        for (int i = 0; i < s.length(); i++) {
		            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
		                sb.append(s.charAt(i));
		                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length()-1) != ' ') {
		                    sb.insert(sb.length()-1, ' ');
		                }
		            }
		        }
		        // The text is rewritten only when it differs. setText fires this watcher again,
		        // and the nested call finds the text already formatted, which ends the recursion.
		        if (!sb.toString().equals(s.toString())) {
		            // Cursor position: start+1 sits just after the typed character. If the new
		            // text has a space at start, typing moves one further past it and deleting
		            // moves one back; a one-character delete elsewhere also moves back one.
		            // Example: typing "4" after "123" (start 3, before 0) gives "123 4" with the
		            // cursor at 5.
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A length of 4 or 9 here means the text ends in a separator space, for example
				// after deleting back to "123 ". The trailing space is trimmed, and the nested
				// watcher call updates cs_phone_numnner, so the cursor lands at the end of "123",
				// at index 3.
				if(cs_phone_numnner.length() == 4||cs_phone_numnner.length() == 9) {
					et_phone_number.setText(s.toString().trim());
					et_phone_number.setSelection(cs_phone_numnner.length());
				}	
				// Any text enables the button with its solid background. An empty field disables
				// it and restores the transparent background, with white text in both cases.
				if(cs_phone_numnner.length() > 0) {
					btn_getSms.setClickable(true);
					btn_getSms.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background));
					btn_getSms.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					btn_getSms.setClickable(false);
					btn_getSms.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background_transparent));
					btn_getSms.setTextColor(getResources().getColor(
							R.color.white));
				} 
			}
		});
	}

}
