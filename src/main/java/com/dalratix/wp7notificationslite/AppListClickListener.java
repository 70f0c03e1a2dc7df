package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the app list.
 */
public class AppListClickListener implements Preference.OnPreferenceClickListener {
	private Activity activity;

	public AppListClickListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, WP7NotificationsMultiChoiceAppList.class));
		return true;
	}
}
