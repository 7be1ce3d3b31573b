/*
 * Registration screen that takes a mobile number, checks it through the shared PostUserInfoThread
 * and walks a chain of broadcasts to reach SMS verification. A valid click asks whether the number
 * exists. If it does not, the receiver creates a random password and calls createUser. On success
 * it stores the returned id and calls sendCheckCode. When the code is sent,
 * VerificationSMSActivity opens with the number. A loading popup covers the chain and is closed on
 * each failure. A text watcher groups the digits as 3-4-4 with spaces and enables the button once
 * any text exists.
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
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.zalvatro.methods.PhoneNumberFormat;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 说明:注册的活动
 */
public class UserRegActivity extends Activity {
    /**
     * Used for logging, appended to every action string the receiver matches, passed to setActivty
     * and sent as the "Activity" extra to the verification screen.
     */
    public static final String TAG = UserRegActivity.class.getSimpleName();
    /**
     * Null until the first valid click; while it is showing, further register clicks send no new
     * request.
     */
    private PopupWindowLoadding popupoWindow;//提示正在加载信息
    private PostUserInfoThread postThread;//后台注册
    /**
     * Inflated once on the first valid click and reused by every later popup.
     */
    private View customView;//自定义布局

    private Button btn_reg;//注册
    private EditText et_phone_number;//电话号码

    private TextView tv_back;//返回
    private TextView tv_title;//标题
    private TextView tv_agree;//同意协议
    private TextView tv_go_login;//已经有密码去登录
    private Typeface typeFace;//字体

    private DialogView dialog;

    /**
     * Last text seen by onTextChanged, read afterwards by afterTextChanged to decide trimming and
     * the button state.
     */
    private CharSequence cs_phone_numnner = null;
    /**
     * Set on each register click with spaces removed; later steps of the broadcast chain reuse it,
     * so it must hold the number the chain started with.
     */
    private String phoneNumber;//手机号码

    //注册广播接收器
    private final BroadcastReceiver resReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("com.zalvatro.mathods.ACTION_THREAD_IS_EXIST_PHONE" + TAG).equals(action)) {
                Log.i(TAG, "广播接收注册状态信息");
                String res = intent.getStringExtra("is_exist_phone_state");
                if (res.equals("return_value_is_1")) { //1已经注册
                    dialog.simpleWaring(getResources().getString(R.string.phone_number_was_reg));
                    popupoWindow.closeLoadding();
                    Log.i(TAG, "广播接收电话号码已经注册");
                } else if (res.equals("return_value_is_0")) {//0没注册
                    Log.i(TAG, "广播接收电话号码没注册");
                    //发送注册信息
                    //每个账号一个随机的初始密码，设置密码时用作旧密码
                    String password = new BigInteger(64, new SecureRandom()).toString(36);
                    SharedPreferencesUse.getInstance(UserRegActivity.this).saveData("password", password);
                    postThread.setPassword(password);
                    postThread.setPhoneNumber(phoneNumber);
                    // The popup stays open; the next result arrives as the create-user action.
                    postThread.createUser();
                } else {//其他系统错误
                    popupoWindow.closeLoadding();
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                }
            } else if (("com.zalvatro.mathods.ACTION_THREAD_SEND_CHECK_CODE" + TAG).equals(action)) {
                String res = intent.getStringExtra("send_check_code_state");
                // Closed here for every result, since this is the last step of the chain.
                popupoWindow.closeLoadding();
                if (res.equals("return_value_is_0")) {
                    Log.i(TAG, "广播接收到手机已经获取到验证码");
                    IntentMethod.exeIntentTwoParam(UserRegActivity.this, VerificationSMSActivity.class, "phone_number", phoneNumber, "Activity", TAG);
                } else if (res.equals("return_value_is_1")) {
                    // Codes 1, 2, 3 and any other value all show the same system error.
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                } else if (res.equals("return_value_is_2")) {
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                } else if (res.equals("return_value_is_3")) {
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                } else {
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                }
            } else if (("com.zalvatro.mathods.ACTION_THREAD_CREATE_USER" + TAG).equals(action)) {
                String res = intent.getStringExtra("create_state");
                if (res.equals("return_value_is_0")) {//0注册成功，发送手机验证码
                    // The id is kept under the key "id" before the code is requested.
                    String id = intent.getStringExtra("return_id_value");
                    SharedPreferencesUse.getInstance(UserRegActivity.this).saveData("id", id);
                    Log.i(TAG, "创建非激活用户成功，返回的id=" + id);
                    //发送验证码
                    postThread.setPhoneNumber(phoneNumber);
                    // The popup stays open until the send-check-code action arrives.
                    postThread.sendCheckCode();
                } else if (res.equals("return_value_is_1")) {//1用户已经注册
                    popupoWindow.closeLoadding();
                    dialog.simpleWaring(getResources().getString(R.string.phone_number_was_reg));
                } else {//其他系统错误
                    popupoWindow.closeLoadding();
                    dialog.simpleWaring(getResources().getString(R.string.system_error));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//添加Activity
        ControlUI.setUiTheme(this, getWindow());//设置UI效果
        setContentView(R.layout.activity_user_reg);

        dialog = new DialogView(this);//实例化弹出框

        //实例化后台注册
        postThread = PostUserInfoThread.getInstance(this);
        postThread.setActivty(TAG);
        // RECEIVER_NOT_EXPORTED is a flag from API 33 (TIRAMISU) onward, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//注册广播接收器，不收其他应用的广播
            registerReceiver(resReceiver, postThread.makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resReceiver, postThread.makeIntentFilter());//注册广播接收器
        }

        initView();//初始化控件
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Clearing the field runs the text watcher, which also disables the register button.
        et_phone_number.setText("");//清空手机号码
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "生命周期------->onDestroy");
        postThread = null;//销毁后台检测用户对象
        if (popupoWindow != null) {
            popupoWindow.closeLoadding();//关闭提示的弹出窗口
        }

        SysApplication.getInstance().removeActivity(this);//移除窗口
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(resReceiver);//注销广播接收器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 71 closes this screen, whatever the resultCode.
        if (requestCode == 71) {
            finish();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.user_reg_text_title);
        et_phone_number = (EditText) findViewById(R.id.user_reg_edit_text_phone_number);
        tv_agree = (TextView) findViewById(R.id.user_reg_text_agree_protocol);
        tv_go_login = (TextView) findViewById(R.id.user_reg_text_go_to_login);
        btn_reg = (Button) findViewById(R.id.user_reg_button_reg);
        tv_back = (TextView) findViewById(R.id.user_reg_button_back);

        et_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);//输入类型为电话号码

        tv_agree.setText(getClickableSpan());//设置可点击
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        typeFace = TextTypeFace.textFont(this);
        et_phone_number.setTypeface(typeFace);
        btn_reg.setTypeface(typeFace);
        tv_title.setTypeface(typeFace);
        tv_agree.setTypeface(typeFace);
        tv_back.setTypeface(typeFace);
        tv_go_login.setTypeface(typeFace);

        //设置监听器
        CheckListener listener = new CheckListener();
        btn_reg.setOnClickListener(listener);
        tv_back.setOnClickListener(listener);
        tv_go_login.setOnClickListener(listener);


        ControlUI.backToLifeText(this, tv_back);
        //设置注册按钮不可用状态
        btn_reg.setClickable(false);
        btn_reg.setBackground(getResources().getDrawable(R.drawable.button_blue_background_transparent));

        setEditText();//手机号码输入过程处理
    }

    /**
     * 同意协议
     */
    private SpannableString getClickableSpan() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMethod.exeIntentNoParam(UserRegActivity.this, ProtocolActivity.class);
            }
        };
        SpannableString spanableInfo = new SpannableString(getResources().getString(R.string.reg_agree));
        // The link runs from character 17 to the end of reg_agree, so that string must be at least
        // 17 characters long or setSpan throws.
        int start = 17;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //set clickable span
        return spanableInfo;
    }

    /**
     * Lets a plain click listener act as a clickable span; LinkMovementMethod on tv_agree routes
     * touches on the span to it.
     */
    class Clickable extends ClickableSpan implements
            View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }

    /**
     * 设置注册输入文字
     */
    private void setEditText() {
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cs_phone_numnner = s;
                if (s != null && s.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    // Spaces are dropped except at indexes 3 and 8, and a space is inserted before
                    // the fourth and ninth kept characters. For example, typing a fourth digit
                    // gives "1381", which becomes "138 1".
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    // setText below runs this watcher again, but on the second pass the text is
                    // already formatted, so this test fails and the recursion stops.
                    if (!sb.toString().equals(s.toString())) {
                        // The cursor goes after the changed character and skips an inserted space.
                        // For "138 1" the insert has start 3 and before 0, and sb.charAt(3) is a
                        // space, so the index goes from 4 to 5, just after the new digit.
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
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A formatted length of 4 or 9 means the text ends in a group space, for example
                // "138 " after the digit past it is deleted; trimming removes that space.
                if (cs_phone_numnner.length() == 4 || cs_phone_numnner.length() == 9) {
                    et_phone_number.setText(s.toString().trim());
                    et_phone_number.setSelection(cs_phone_numnner.length());
                }

                // Only emptiness is checked here; the number's length and format are checked on
                // click.
                if (cs_phone_numnner.length() > 0) {//设置按钮颜色
                    btn_reg.setClickable(true);
                    btn_reg.setBackground(getResources().getDrawable(R.drawable.button_blue_background));
                    btn_reg.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_reg.setClickable(false);
                    btn_reg.setBackground(getResources().getDrawable(R.drawable.button_blue_background_transparent));
                    btn_reg.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * 按钮监听器
     */
    class CheckListener implements View.OnClickListener {
        @SuppressLint("InflateParams")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_reg_button_reg:
                    // For example, "138 0013 8000" becomes the 11 digits "13800138000".
                    phoneNumber = et_phone_number.getText().toString().replaceAll(" ", "");
                    //正在加载时不重复发送请求
                    if (phoneNumber.length() == 11 && PhoneNumberFormat.isMobileNO(phoneNumber)
                            && (popupoWindow == null || !popupoWindow.popupWindow.isShowing()) && postThread.ifIntnet()) {
                        postThread.setPhoneNumber(phoneNumber);
                        // Starts the chain; the answer comes back to resReceiver as the
                        // exist-phone action.
                        postThread.isexistphone();


                        if (customView == null) {
                            customView = getLayoutInflater().inflate(R.layout.popupwindow_loadding, null, false);
                        }
                        // The outer test already ensures any existing popup is not showing, so a
                        // new popup is built on every accepted click.
                        if (popupoWindow != null) {
                            if (!popupoWindow.popupWindow.isShowing()) {
                                popupoWindow = new PopupWindowLoadding(customView, btn_reg);
                                // Hides the soft keyboard so it does not cover the loading popup.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(btn_reg.getWindowToken(), 0);
                            }
                        } else {
                            popupoWindow = new PopupWindowLoadding(customView, btn_reg);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(btn_reg.getWindowToken(), 0);
                        }
                    } else {
                        if (phoneNumber.length() != 11) {
                            dialog.simpleWaring(getResources().getString(R.string.phone_number_format_is_not_correct));
                        } else if (phoneNumber.length() > 0 && phoneNumber.length() <= 11) {
                            if (!PhoneNumberFormat.isMobileNO(phoneNumber)) {
                                dialog.simpleWaring(getResources().getString(R.string.phone_number_is_not_legal));
                            }
                        }
                    }
                    break;
                case R.id.user_reg_button_back:
                    UserRegActivity.this.finish();
                    break;
                case R.id.user_reg_text_go_to_login:
                    // Opens the login screen and closes this one.
                    IntentMethod.exeIntentNoParam(UserRegActivity.this, UserLoginActivity.class);
                    UserRegActivity.this.finish();
                    break;
            }
        }
    }


}
