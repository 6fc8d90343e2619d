/*
 * Builds a dialog without a title bar from dialog_custom. The Builder collects a title, a message
 * and up to two button texts with listeners, and create() inflates the layout, fills it and wires
 * the buttons, hiding any button whose text was never set.
 */
package com.evvabex.leave.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvabex.leave.activity.R;

/**
 * 提示框：标题、内容和两个按钮，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the Builder so calls chain; nothing is read until create(), so later
	 * changes do not reach a dialog already made.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// requestWindowFeature must come before content is added, which is why setContentView
			// runs last.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.title_tv)).setText(title);
			((TextView) layout.findViewById(R.id.message_tv)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.positive_btn), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negative_btn), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 没有文字的按钮不显示
		 */
		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap does not dismiss the dialog; with a null listener the button does
					// nothing, otherwise the listener gets the dialog and BUTTON_POSITIVE or
					// BUTTON_NEGATIVE as which.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
