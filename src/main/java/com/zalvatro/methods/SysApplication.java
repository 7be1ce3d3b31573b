/*
 * addActivity and removeActivity keep the list of live pages; exit finishes every listed activity
 * and then empties the list.
 */
package com.zalvatro.methods;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，以便一次关闭全部页面（不结束进程）。
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (null == instance) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有登记的Activity
	 */
	public void exit() {
		// Iterating over a copy keeps the loop valid even if removeActivity is called on the list
		// while activities finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
