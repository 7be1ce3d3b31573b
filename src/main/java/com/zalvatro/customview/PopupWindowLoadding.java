package com.zalvatro.customview;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvatro.R;

public class PopupWindowLoadding {

	public PopupWindow popupWindow;
	private ImageView img_anim;
	public AnimationDrawable animationDrawable;

	/**
	 * The popup is shown at once. contentView is its content and must hold the loading ImageView with an
	 * AnimationDrawable, and anchor only anchors the window.
	 */
	public PopupWindowLoadding(View contentView, View anchor) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setAnimationStyle(R.style.Animation_alpha);
		popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
		img_anim = (ImageView) contentView.findViewById(R.id.popupwindow_pragressbar_loadding);
		animationDrawable = (AnimationDrawable) img_anim.getDrawable();
		animationDrawable.start();

	}

	public void closeLoadding() {
		// A repeated call does nothing. The animation stops only if the popup was still showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			animationDrawable.stop();
		}
	}
}
