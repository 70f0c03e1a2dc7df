package com.dalratix.notifications.commons;

import com.dalratix.wp7notificationslite.R;

/**
 * The app's preference screens, under the names that the shared code uses.
 */
public final class PreferenceXmlRes {
	public static final int alerts = R.xml.alerts;
	public static final int appearance = R.xml.appearance;
	public static final int banner = R.xml.banner;
	public static final int defaultSettings = R.xml.default_settings;
	public static final int main = R.xml.main;
	public static final int privacy = R.xml.privacy;
	public static final int quietHours = R.xml.quiet_hours;
	public static final int reminders = R.xml.reminders;
	public static final int singleAppPreferences = R.xml.single_app;
	public static final int soundPreferences = R.xml.sound;
	public static final int unlock = R.xml.unlock;
	public static final int vibrationPreferences = R.xml.vibration;
}
