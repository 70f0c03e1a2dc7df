package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dalratix.notifications.commons.AppFlags;

/**
 * Asks the licence check again, then builds the screen again so that the service row shows the
 * answer as onResume does.
 */
public class LicenseCheckClickListener implements Preference.OnPreferenceClickListener {
	private final PreferenceActivity activity;
	private final Context context;

	public LicenseCheckClickListener(PreferenceActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public boolean onPreferenceClick(Preference preference) {
		AppFlags.activate(context);
		activity.recreate();
		return true;
	}
}
