/*
 * Points the shared intent launcher at AppearancePreferences, so a tap on the preference opens
 * that screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the appearance settings.
 */
public class AppearanceClickListener extends IntentClickListener {

	public AppearanceClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, AppearancePreferences.class));
	}
}
