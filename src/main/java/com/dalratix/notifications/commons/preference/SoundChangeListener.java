/*
 * Writes a changed preference value, parsed as an integer, into the app's sound mode in its
 * AppSettings.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's sound mode.
 */
public class SoundChangeListener extends AppSettingChangeListener {

	public SoundChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setSound(Integer.parseInt(value));
	}
}
