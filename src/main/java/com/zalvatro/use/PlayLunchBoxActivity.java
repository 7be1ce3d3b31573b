/*
 * Runs a four-page swipe guide with one indicator dot per page and an image on the first page that
 * flickers between two drawables. initView inflates the pages into the list that feeds the
 * ViewPager adapter and takes each page's views from those trees; initDots then maps pages to dot
 * views by index. A self-reposting runnable drives the flicker on a 200 ms tick; onPageSelected
 * restarts it on page 0, stops it elsewhere and repaints the dots, and onDestroy removes it.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.ViewPagerAdapter;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayLunchBoxActivity extends Activity implements ViewPager.OnPageChangeListener{

	public static final String TAG= PlayLunchBoxActivity.class.getSimpleName();
	private ViewPagerAdapter vpAdapter;
	private ViewPager viewPager;  
	private TextView tv_back;
	private TextView tv_title;
	private List<View> views;
	private Typeface typeFace;	//设置共同的字体
	 //圆点
    private ImageView[] dots ;
    /**
     * Dot view ids in page order; there must be at least as many as inflated pages, because
     * initDots indexes this array up to views.size().
     */
    private int[] ids = {R.id.play_iv2,R.id.play_iv3,R.id.play_iv4,R.id.play_iv5};
    private ClickListener listener;
    //各引导页上的文字和图片控件
    private TextView page_two_subtitle, page_two_hint, page_three_hint, page_three_subtitle, page_four_subtitle, page_four_hint,page_five_hint;
    private ImageView page_two_image;
    private int count = 0;
    private Handler mHandler = new Handler();
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, this.getWindow());
		setContentView(R.layout.activity_play_lunch_box);
		
		initView();
		// initDots reads views, so it has to run after initView has filled the list.
		initDots();
		//启动第一页图片的闪烁切换
		mHandler.postDelayed(runnable, 200);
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
		// Without this, the runnable would keep reposting itself every 200 ms after the activity
		// is destroyed.
		mHandler.removeCallbacks(runnable);
		SysApplication.getInstance().removeActivity(this);
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.play_lunch_box_text_back);
		tv_title = (TextView) findViewById(R.id.play_lunch_box_text_title);
		listener = new ClickListener();
		tv_back.setOnClickListener(listener);
		
		ControlUI.backToLifeText(this, tv_back);
		
        LayoutInflater inflater = LayoutInflater.from(this);// 初始化引导图片列表
        views = new ArrayList<View>();
        // Inflating against a throwaway LinearLayout with attachToRoot false resolves each page
        // root's layout parameters without adding the page to any parent.
        views.add(inflater.inflate(R.layout.play_lunch_box_guide_two, new LinearLayout(this), false));
        views.add(inflater.inflate(R.layout.play_lunch_box_guide_three, new LinearLayout(this), false));
        views.add(inflater.inflate(R.layout.play_lunch_box_guide_four, new LinearLayout(this), false));
        views.add(inflater.inflate(R.layout.play_lunch_box_guide_five, new LinearLayout(this), false));
        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter(views,this);
        viewPager = (ViewPager) findViewById(R.id.play_viewpager);
        viewPager.setAdapter(vpAdapter);
       
        // 绑定回调  
        viewPager.setOnPageChangeListener(this);
        
        page_two_subtitle = (TextView) views.get(0).findViewById(R.id.play_box_subtitle_page_two);
        page_two_hint = (TextView) views.get(0).findViewById(R.id.play_box_hint_page_two);
        page_two_image = (ImageView) views.get(0).findViewById(R.id.play_lunch_box_image_two);
        
        page_three_hint = (TextView) views.get(1).findViewById(R.id.play_box_hint_page_three);
        page_three_subtitle = (TextView) views.get(1).findViewById(R.id.play_box_subtitle_page_three);
        
        page_four_subtitle = (TextView) views.get(2).findViewById(R.id.play_box_subtitle_page_four);
        page_four_hint = (TextView) views.get(2).findViewById(R.id.play_box_hint_page_four);
        page_five_hint = (TextView) views.get(3).findViewById(R.id.play_box_hint_page_five);
        
        typeFace = TextTypeFace.textFont(this);
        tv_back.setTypeface(typeFace);
        tv_title.setTypeface(typeFace);
        page_two_subtitle.setTypeface(typeFace);
        page_two_hint.setTypeface(typeFace);
        page_three_hint.setTypeface(typeFace);
        page_three_subtitle.setTypeface(typeFace);
        page_four_hint.setTypeface(typeFace);
        page_four_subtitle.setTypeface(typeFace);
        page_five_hint.setTypeface(typeFace);
	}

	private void initDots() {  
        dots = new ImageView[views.size()];  
        
        //循环取得小点图片  
        for (int i = 0; i < views.size(); i++) {  
        	// The dots are in the activity layout rather than in the pages, so the activity's
        	// findViewById finds them.
        	dots[i] = (ImageView) findViewById(ids[i]);  
        }  
    }
	
	 /**
	  * Tick trace: count 0→1 shows the red logo, 1→2 shows the light logo, and 2→3 reaches default
	  * and resets to 0 with no image change. In each 600 ms cycle red therefore shows for 200 ms
	  * and light for 400 ms.
	  */
	 private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				count++;
				switch (count) {
				case 1:
					page_two_image.setImageResource(R.drawable.icon_zalvatro_logo_red);
					break;
				case 2:
					page_two_image.setImageResource(R.drawable.icon_zalvatro_logo_red_light);
					break;
				default:
					count = 0;
					break;
				}
				// Reposts itself on every tick, the reset tick included, so the loop ends only
				// through removeCallbacks.
				mHandler.postDelayed(this, 200);
			}
		 };
		 
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Leaving page 0 removed the chain, so returning to it starts one new chain.
		if (arg0 == 0) {
			mHandler.postDelayed(runnable, 200);
		}else {
			mHandler.removeCallbacks(runnable);
		}
		 // Only the dot whose index equals the selected page turns blue; selecting page 2, for
		 // example, paints dot 2 blue and dots 0, 1 and 3 white.
		 for (int i = 0; i < ids.length; i++) {
			 	if (arg0 == i) {
			 		dots[i].setImageResource(R.drawable.blue_dot); 
				}else {
					dots[i].setImageResource(R.drawable.white_dot);
				}
					
		 }
	}
	
	class ClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			PlayLunchBoxActivity.this.finish();
		}
		
	}
		
}
