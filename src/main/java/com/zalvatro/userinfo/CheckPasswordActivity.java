/*
 * Asks for the current password before letting the user set a new one. initView binds the views,
 * attaches one CheckListener to Back and Next, and installs a TextWatcher that enables Next only
 * while the field holds text. next() accepts an entry that is 4 to 18 characters long, passes
 * EditTextEnterTerm.isEnglishStr and equals the value stored under "password" in
 * SharedPreferencesUse. On a match it opens SetPasswordActivity for a result, and onActivityResult
 * closes this screen when that request returns. Any other entry only shows a warning through the
 * DialogView created in onCreate.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.EditTextEnterTerm;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

/**
 * 输入修改密码界面
 */
public class CheckPasswordActivity extends Activity{
	/** 同一个包下面不同Activity的区分*/
	public static final String TAG = CheckPasswordActivity.class.getSimpleName();
	/** 设置密码的请求码*/
	public static final int SET_PASSWORD_REQUEST = 9;
	private TextView tv_back,tv_title;
	private TextView tv_next;
	private EditText et_password;
	/**
	 * Holds the latest text passed to onTextChanged. afterTextChanged reads it, and runs after
	 * onTextChanged for the same edit, so the value is set by the time it is read.
	 */
	private CharSequence cs_password = null;
	/**
	 * Holds the last value read by next(), which overwrites it on every attempt.
	 */
	private String password;
	private DialogView dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity registers with SysApplication here and removes itself in onDestroy, so the
		// two calls stay paired for the activity's lifetime.
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_check_password);
		initView();
		// The dialog is created after initView. Only next() uses it, and next() runs on user
		// input.
		dialog = new DialogView(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** umeng 统计页面进入和退出事件*/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field on stop also fires the TextWatcher, so Next is disabled again when
		// the user comes back.
		et_password.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	/** 请求设置密码后退出页面*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so both a completed and a cancelled SetPasswordActivity
		// close this screen.
		if(requestCode == SET_PASSWORD_REQUEST) {
			finish();
		}
	}

	/**@category 页面初始化*/
	private void initView() {
		Typeface typeFace = TextTypeFace.textFont(this); 
		tv_title = (TextView) findViewById(R.id.check_password_text_title);
		et_password = (EditText) findViewById(R.id.check_password_edit_password);
		tv_next = (Button) findViewById(R.id.check_password_button_next);
		tv_back = (TextView) findViewById(R.id.check_password_text_back);
		
		tv_next.setTypeface(typeFace);
		et_password.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_back.setTypeface(typeFace);
		CheckListener listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		tv_next.setOnClickListener(listener);
		// Next starts disabled and semi-transparent. The TextWatcher enables it only while the
		// field has text. Set after setOnClickListener, which makes a view clickable again.
		tv_next.setClickable(false);
		ControlUI.backToLifeText(this, tv_back);
		ControlUI.popKey(et_password);
		setEditText();
		tv_next.setBackground(getResources().getDrawable(
				R.drawable.button_blue_background_transparent));
	}
	
	private void setEditText() {
		// Any editor action, such as the keyboard's done key, runs the same check as Next.
		// Returning true consumes the event.
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionid,
					KeyEvent arg2) {
				next();
				return true;
			}
			
		});
		et_password.addTextChangedListener(new  TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cs_password = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: deleting the last character leaves length 0, so Next becomes
				// non-clickable and switches to the transparent background. The text stays white
				// in both branches.
				if(cs_password.length() > 0) {
					tv_next.setClickable(true);
					tv_next.setBackground(getResources().getDrawable(
									R.drawable.button_blue_background));
					tv_next.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					tv_next.setClickable(false);
					tv_next.setTextColor(getResources().getColor(
							R.color.white));
					tv_next.setBackground(getResources().getDrawable(
							R.drawable.button_blue_background_transparent));
				}
			}
		});
	}
	
	private void next () {
		password = et_password.getText().toString();
		// Accepted lengths are 4 to 18 inclusive. For example, "abcd" passes, while "abc" or a
		// 19-character entry goes to the warning in the outer else.
		if(password.length() >= 4 && password.length() <= 18) {
			String oldpassword = SharedPreferencesUse.getInstance(this)
					.getInfo("password");
			if(!EditTextEnterTerm.isEnglishStr(password)) {
				dialog.simpleWaring(getString(R.string.please_enter_correct_password));
				
			} else {
				// A plain string comparison with the stored value. A match opens
				// SetPasswordActivity with SET_PASSWORD_REQUEST, so onActivityResult can recognise
				// the return.
				if(oldpassword.equals(password)) {
					Intent intent = new Intent();
					intent.setClass(this, SetPasswordActivity.class);
					// The "Activity" extra carries this class's TAG to SetPasswordActivity.
					intent.putExtra("Activity", TAG);
					startActivityForResult(intent, SET_PASSWORD_REQUEST);
					
				} else {
					dialog.simpleWaring(getResources().getString(R.string.please_enter_the_correct_password));
				}
			}
		} else {
			if(password.length() >= 4 && password.length() <= 18) {
				if(!password.equals(password)) {
					dialog.simpleWaring(getResources().getString(R.string.please_enter_correct_password));
				} else {
					dialog.simpleWaring(getResources().getString(R.string.please_enter_password));
				}
			} else {
				// Shown for any entry outside the 4 to 18 character range.
				dialog.simpleWaring(getResources().getString(R.string.please_enter_the_correct_password));
			}
		}
	}
	/**
	 * One listener serves both views and dispatches on the clicked view's id: Back closes the
	 * screen and Next runs next().
	 */
	class CheckListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_password_text_back:
				finish();
               break;
            case R.id.check_password_button_next:
            	next();
                break;
			}
		}
	}
}
