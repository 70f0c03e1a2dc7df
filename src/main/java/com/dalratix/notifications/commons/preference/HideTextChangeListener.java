/*
 * The list's value arrives as text and is parsed as an int mode for hiding the app's texts;
 * non-numeric text throws.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Whether the app's texts are hidden.
 */
public class HideTextChangeListener extends AppSettingChangeListener {

	public HideTextChangeListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		settings.setHideTextMode(Integer.parseInt(value));
	}
}
