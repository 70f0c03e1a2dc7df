package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the first tutorial.
 */
public class TutorialClickListener implements Preference.OnPreferenceClickListener {
	private Activity activity;

	public TutorialClickListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, Tutorial1Activity.class));
		return true;
	}
}
