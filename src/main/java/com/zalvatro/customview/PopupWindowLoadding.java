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
	 * The popup is shown at once. id is its content and must hold the loading ImageView with an
	 * AnimationDrawable, and view1 only anchors the window.
	 */
	public PopupWindowLoadding(View id, View view1) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(id, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setAnimationStyle(R.style.Animation_alpha);
		popupWindow.showAtLocation(view1, Gravity.TOP, 0, 0);
		img_anim = (ImageView) id.findViewById(R.id.popupwindow_pragressbar_loadding);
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
