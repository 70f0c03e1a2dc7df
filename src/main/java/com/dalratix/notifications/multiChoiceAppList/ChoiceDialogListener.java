package com.dalratix.notifications.multiChoiceAppList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalratix.notifications.commons.serialization.ObjectSerializer;

import java.io.IOException;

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
		SharedPreferences.Editor editor = activity.preferences.edit();
		try {
			editor.putString("choixApplis", ObjectSerializer.serialize(activity.styleByPackage));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
