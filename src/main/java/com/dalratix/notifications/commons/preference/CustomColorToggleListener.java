/*
 * Maps the checkbox's Boolean text to 1 or 0 in the app's settings; any text other than "true",
 * ignoring case, counts as off.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Whether the app uses its own colours.
 */
public class CustomColorToggleListener extends AppSettingChangeListener {

	public CustomColorToggleListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setCustomColorEnabled(Boolean.parseBoolean(value) ? 1 : 0);
	}
}
