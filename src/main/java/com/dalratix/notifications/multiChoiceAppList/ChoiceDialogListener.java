package com.dalratix.notifications.multiChoiceAppList;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalratix.notifications.commons.NotificationUtils;

/**
 * Stores the chosen row as the style of the current package in "choixApplis".
 */
public class ChoiceDialogListener implements DialogInterface.OnClickListener {
	private MultiChoiceAppListActivity activity;

	public ChoiceDialogListener(MultiChoiceAppListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		int style = which;
		// with two rows the second one is disabled, style 2
		if (((AlertDialog) dialog).getListView().getCount() == 2 && which == 1) {
			style = 2;
		}
		activity.styleByPackage.put(activity.currentPackage, style);
		NotificationUtils.saveStyle(style, activity.currentPackage, activity.preferences);
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
