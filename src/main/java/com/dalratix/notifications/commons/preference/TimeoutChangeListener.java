/*
 * Writes a changed preference value into the app's banner timeout; the text must parse as an
 * integer or Integer.parseInt throws.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's banner timeout (0: the default one).
 */
public class TimeoutChangeListener extends AppSettingChangeListener {

	public TimeoutChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setTimeout(Integer.parseInt(value));
	}
}
