/*
 * Points the shared intent launcher at BannerPreferences, so a tap on the preference opens that
 * screen from the given activity.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the banner settings.
 */
public class BannersClickListener extends IntentClickListener {

	public BannersClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, BannerPreferences.class));
	}
}
