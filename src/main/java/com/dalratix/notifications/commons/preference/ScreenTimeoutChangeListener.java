/*
 * Turns a changed preference text into the app's screen timeout in its AppSettings.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's screen timeout (0: the default one).
 */
public class ScreenTimeoutChangeListener extends AppSettingChangeListener {

	public ScreenTimeoutChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		// Integer.parseInt throws NumberFormatException on text that is not a whole number, such
		// as an empty value.
		settings.setScreenTimeout(Integer.parseInt(value));
	}
}
