package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.StringRes;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;

/**
 * Asks the licence check again, then shows the service row as the main screen's onResume does.
 */
public class LicenseCheckClickListener implements Preference.OnPreferenceClickListener {
	private final PreferenceActivity activity;
	private final Context context;

	public LicenseCheckClickListener(PreferenceActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public boolean onPreferenceClick(Preference preference) {
		AppFlags.activate(context);
		Preference activeService = activity.findPreference("activerService");
		boolean running = NotificationAccessibilityService.isRunning();
		if (running && AppFlags.licensed) {
			activeService.setTitle(activity.getString(StringRes.serviceActiveTitle));
			activeService.setSummary(activity.getString(StringRes.serviceActiveSummary));
		} else {
			activeService.setTitle(activity.getString(StringRes.serviceInactiveTitle));
			activeService.setSummary(activity.getString(running ? StringRes.serviceRestrictedSummary : StringRes.serviceInactiveSummary));
		}
		return true;
	}
}
