/*
 * Stores the edited text unchanged as the app's excludes; the parent shows it as the summary and
 * saves the settings.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * The app's excluded sources, separated by commas.
 */
public class FilterChangeListener extends AppSettingChangeListener {

	public FilterChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setExcludes(value);
	}
}
