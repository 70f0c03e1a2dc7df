/*
 * Stores the accent colour picked on the per-app screen; the value arrives as text and is parsed
 * as an int, so non-numeric text throws.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's accent colour.
 */
public class AccentColorChangeListener extends AppSettingChangeListener {

	public AccentColorChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setAccentColor(Integer.parseInt(value));
	}
}
