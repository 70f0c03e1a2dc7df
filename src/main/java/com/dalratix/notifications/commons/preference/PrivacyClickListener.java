/*
 * Points the shared intent launcher at PrivacyPreferences, so a tap on the preference opens that
 * screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the privacy settings.
 */
public class PrivacyClickListener extends IntentClickListener {

	public PrivacyClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, PrivacyPreferences.class));
	}
}
