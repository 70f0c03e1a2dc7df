/*
 * Main preference screen: it opens the first tutorial on first activation, loads the "main"
 * settings, and attaches click listeners to the app list, tutorial and default-settings
 * preferences.
 */
package com.dalratix.wp7notificationslite;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dalratix.notifications.commons.preference.MainNotificationPreferenceActivity;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

public class WP7NotificationsPreferences extends MainNotificationPreferenceActivity {

	@Override
	public final void onFirstActivation() {		
		Intent tutorialIntent=new Intent(appContext,Tutorial1Activity.class);
		startActivity(tutorialIntent);	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NotificationServiceHub.getInstance().getSettings().setName("main");
		NotificationServiceHub.getInstance().getSettings().load();

		// Only this lookup is null-checked, so the screen may omit it; "tutorial" and
		// "defaultsettings" must exist or the calls that follow throw NullPointerException.
		Preference appListPreference=findPreference("choixApplis");
		if (appListPreference!= null) {
			appListPreference.setOnPreferenceClickListener(new AppListClickListener(this));
		}
		
		Preference tutorialPreference=findPreference("tutorial");
		tutorialPreference.setOnPreferenceClickListener(new TutorialClickListener(this));
		
		Preference defaultsPreference=findPreference("defaultsettings");
		defaultsPreference.setOnPreferenceClickListener(new ResetDefaultsClickListener(this));

	}	

}
