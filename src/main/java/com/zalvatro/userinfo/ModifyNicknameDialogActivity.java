/*
 * Shows a dialog-style editor for either a device name keyed by BLE address or the user's
 * nickname, chosen by comparing the "Activity" intent extra with ChangeDeviceNameActivity.TAG.
 * initView fills the field with the stored value from SharedPreferencesUse and sets the character
 * limit. After that, mTextWatcher keeps the remaining-character hint current: 10 for device names,
 * 15 for nicknames. The confirm listener rejects empty text and otherwise saves to the store for
 * the current mode, then finishes. Cancel just finishes. The activity is added to SysApplication
 * in onCreate and removed in onDestroy.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.use.ChangeDeviceNameActivity;
import com.umeng.analytics.MobclickAgent;

/*修改昵称对话框的Activity*/

public class ModifyNicknameDialogActivity extends Activity{

	private TextView tv_title;
	private TextView tv_hint;
	private TextView tv_comfirm;
	private TextView tv_cancel;
	private TextView tv_remind;
	private EditText  et_nickname;
	private SharedPreferencesUse shareUse;
	private Typeface typeFace;
	/**
	 * Holds the stored device name during setup, then is overwritten with the field's text on
	 * every button click.
	 */
	private String nickname;
	/**
	 * Set only in device-name mode; it is the key for both reading and saving the device name.
	 */
	private String bleAddress;
	/**
	 * Tag of the calling screen; every mode branch in this class compares against it.
	 */
	private String activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// A tap outside the dialog window closes it without saving anything.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.modify_nickname_dialog);
		shareUse = SharedPreferencesUse.getInstance(this);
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

	private void initView() {
		tv_title=(TextView)findViewById(R.id.modify_niackname_dialog_text_title);
		tv_hint=(TextView)findViewById(R.id.modify_niackname_dialog_text_hint);
		tv_comfirm=(TextView)findViewById(R.id.modify_niackname_dialog_negativeButton);
		tv_cancel=(TextView)findViewById(R.id.modify_niackname_dialog_positiveButton);
		et_nickname=(EditText)findViewById(R.id.modify_niackname_dialog_edit);
		tv_remind=(TextView)findViewById(R.id.modify_niackname_dialog_remind_edit);
		typeFace=TextTypeFace.textFont(this);
		tv_title.setTypeface(typeFace);
		tv_hint.setTypeface(typeFace);
		tv_remind.setTypeface(typeFace);
		tv_cancel.setTypeface(typeFace);
		tv_comfirm.setTypeface(typeFace);
		et_nickname.setTypeface(typeFace);
		Checklistener lis = new Checklistener();
		tv_comfirm.setOnClickListener(lis);
		tv_cancel.setOnClickListener(lis);
		
		Intent intent = getIntent();
		activity = intent.getStringExtra("Activity");
		// The mode is decided once here and checked again in the click listener and the text
		// watcher.
		if(activity.equals(ChangeDeviceNameActivity.TAG)){
			bleAddress = intent.getStringExtra("BleAddress");
			nickname = shareUse.getdeviceName(bleAddress);
			// Prefill and the count hint happen only for a non-empty stored name. For example, a
			// 4-character name shows 10-4=6 characters remaining.
			if(nickname!=null && !nickname.equals("")){
				et_nickname.setText(nickname);
				et_nickname.setSelection(nickname.length());
				tv_remind.setText("还剩"+(10-nickname.length())+"个字符");
			}
			// The 10-character cap means the 10-minus-length hint never goes below zero in device
			// mode.
			InputFilter[] filters = {new InputFilter.LengthFilter(10)};
			et_nickname.setFilters(filters);
		}else{
			// In nickname mode the hint line is hidden and the count base is 15; a 5-character
			// nickname shows 15-5=10 remaining.
			tv_title.setText(getResources().getString(R.string.changeNickname));
			String nick_name = shareUse.getInfo("nick_name");
			et_nickname.setText(nick_name);
			et_nickname.setSelection(nick_name.length());
			tv_hint.setVisibility(View.GONE);
			tv_remind.setText("还剩"+(15-nick_name.length())+"个字符");
		}
		
		et_nickname.addTextChangedListener(mTextWatcher);
	}
	
	class Checklistener implements View.OnClickListener{

		public void onClick(View v) {
			// The text is read on every click, but only the confirm branch uses it.
			nickname = et_nickname.getText().toString();
			switch(v.getId()){
			case R.id.modify_niackname_dialog_negativeButton:
				// On empty input the reminder turns red with a mode-specific message, and the
				// dialog stays open.
				if(nickname.length()==0){
					tv_remind.setTextColor(getResources().getColor(R.color.red));
	    			if(activity.equals(ChangeDeviceNameActivity.TAG)){
	    				tv_remind.setText("设备名称不能为空");
	    			}else{
	    				tv_remind.setText("昵称不能为空");
	    			}
				}
				else{
					if(activity.equals(ChangeDeviceNameActivity.TAG)){
						shareUse.saveDeviceName(bleAddress, nickname);
					}else{
						shareUse.saveData("nick_name", nickname);
					}
	    			finish();
					overridePendingTransition(R.anim.anim_transition_out, R.anim.anim_transition_out);
				}
				break;
			case R.id.modify_niackname_dialog_positiveButton:
				finish();
				overridePendingTransition(R.anim.anim_transition_out, R.anim.anim_transition_out);
				break;
			}
		}
	}
	
	/**
	 * onTextChanged stores the new text in temp, and afterTextChanged, which Android calls after
	 * it, reads temp's length to refresh the reminder.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The same 10/15 split as in initView keeps the live count consistent with the initial
			// one.
			if (activity.equals(ChangeDeviceNameActivity.TAG)) {
				tv_remind.setText("还剩" + (10 - temp.length()) + "个字符");
			} else {
				tv_remind.setText("还剩" + (15 - temp.length()) + "个字符");
			}
		}

	};
	
}
