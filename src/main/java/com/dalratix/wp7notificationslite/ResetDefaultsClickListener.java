/*
 * Click listener that starts DefaultSettingsPreferences with an explicit Intent; the reset itself
 * is done on that screen, not by this listener.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;

import com.dalratix.notifications.commons.preference.DefaultSettingsPreferences;
import com.dalratix.notifications.commons.preference.IntentClickListener;

/**
 * Opens the default settings, where their reset is.
 */
public class ResetDefaultsClickListener extends IntentClickListener {

	public ResetDefaultsClickListener(Activity activity) {
		super(activity, new Intent(activity, DefaultSettingsPreferences.class));
	}
}
