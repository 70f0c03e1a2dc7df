package com.dalratix.notifications.commons.preference;

/**
 * Checked shows the app's notifications as popups (style 1), unchecked not at all.
 */
public class BehaviorEnableListener extends AppearanceEnableListener {

	public BehaviorEnableListener(SingleAppPreferences activity, String packageName) {
		super(activity, packageName, 1);
	}
}
