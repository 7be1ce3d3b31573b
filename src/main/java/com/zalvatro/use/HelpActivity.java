/*
 * Help page with five questions and five answers. onCreate themes the window before it inflates
 * the layout. initView then loads one typeface, applies it to the ten question and answer texts
 * and the title, positions the back text and makes it close the screen. Unlike ContactUsActivity,
 * it does not register with SysApplication, but the analytics agent still records each resume and
 * pause.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity {
	/**
	 * Each question view pairs with the answer view of the same number below it; the code sets
	 * only their typeface, never their text.
	 */
	private TextView questionsOne;

	private TextView questionsTwo;

	private TextView questionsThree;

	private TextView questionsFour;

	private TextView questionsFive;

	private TextView questionsAnswerOne;

	private TextView questionsAnswerTwo;

	private TextView questionsAnswerThree;

	private TextView questionsAnswerFour;

	private TextView questionsAnswerFive;

	private TextView tv_title;
	private TextView tv_back;

	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置沉浸模式 */
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_help);

		initView();
	}

	public void onResume() {
		super.onResume();
		/* 友盟计数与统计 */
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		/* 友盟计数与统计 */
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：实例化控件对象
	 * </p>
	 */
	private void initView() {
		// The typeface is loaded first because all ten content views use it right after lookup.
		typeFace = TextTypeFace.textFont(this);
		questionsOne = (TextView) findViewById(R.id.help_content_questions_one);
		questionsTwo = (TextView) findViewById(R.id.help_content_questions_two);
		questionsThree = (TextView) findViewById(R.id.help_content_questions_three);
		questionsFour = (TextView) findViewById(R.id.help_content_questions_four);
		questionsFive = (TextView) findViewById(R.id.help_content_questions_five);
		questionsAnswerOne = (TextView) findViewById(R.id.help_content_answer_questions_one);
		questionsAnswerTwo = (TextView) findViewById(R.id.help_content_answer_questions_two);
		questionsAnswerThree = (TextView) findViewById(R.id.help_content_answer_questions_three);
		questionsAnswerFour = (TextView) findViewById(R.id.help_content_answer_questions_four);
		questionsAnswerFive = (TextView) findViewById(R.id.help_content_answer_questions_five);
		questionsOne.setTypeface(typeFace);
		questionsTwo.setTypeface(typeFace);
		questionsThree.setTypeface(typeFace);
		questionsFour.setTypeface(typeFace);
		questionsFive.setTypeface(typeFace);
		questionsAnswerOne.setTypeface(typeFace);
		questionsAnswerTwo.setTypeface(typeFace);
		questionsAnswerThree.setTypeface(typeFace);
		questionsAnswerFour.setTypeface(typeFace);
		questionsAnswerFive.setTypeface(typeFace);
		tv_title = (TextView) findViewById(R.id.help_text_title);
		tv_back = (TextView) findViewById(R.id.help_text_back);
		/* 设置返回按钮的位置 */
		ControlUI.backToLifeText(this, tv_back);
		// Unlike in ContactUsActivity, tv_back gets no typeface here; only its position and its
		// click action are set.
		tv_title.setTypeface(typeFace);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() closes only this screen; with no onDestroy override, no cleanup runs.
				finish();
			}
		});
	}
}
