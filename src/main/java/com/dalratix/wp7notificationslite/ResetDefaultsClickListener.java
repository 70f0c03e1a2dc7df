package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.dalratix.notifications.commons.preference.DefaultSettingsPreferences;

/**
 * Opens the default settings.
 */
public class ResetDefaultsClickListener implements Preference.OnPreferenceClickListener {
	private Activity activity;

	public ResetDefaultsClickListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, DefaultSettingsPreferences.class));
		return true;
	}
}
