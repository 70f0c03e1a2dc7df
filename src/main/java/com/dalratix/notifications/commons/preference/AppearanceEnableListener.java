package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;

/**
 * Checked shows the app's notifications as banners (style 0), unchecked not at all.
 */
public class AppearanceEnableListener extends AppSettingChangeListener {

	public AppearanceEnableListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName);
	}

	@Override
	void apply(AppSettings settings, String value) {
		boolean checked = Boolean.parseBoolean(value);
		settings.setStyle(checked ? 0 : 2);
		if (checked) {
			activity.applyZeroTimeout();
		} else {
			activity.disablePreferences();
		}
	}
}
