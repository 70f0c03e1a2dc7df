/*
 * Sets up the appearance screen: the full-details switch is either defaulted on and hidden or
 * locked, emojis are forced off in lite builds, and the proximity and foreground options get their
 * listeners or locks. It writes straight into the shared preferences file so that stored values
 * match what the screen shows.
 */
package com.dalratix.notifications.commons.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;

import com.dalratix.notifications.commons.R;

public class AppearancePreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.appearance);
		
		edition = getString(R.string.typeVersion);
		boolean isLite = false;
		if (edition.equals("lite")) {
			isLite = true;
		}

		// Full Details
		CheckBoxPreference fullDetailsPref = (CheckBoxPreference) findPreference("fulldetails");
		// Full details counts as unlocked when any of the three flags is "true" or the edition is
		// not lite; then a missing value is stored as true once and the checkbox is removed, so it
		// is not shown.
		if (getString(R.string.fullDetailsEnabled).equals("true") || this.getString(R.string.premiumEnabled).equals("true")
				|| this.getString(R.string.contactPhotoEnabled).equals("true") || !isLite) {
			if (!sharedPrefs.contains("fulldetails")) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
	            editor.putBoolean("fulldetails", true);
	            editor.commit();
	            fullDetailsPref.setChecked(true);
			}
			PreferenceCategory appearanceCategory = (PreferenceCategory) findPreference("category_appearance");
			appearanceCategory.removePreference(fullDetailsPref);
		} else {
			fullDetailsPref.setEnabled(false);
			fullDetailsPref.setSummary(getLockedSummary());
		}

		// Emojis
		CheckBoxPreference emojiPreference = (CheckBoxPreference) findPreference("emojis");
		if (isLite) {
			emojiPreference.setEnabled(false);
			emojiPreference.setSummary(lockedSummary);
			emojiPreference.setChecked(false);
			// prefsName names the same file that sharedPrefs opened, so this write is also seen
			// through sharedPrefs.
			SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("emojis", false);
			editor.commit();
		} else {
			emojiPreference.setOnPreferenceChangeListener(new EmojiChangeListener(this));
		}

		CheckBoxPreference proximitySensorPreference = (CheckBoxPreference) findPreference("proximity");
		proximitySensorPreference.setOnPreferenceChangeListener(new ProximityChangeListener(this));
		
		disableInLiteIf("foreground", true);

	}

}
