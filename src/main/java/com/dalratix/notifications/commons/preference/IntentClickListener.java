/*
 * Holds one intent built by each subclass's constructor and starts it from the given activity on
 * every tap; returning true marks the click handled.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * Starts the given intent when the preference is tapped.
 */
public abstract class IntentClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;
	private final Intent intent;

	public IntentClickListener(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(intent);
		return true;
	}
}
