/*
 * Builds a message dialog with up to two buttons. The Builder collects the message, a centering
 * flag, and a label and listener for each button. create() inflates R.layout.app_dialog into an
 * AppDialog themed with R.style.TransDialog, then writes the message and wires each button that
 * has a label. A wired button first calls its listener, if there is one, with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and then dismisses the dialog.
 */
package kr.ac.zaltelix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AppDialog extends Dialog {

	public AppDialog(Context context) {
		super(context, R.style.TransDialog);
	}

	public static class Builder {
		private Context context;
		/**
		 * Shown as the message text, and empty when setTitle is never called.
		 */
		private String title = "";
		private boolean centerText = false;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder SetCenterText(boolean center) {
			this.centerText = center;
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

		public AppDialog create() {
			final AppDialog dialog = new AppDialog(context);
			dialog.setContentView(R.layout.app_dialog);
			TextView message = (TextView) dialog.findViewById(R.id.dialogMessage);
			message.setText(title);
			if (centerText) {
				message.setGravity(Gravity.CENTER);
			}
			// The dialog passed here must be the one created above, because the click handlers
			// dismiss it.
			SetButton(dialog, (Button) dialog.findViewById(R.id.dialogPositive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			SetButton(dialog, (Button) dialog.findViewById(R.id.dialogNegative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void SetButton(final AppDialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			// A null label leaves the button untouched, with whatever visibility the layout gives
			// it; setting a listener alone does not show the button.
			if (text == null) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A null listener still lets the button close the dialog, as with the cancel
					// button that PushMsgCheck passes with a null listener.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
