/*
 * Shows dialogs for one context: simpleWaring builds a one-button CustomTitleDialog whose button
 * dismisses it, and simpleHint shows a buttonless CustomHintDialog kept in a field so
 * dismissHintDilaog can close it later.
 */
package com.zalvatro.customview;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 该类用于在界面中显示对话框
 */

public class DialogView {

	private Context context;
	private CustomHintDialog dialog;
	private CustomHintDialog.Builder builderHint;

	public DialogView(Context mContext) {
		context = mContext;
	}

	/**
	 * 显示带确定按键的提示对话框，点击确定后消失
	 * 
	 * @param desc
	 */
	public void simpleWaring(String desc) {
		CustomTitleDialog.Builder builder = new CustomTitleDialog.Builder(context);
		builder.setTitle(desc);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomTitleDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 这个对话框显示没有按键的指定的不会固定消失的对话框
	 * 
	 * @param desc
	 */
	public void simpleHint(String desc) {
		builderHint = new CustomHintDialog.Builder(context);
		builderHint.setTitle(desc);
		// Each call replaces the stored dialog, so only the most recent hint can be closed through
		// this object.
		dialog = builderHint.create();
		dialog.show();
	}

	public void dismissHintDilaog() {
		dialog.dismiss();
	}

}
