/*
 * Turns one app's display on or off: the chosen style is set in the app's settings, which the
 * parent saves afterwards, and also saved under its own style entry, and the open per-app screen
 * is updated to match.
 */
package com.dalratix.notifications.commons.preference;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;

/**
 * Checked shows the app's notifications as banners (style 0), unchecked not at all.
 */
public class AppearanceEnableListener extends AppSettingChangeListener {
	private final int checkedStyle;

	public AppearanceEnableListener(SingleAppPreferences activity, String packageName) {
		this(activity, packageName, 0);
	}

	AppearanceEnableListener(SingleAppPreferences activity, String packageName, int checkedStyle) {
		super(activity, packageName);
		this.checkedStyle = checkedStyle;
	}

	@Override
	void apply(AppSettings settings, String value) {
		boolean checked = Boolean.parseBoolean(value);
		// Unchecked maps to style 2; checked gives style 0 here, or 1 through the three-argument
		// constructor.
		settings.setDisplayStyle(checked ? checkedStyle : 2);
		NotificationUtils.saveStyle(settings.getDisplayStyle(), packageName, activity.sharedPrefs);
		if (checked) {
			activity.applyZeroTimeout();
		} else {
			activity.disablePreferences();
		}
	}
}
