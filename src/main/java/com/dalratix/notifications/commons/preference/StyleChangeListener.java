/*
 * Stores a new display style in the app's AppSettings and, through NotificationUtils.saveStyle, in
 * the activity's shared preferences, then adjusts the screen for that style.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;

/**
 * The app's display style; the screen follows it as onResume does.
 */
public class StyleChangeListener extends AppSettingChangeListener {

	public StyleChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		int style = Integer.parseInt(value);
		settings.setDisplayStyle(style);
		NotificationUtils.saveStyle(style, packageName, activity.sharedPrefs);
		// Style 1 calls applyZeroTimeout and style 2 calls disablePreferences; any other style
		// leaves the screen as it is.
		if (style == 1) {
			activity.applyZeroTimeout();
		} else if (style == 2) {
			activity.disablePreferences();
		}
	}
}
