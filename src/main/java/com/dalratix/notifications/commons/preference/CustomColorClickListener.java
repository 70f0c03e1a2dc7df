/*
 * Keeps the picked colour inside one app's settings rather than under a preference key: reading
 * and writing both load that app's settings from the shared preferences file, and writing saves
 * them back whole.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.R;

/**
 * Chooses the app's own colour.
 */
public class CustomColorClickListener extends ColorClickListener {
	private final String packageName;

	public CustomColorClickListener(Activity activity, AppSettings settings, Context context, String packageName) {
		// The key stays null because both accessors that would use it are overridden; the settings
		// argument is not kept.
		super(activity, context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE), null);
		this.packageName = packageName;
	}

	@Override
	int getColor() {
		return NotificationUtils.getAppSettings(packageName, prefs).getCustomColor();
	}

	@Override
	void setColor(int color) {
		AppSettings settings = NotificationUtils.getAppSettings(packageName, prefs);
		settings.setCustomColor(color);
		NotificationUtils.saveAppSettings(settings, packageName, prefs);
	}
}
