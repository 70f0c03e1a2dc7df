/*
 * Points the shared intent launcher at AlertPreferences, so a tap on the preference opens that
 * screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the popup settings.
 */
public class AlertsClickListener extends IntentClickListener {

	public AlertsClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, AlertPreferences.class));
	}
}
