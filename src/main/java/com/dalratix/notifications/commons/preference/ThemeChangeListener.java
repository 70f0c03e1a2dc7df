/*
 * Copies a changed preference value unchanged into the app's popup theme; nothing is parsed, so
 * any text is accepted.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's popup theme ("default" or a theme).
 */
public class ThemeChangeListener extends AppSettingChangeListener {

	public ThemeChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setTheme(value);
	}
}
