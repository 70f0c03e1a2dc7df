/*
 * Points the shared intent launcher at RemindersPreferences, so a tap on the preference opens that
 * screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the reminders settings.
 */
public class RemindersClickListener extends IntentClickListener {

	public RemindersClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, RemindersPreferences.class));
	}
}
