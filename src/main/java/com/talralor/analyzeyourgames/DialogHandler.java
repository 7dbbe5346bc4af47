/*
 * Builds an AlertDialog on the given activity with the caller's title, message and button labels,
 * and shows it at once; each button's listener only runs the matching Runnable.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to confirm an action: OK runs one task, Cancel the other.
 */
public class DialogHandler {

	public void Confirm(Activity act, String title, String message, String cancelText, String okText,
			final Runnable onOk, final Runnable onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(message);
		// Back or a tap outside closes the dialog without running either Runnable.
		builder.setCancelable(true);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onOk.run();
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onCancel.run();
			}
		});
		builder.create().show();
	}
}
