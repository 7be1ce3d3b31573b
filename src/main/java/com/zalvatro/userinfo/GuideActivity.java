/*
 * Shows the first-run guide. Three inflated pages sit in a ViewPager, and a row of indicator dots
 * marks the current page. The views list and the ids array are in the same order, so page position
 * i matches dots[i] in onPageSelected. The button on the third page opens SelectLoginActivity and
 * finishes the guide, leaving the login choice alone on the stack.
 */
package com.zalvatro.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvatro.R;
import com.zalvatro.customview.ViewPagerAdapter;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次开启应用的引导页：三页，最后一页的按钮进入登录选择
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Holds the pages in display order; index 2 is the page that carries the start button.
	 */
	private List<View> views;
	private ImageView[] dots;
	/**
	 * One dot id for each page, in page order; the length of dots comes from this array.
	 */
	private int[] ids = { R.id.guide_iv1, R.id.guide_iv2, R.id.guide_iv3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// A throwaway LinearLayout parent with attachToRoot false lets the page's layout params
		// resolve without the view being attached anywhere.
		views.add(inflater.inflate(R.layout.guide_page_one, new LinearLayout(this), false));
		views.add(inflater.inflate(R.layout.guide_page_two, new LinearLayout(this), false));
		views.add(inflater.inflate(R.layout.guide_page_three, new LinearLayout(this), false));
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(views, this));
		viewPager.setOnPageChangeListener(this);

		dots = new ImageView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			dots[i] = (ImageView) findViewById(ids[i]);
		}

		// The button is looked up inside the third page's view, because it does not belong to the
		// activity's own layout.
		Button btn_start = (Button) views.get(2).findViewById(R.id.guide_page_three_button);
		btn_start.setTypeface(TextTypeFace.textFont(this));
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentMethod.exeIntentNoParam(GuideActivity.this, SelectLoginActivity.class);
				// Finishing here keeps Back on the login choice from bringing the guide back.
				finish();
			}
		});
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

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// For example, position 1 turns dots[1] blue and dots[0] and dots[2] white. The first
		// page's dots come from the layout, since this is not called for the initial page.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.blue_dot : R.drawable.white_dot);
		}
	}
}
