/*
 * Builder keeps a context and a text; create() inflates the hint layout, puts the text into its
 * TextView and wraps it in a dialog themed with R.style.Dialog, which the caller still has to
 * show.
 */
package com.zalvatro.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;

/**
 * Dialog with a text and no buttons, assembled by Builder.create(); it stays until dismissed.
 */
public class CustomHintDialog extends Dialog {

	public CustomHintDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public CustomHintDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CustomHintDialog dialog = new CustomHintDialog(context, R.style.Dialog);
			// The throwaway LinearLayout only supplies layout parameters for the root; with
			// attachToRoot false the view is not added to it, and it becomes the dialog content
			// below.
			View layout = inflater.inflate(R.layout.dialog_hint_layout, new LinearLayout(context), false);
			((TextView) layout.findViewById(R.id.dialog_text_hint)).setText(title);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
