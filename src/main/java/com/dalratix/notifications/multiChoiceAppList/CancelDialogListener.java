/*
 * Finishes the given activity when the dialog it is attached to is cancelled, for example with
 * Back, so a cancelled loading dialog also closes the screen behind it.
 */
package com.dalratix.notifications.multiChoiceAppList;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The loading dialog was cancelled: closes the app list.
 */
public class CancelDialogListener implements DialogInterface.OnCancelListener {
	private Activity activity;

	public CancelDialogListener(Context context, Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
