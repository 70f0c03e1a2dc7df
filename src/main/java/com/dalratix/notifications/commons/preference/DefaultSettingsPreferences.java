/*
 * Serves as the settings hub: each row of the default settings XML opens another screen through
 * its own click listener, which receives this activity and the application context. The banner and
 * alert rows are kept only when their enable flags read "true"; otherwise they are removed from
 * the appearance category, so they neither show nor get a listener. Every other row is looked up
 * by key and must exist in the XML, or findPreference returns null and the setup call throws.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.R;

public class DefaultSettingsPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.default_settings);
		setContentView(R.layout.prefs);

		final Context context = getApplicationContext();

		final Preference appearancePreference = findPreference("appearance");
		appearancePreference.setOnPreferenceClickListener(new AppearanceClickListener(this, context));

		final Preference bannerPreference = findPreference("banners");
		// The flag is compared with the exact string "true"; any other value, including "True",
		// removes the row.
		if (context.getString(R.string.bannersEnabled).equals("true"))
			bannerPreference.setOnPreferenceClickListener(new BannersClickListener(this, context));
		else {
			PreferenceCategory appearanceCategory = (PreferenceCategory) findPreference("category_appearance");
			appearanceCategory.removePreference(bannerPreference);
		}

		final Preference alertPreference = findPreference("alerts");
		if (context.getString(R.string.alertsEnabled).equals("true"))
			alertPreference.setOnPreferenceClickListener(new AlertsClickListener(this, context));
		else {
			PreferenceCategory appearanceCategory = (PreferenceCategory) findPreference("category_appearance");
			appearanceCategory.removePreference(alertPreference);
		}

		final Preference vibrationPreference = findPreference("vibration");
		vibrationPreference.setOnPreferenceClickListener(new VibrationClickListener(this, context));

		final Preference soundPreference = findPreference("sound");
		soundPreference.setOnPreferenceClickListener(new SoundClickListener(this, context));

		final Preference privacyPreference = findPreference("privacy");
		privacyPreference.setOnPreferenceClickListener(new PrivacyClickListener(this, context));

		final Preference quietHoursPreference = findPreference("quiethours");
		quietHoursPreference.setOnPreferenceClickListener(new QuietHoursClickListener(this,
				context));

		final Preference remindersPreference = findPreference("reminders");
		remindersPreference.setOnPreferenceClickListener(new RemindersClickListener(this, context));

		final Preference resetPreference = findPreference("reset");
		// The reset listener is given the activity in two roles plus the application context.
		resetPreference.setOnPreferenceClickListener(new ResetClickListener(this, this,
				context));

	}

}
