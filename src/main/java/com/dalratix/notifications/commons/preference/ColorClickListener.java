/*
 * Opens a single-choice dialog of the colour names from the resources, with the stored colour
 * preselected, and saves the chosen one through setColor; subclasses override getColor and
 * setColor to keep the colour elsewhere.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.dalratix.notifications.commons.R;

import java.util.Arrays;

/**
 * A dialog of a few colours; the one chosen is stored as an int under the key.
 */
abstract class ColorClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;
	protected final SharedPreferences prefs;
	private final String key;

	ColorClickListener(Activity activity, SharedPreferences prefs, String key) {
		this.activity = activity;
		this.prefs = prefs;
		this.key = key;
	}

	int getColor() {
		return prefs.getInt(key, 0);
	}

	void setColor(int color) {
		prefs.edit().putInt(key, color).commit();
	}

	public boolean onPreferenceClick(Preference preference) {
		final String[] values = activity.getResources().getStringArray(R.array.color_values);
		// The stored int is matched as text against the values array; a colour not in it gives -1,
		// which leaves no item checked.
		int checked = Arrays.asList(values).indexOf(String.valueOf(getColor()));
		new AlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setSingleChoiceItems(R.array.color_names, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Names and values are read by the same index, so the two arrays must line
						// up entry for entry.
						setColor(Integer.parseInt(values[which]));
						dialog.dismiss();
					}
				}).show();
		return true;
	}
}
