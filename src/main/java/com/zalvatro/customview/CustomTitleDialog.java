package com.zalvatro.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;

/**
 * Dialog with a title and at most one OK button, assembled by Builder.create(); every create()
 * call builds a new dialog.
 */
public class CustomTitleDialog extends Dialog {

	public CustomTitleDialog(Context context) {
		super(context);
	}

	public CustomTitleDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	@SuppressWarnings("unused")
	public static class Builder {

		private Typeface typeface;
		private Context context;
		private String title;
		private String positiveButtonText;
		private OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// The resource must hold plain text, because getText returns a CharSequence that is
			// cast to String here.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the OK button from resource
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			// The same String cast as setTitle(int) applies, so the resource must be plain text.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the OK button from String
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomTitleDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomTitleDialog dialog = new CustomTitleDialog(context, R.style.Dialog);
			// The throwaway LinearLayout parent lets the layout's own layout_ parameters be
			// resolved without attaching the view.
			View layout = inflater.inflate(R.layout.dialog_normal_layout, new LinearLayout(context), false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog title
			((TextView) layout.findViewById(R.id.title_dialog_text_title)).setText(title);
			((TextView) layout.findViewById(R.id.title_dialog_text_title)).setTypeface(typeface);
			// set the ok button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.title_dialog_text_ok)).setText(positiveButtonText);
				((Button) layout.findViewById(R.id.title_dialog_text_ok)).setTypeface(typeface);

				// With text but no listener, the button shows yet does nothing on tap, and the
				// dialog stays open.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.title_dialog_text_ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The callback gets this dialog and BUTTON_POSITIVE, the same shape as
							// platform dialogs, so listeners can call dismiss on it.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no OK button was specified, then it will
				// be considered GONE
				layout.findViewById(R.id.title_dialog_text_ok).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
