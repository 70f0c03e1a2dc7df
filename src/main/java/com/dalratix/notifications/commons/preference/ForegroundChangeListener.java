package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Whether the app notifies while it runs in front.
 */
public class ForegroundChangeListener extends AppSettingChangeListener {

	public ForegroundChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setForegroundMode(Integer.parseInt(value));
	}
}
