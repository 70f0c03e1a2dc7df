package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's wake mode ("default" or a wake mode).
 */
public class WakeModeChangeListener extends AppSettingChangeListener {

	public WakeModeChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setWakeMode(value);
	}
}
