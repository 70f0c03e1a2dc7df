package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Checked shows the app's notifications as popups (style 1), unchecked not at all.
 */
public class BehaviorEnableListener extends AppSettingChangeListener {

	public BehaviorEnableListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		boolean checked = Boolean.parseBoolean(value);
		settings.setStyle(checked ? 1 : 2);
		if (checked) {
			activity.applyZeroTimeout();
		} else {
			activity.disablePreferences();
		}
	}
}
