/*
 * The list's value arrives as text and is parsed as an int mode for hiding the app's sender names;
 * non-numeric text throws.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Whether the app's sender names are hidden.
 */
public class HideNameChangeListener extends AppSettingChangeListener {

	public HideNameChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setHideNameMode(Integer.parseInt(value));
	}
}
