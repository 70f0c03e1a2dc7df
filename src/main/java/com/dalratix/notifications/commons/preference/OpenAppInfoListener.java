package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's information screen of the given app.
 */
public class OpenAppInfoListener extends IntentClickListener {

	public OpenAppInfoListener(Activity activity, String packageName) {
		super(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
	}
}
