/*
 * Collects feedback text and submits it in the background. Typing switches the submit button
 * between its enabled and disabled looks through EditChangedListener. A click on submit fills a
 * reused PostUserInfoThread with the trimmed text and the stored phone number, starts it when
 * ifIntnet returns true, and shows a waiting hint. The result comes back as a broadcast on the
 * feedback action, which feedbackReceiver turns into a success or failure message. On success it
 * clears the text and closes the screen after one second.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity {
	public static final String TAG = FeedbackActivity.class.getSimpleName();
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_feedback_text;
	private Button btn_commit;// 提交
	private CheckListener listener;
	private PostUserInfoThread postThread;
	/** 提示对话框 */
	private DialogView dialog;

	private Typeface typeFace;
	private Handler mHandler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 注册到管理所有的Activity */
		SysApplication.getInstance().addActivity(this);
		/* 设置沉浸模式 */
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_feedback);

		initView();

		// The dialog must exist before the receiver is registered, because onReceive dismisses and
		// shows messages through it.
		dialog = new DialogView(this);

		/* 广播-接收反馈结果广播 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalvatro.mathods.ACTION_THREAD_FEEDBACK");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 不收其他应用的广播
			// The three-argument form with a flag exists only from API 33, so older versions fall
			// back to the two-argument call.
			registerReceiver(feedbackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(feedbackReceiver, intentFilter);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		/* 取消管理所有的Activity */
		SysApplication.getInstance().removeActivity(this);

		unregisterReceiver(feedbackReceiver);
	}

	// 计数与统计
	public void onResume() {
		super.onResume();
		// 计数与统计
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 计数与统计
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：实例化界面控件
	 * </p>
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.feedback_text_back);
		tv_title = (TextView) findViewById(R.id.feedback_text_title);
		et_feedback_text = (EditText) findViewById(R.id.feedback_edit_suggess);
		btn_commit = (Button) findViewById(R.id.feed_button_commit);

		typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		btn_commit.setTypeface(typeFace);
		et_feedback_text.setTypeface(typeFace);

		listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		btn_commit.setOnClickListener(listener);

		et_feedback_text.addTextChangedListener(new EditChangedListener());

		// The button starts disabled with the faded background because the field starts empty;
		// afterTextChanged switches it later.
		btn_commit.setClickable(false);
		btn_commit
				.setBackground(getResources().getDrawable(
						R.drawable.button_blue_background_transparent));

		ControlUI.popKey(et_feedback_text);
		/* 设置返回按钮的位置 */
		ControlUI.backToLifeText(this, tv_back);
	}

	/**
	 * 
	 * <p>
	 * 类介绍：点击、事件监听
	 * </p>
	 * 
	 */
	class CheckListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback_text_back:
				finish();
				break;
			case R.id.feed_button_commit:
				// The thread object is created on the first submit and then reused; each submit
				// overwrites its content and phone number before feedback() runs.
				if (postThread == null) {
					postThread = new PostUserInfoThread(FeedbackActivity.this);
				}

				/* 获取输入的反馈信息 */
				postThread.setContent(et_feedback_text.getText().toString()
						.trim());
				postThread.setPhoneNumber(SharedPreferencesUse.getInstance(
						FeedbackActivity.this).getInfo("phone_number"));

				// When ifIntnet returns false, nothing is sent and no waiting hint is shown.
				if (postThread.ifIntnet()) {
					postThread.feedback();
					dialog.simpleHint("正在提交反馈...");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 类介绍：文字改变监听器
	 * </p>
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Holds the sequence passed in before the change; afterTextChanged decides from this
			// reference, not from its own argument.
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// Non-empty text makes the button clickable, with white text and the solid background.
			// Empty text restores the faded background and turns clicks off.
			if (temp != null && temp.length() > 0) {
				btn_commit.setClickable(true);
				btn_commit.setTextColor(getResources()
						.getColor(R.color.white));
				btn_commit.setBackground(getResources().getDrawable(
						R.drawable.button_blue_background));
			} else {
				btn_commit
						.setBackground(getResources().getDrawable(
								R.drawable.button_blue_background_transparent));
				btn_commit.setClickable(false);
			}
		}

	}

	/** 接收反馈提交结果的广播 */
	private final BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.zalvatro.mathods.ACTION_THREAD_FEEDBACK".equals(action)) {
				String isSuccest = intent.getStringExtra("feedback_state");
				// The waiting hint from the submit click is closed before either result message
				// appears.
				dialog.dismissHintDilaog();
				/* 判断是否提交成功 */
				if (isSuccest.equals("return_value_is_0")) {
					dialog.simpleWaring("提交成功");
					et_feedback_text.setText("");
					// The screen closes 1000 ms after the success message is shown.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1 * 1000);
				} else {
					dialog.simpleWaring("提交失败");
				}
			}
		}
	};
}
