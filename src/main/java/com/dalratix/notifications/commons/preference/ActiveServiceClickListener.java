package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system accessibility settings, where the service is turned on.
 */
public class ActiveServiceClickListener extends IntentClickListener {

	public ActiveServiceClickListener(Activity activity) {
		super(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}
}
