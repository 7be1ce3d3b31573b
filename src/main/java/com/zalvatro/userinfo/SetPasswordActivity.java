/*
 * Sets a new password in one of three modes, chosen by the "Activity" extra against the
 * UserRegActivity, ForgetPasswordActivity and CheckPasswordActivity tags. complete() validates the
 * input, shows a loading popup and asks the shared PostUserInfoThread to modify the password.
 * Results come back as broadcasts to restPasswordReceiver, which is registered in onCreate and
 * unregistered in onDestroy. A successful change makes registration and forgot-password modes log
 * in with the new password, while check mode saves it and finishes. A bound-device broadcast sends
 * the user to the unbound or bound device screen and exits the tracked activities.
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
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.EditTextEnterTerm;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.zalvatro.use.BoundMoreDeviceActivity;
import com.zalvatro.use.UnBoundDeviceActivity;
import com.umeng.analytics.MobclickAgent;

/*重置密码页*/

public class SetPasswordActivity extends Activity{
	
	/**
	 * Passed to postThread.setActivty and appended to the modify-password and create-user action
	 * names that the receiver matches.
	 */
	public static final String TAG = SetPasswordActivity.class.getSimpleName();
	private String phoneNumber;
	private String newpassword;
	private String oldpassword;
	private String activity;
	/**
	 * Flips on every eye-button tap; while true, the next tap applies password masking.
	 */
	private boolean isShow = true;
	private Button btn_complete;
	private TextView tv_title;
	private TextView tv_back;
	private ImageButton ib_see_password;
	private EditText et_password;
	private SharedPreferencesUse shareUse;
	private PopupWindowLoadding popupoWindow;
	private View customView;
	/**
	 * Last text passed to onTextChanged, read by afterTextChanged to enable or disable the
	 * complete button.
	 */
	private CharSequence cs_password = null;
	private DialogView dialog;
	private PostUserInfoThread postThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		shareUse = SharedPreferencesUse.getInstance(this);
		setContentView(R.layout.activity_reset_password);
		initView();
		intentInfo();
		dialog = new DialogView(this);
		postThread = PostUserInfoThread.getInstance(this);
		postThread.setActivty(TAG);
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 不收其他应用的广播
			registerReceiver(restPasswordReceiver, postThread.makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(restPasswordReceiver, postThread.makeIntentFilter());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-applies this screen's tag on every resume, not only in onCreate.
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
		// Clearing the field fires the text watcher, which makes the complete button unclickable
		// again.
		et_password.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
        unregisterReceiver(restPasswordReceiver);
	}
	
	private final BroadcastReceiver restPasswordReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // "return_value_is_1" means the reset failed and shows a warning. "return_value_is_0"
            // goes to resetSuccess while the loading popup stays open, and any other value shows a
            // system error.
            if (("com.zalvatro.mathods.ACTION_THREAD_MODIFY_PASSWORD"+TAG).equals(action)) {
            	String res = intent.getStringExtra("modify_password_state");
            	if(res.equals("return_value_is_1")){
	            	popupoWindow.closeLoadding();
	            	Log.i(TAG,"重置失败");
					dialog.simpleWaring(getResources().getString(R.string.reset_password_waring));
            	}else if(res.equals("return_value_is_0")){
					Log.i(TAG,"重置密码成功");
					resetSuccess();
            	}else{
	            	popupoWindow.closeLoadding();
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
            }else if (("com.zalvatro.mathods.ACTION_THREAD_CREATE_USER"+TAG).equals(action)) {              
                // The loading popup is closed in every outcome. On success the returned id, phone
                // number and new password are saved.
                String loginState = intent.getStringExtra("login_state");
                popupoWindow.closeLoadding();
            	if(loginState.equals("return_value_is_0")){
					String id = intent.getStringExtra("return_id_value");
					Log.i(TAG,"广播接收到登录成功返回的id= "+id);
					shareUse.saveData("id", id);
					shareUse.saveData("phone_number", phoneNumber);
					shareUse.saveData("password", newpassword);
            	}else if(loginState.equals("return_value_is_1")){
					dialog.simpleWaring(getResources().getString(R.string.login_waring));
				}else{  
					dialog.simpleWaring(getResources().getString(R.string.system_error));
				}
            }else if("com.zalvatro.mathods.ACTION_THREAD_GET_BOUND_DEVICE".equals(action)){
            	loginSuccess();
				if(new DeviceInfo().getDeviceNameList(shareUse).size() == 0){
					IntentMethod.exeIntentNoParam(SetPasswordActivity.this, UnBoundDeviceActivity.class);
				}else{ 
					IntentMethod.exeIntentNoParam(SetPasswordActivity.this, BoundMoreDeviceActivity.class);
				}
				shareUse.saveData("phone_number", phoneNumber);
				MobclickAgent.onKillProcess(SetPasswordActivity.this);
				SysApplication.getInstance().exit();								
            }
        }
	};
	
	/**
	 * Registration and forgot-password modes log in with the new credentials. Check-password mode
	 * only saves the password locally, shows a toast and returns.
	 */
	private void resetSuccess() {
		if(activity.equals(UserRegActivity.TAG)){
			postThread.setPassword(newpassword);
			postThread.setPhoneNumber(phoneNumber);
			postThread.login();
		}else if(activity.equals(CheckPasswordActivity.TAG)){
			popupoWindow.closeLoadding();
			CustomToast.ShowBottom(SetPasswordActivity.this, "重置密码成功");
			shareUse.saveData("password", newpassword);
			finish();
		}else if(activity.equals(ForgetPasswordActivity.TAG)){
			postThread.setPassword(newpassword);
			postThread.setPhoneNumber(phoneNumber);
			postThread.login();
		}
	}
	
	private void loginSuccess(){
		popupoWindow.closeLoadding();
		postThread.setPhoneNumber(phoneNumber);
		postThread.getUser();      
	}
	
	/**
	 * Must run after initView because it sets tv_title. Registration mode takes the phone from the
	 * intent, while the other two modes read the phone and old password from preferences.
	 */
	private void intentInfo(){
		activity = getIntent().getStringExtra("Activity");
		if(activity.equals(UserRegActivity.TAG)){
			phoneNumber = getIntent().getStringExtra("phone_number");
			tv_title.setText(getResources().getString(R.string.set_password));
		}else if(activity.equals(CheckPasswordActivity.TAG)||activity.equals(ForgetPasswordActivity.TAG)){
			oldpassword = shareUse.getInfo("password");
			phoneNumber = shareUse.getInfo("phone_number");
		}
		
	}
	
	private void initView(){
		et_password = (EditText) findViewById(R.id.reset_password_edit_password);
		btn_complete = (Button) findViewById(R.id.reset_password_button_complete);
		tv_title = (TextView) findViewById(R.id.reset_password_text_title);
		tv_back = (TextView) findViewById(R.id.reset_password_back);
		ib_see_password = (ImageButton) findViewById(R.id.reset_password_button_see_edit_text);
		CheckListener lis = new CheckListener();
		tv_back.setOnClickListener(lis);
		btn_complete.setOnClickListener(lis);
		ib_see_password.setOnClickListener(lis);
		Typeface tf = TextTypeFace.textFont(this);
		btn_complete.setTypeface(tf);
		et_password.setTypeface(tf);
		tv_title.setTypeface(tf);
		tv_back.setTypeface(tf);
		ControlUI.backToLifeText(this, tv_back);
		ControlUI.popKey(et_password);
		// The complete button starts unclickable and transparent until the text watcher sees at
		// least one character.
		btn_complete.setClickable(false);
		btn_complete.setBackground(getResources().getDrawable(R.drawable.button_blue_background_transparent));
		setEditText();
	}
	
	 private void setEditText(){
	    	// Any editor action, such as the keyboard's action key, submits the form and consumes
	    	// the event.
	    	et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView arg0, int action,
						KeyEvent arg2) {
					complete();
					return true;
				}
			});
		    et_password.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
                cs_password = s;
            }
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void afterTextChanged(Editable s) {
				// Typing one character enables the button with the solid background; deleting back
				// to empty disables it again.
				if (cs_password.length() > 0) {
					btn_complete.setClickable(true);
					btn_complete.setTextColor(getResources().getColor(R.color.white));
					btn_complete.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
				} else {
					btn_complete.setClickable(false);
					btn_complete.setBackground(getResources().getDrawable(R.drawable.button_blue_background_transparent));
					btn_complete.setTextColor(getResources().getColor(R.color.white));
				}
			}

		});
	}
	
	/**
	 * The inflated layout is reused. A new popup is created and the keyboard hidden only when no
	 * popup is showing, so repeated submits do not stack popups.
	 */
	@SuppressLint("InflateParams")private void openLoadding(View view){
		if(customView==null){
			customView=getLayoutInflater().inflate(R.layout.popupwindow_loadding, null,false);
		}
		if(popupoWindow==null || !popupoWindow.popupWindow.isShowing()){
			popupoWindow=new PopupWindowLoadding(customView,view);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			//关闭键盘
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	private void complete() {
		newpassword = et_password.getText().toString();
		// The checks run in order: first EditTextEnterTerm.isEnglishStr, then length. A
		// 20-character string that passes the first check gets the 4–18 warning.
		if (!EditTextEnterTerm.isEnglishStr(newpassword)) {
			dialog.simpleWaring(getString(R.string.please_enter_correct_password));
		}else if(newpassword.length() < 4 || newpassword.length() >18){
			dialog.simpleWaring(getString(R.string.please_enter_the_4_18_password));
		}else if(newpassword.length() >= 4 && newpassword.length() <= 18 &&
				  EditTextEnterTerm.isEnglishStr(newpassword)){
			// The request is sent only when postThread.ifIntnet() returns true; otherwise the tap
			// does nothing further here.
			if(postThread.ifIntnet()){
				openLoadding(btn_complete);
				postThread.setPhoneNumber(phoneNumber);
				postThread.setPassword(newpassword);
				if(activity.equals(UserRegActivity.TAG)){
					postThread.setOldPassword(shareUse.getInfo("password"));//注册时的随机初始密码
				}else if(activity.equals(ForgetPasswordActivity.TAG) || activity.equals(CheckPasswordActivity.TAG)){
					postThread.setOldPassword(oldpassword);
				}
				// The phone number, new password and old password must all be set on postThread
				// before this call.
				postThread.modifyPassword();
			}
		}
	}
	
	class CheckListener implements View.OnClickListener{
		public void onClick(View v){
			switch(v.getId()){
				case R.id.reset_password_back:
					finish();
					break;
				case R.id.reset_password_button_see_edit_text:
					// The masking state and eye icon change together, and then isShow is inverted.
					if (isShow){
						et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						ib_see_password.setImageResource(R.drawable.icon_close_eyes);
					} else{
						et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						ib_see_password.setImageResource(R.drawable.icon_open_eyes);
					}
					isShow = !isShow;
					// Changing the transformation method would otherwise leave the cursor
					// elsewhere, so the selection is moved to the end of the text.
					CharSequence charSequence = et_password.getText();
					if (charSequence instanceof Spannable){
						Spannable spanText = (Spannable) charSequence;
						Selection.setSelection(spanText, charSequence.length());
					}
					break;
				case R.id.reset_password_button_complete:
					complete();
					break;
			}
		}
	}

}
