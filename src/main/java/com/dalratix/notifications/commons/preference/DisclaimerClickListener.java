/*
 * Guards a preference with a one-time notice: the first tap shows the text in a dialog with only
 * an OK button and records a flag in the app's private preferences, and later taps skip the
 * dialog.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.dalratix.notifications.commons.R;

/**
 * Shows a disclaimer the first time the preference is tapped and remembers it under
 * entryToCheck. The preference then opens as usual.
 */
public class DisclaimerClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;
	private final String entryToCheck;
	private final SharedPreferences prefs;
	private final String disclaimerText;

	public DisclaimerClickListener(Activity activity, String entryToCheck, Context context, String disclaimerText) {
		this.activity = activity;
		this.entryToCheck = entryToCheck;
		this.prefs = context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE);
		this.disclaimerText = disclaimerText;
	}

	public boolean onPreferenceClick(Preference preference) {
		if (!prefs.getBoolean(entryToCheck, false)) {
			new AlertDialog.Builder(activity).setTitle(preference.getTitle()).setMessage(disclaimerText)
					.setPositiveButton(android.R.string.ok, null).show();
			// The flag is written as the dialog appears, not on OK, so closing it any way still
			// counts as seen.
			prefs.edit().putBoolean(entryToCheck, true).commit();
		}
		// Returning false lets the preference's own click handling run after the dialog.
		return false;
	}
}
