package com.dalratix.notifications.commons.preference;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dalratix.notifications.commons.AppSettings;
import com.dalratix.notifications.commons.NotificationUtils;

/**
 * Stores a change of the per-app screen in the app's settings and shows it as the summary.
 */
abstract class AppSettingChangeListener implements Preference.OnPreferenceChangeListener {
	protected final SingleAppPreferences activity;
	protected final String packageName;

	AppSettingChangeListener(SingleAppPreferences activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	/** Sets the new value (the list's value as text, or a Boolean's text) on the settings. */
	abstract void apply(AppSettings settings, String value);

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings settings = NotificationUtils.getAppSettings(packageName, activity.sharedPrefs);
		apply(settings, newValue.toString());
		NotificationUtils.saveAppSettings(settings, packageName, activity.sharedPrefs);
		if (preference instanceof ListPreference) {
			preference.setSummary(NotificationPreferenceActivity.entryForValue((ListPreference) preference, newValue.toString()));
		} else if (preference instanceof EditTextPreference) {
			preference.setSummary(newValue.toString());
		}
		return true;
	}
}
