/*
 * Builds the privacy screen and locks the hide-text and hide-name options in lite builds; in full
 * builds they accept any change.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.R;

public class PrivacyPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.privacy);

		disableInLiteIf("hidetext", true);
		disableInLiteIf("hidename", true);

	}

}
