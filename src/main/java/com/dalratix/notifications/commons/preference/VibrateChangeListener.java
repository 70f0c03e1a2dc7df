/*
 * Writes a changed preference value, parsed as an integer, into the app's vibration mode, which
 * the hub's alert reads as 1 forced on and 0 following the display's setting.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's vibration mode.
 */
public class VibrateChangeListener extends AppSettingChangeListener {

	public VibrateChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setVibrate(Integer.parseInt(value));
	}
}
