/*
 * Stores the list's value text unchanged as the app's vibration pattern; the parent shows the
 * matching entry as summary and saves the settings.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's vibration pattern ("default" or a pattern).
 */
public class PatternChangeListener extends AppSettingChangeListener {

	public PatternChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setPattern(value);
	}
}
