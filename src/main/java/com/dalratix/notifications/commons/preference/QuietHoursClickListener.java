/*
 * Points the shared intent launcher at QuietHoursPreferences, so a tap on the preference opens
 * that screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the quiet hours settings.
 */
public class QuietHoursClickListener extends IntentClickListener {

	public QuietHoursClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, QuietHoursPreferences.class));
	}
}
