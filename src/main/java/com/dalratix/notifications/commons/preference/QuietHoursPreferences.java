/*
 * Builds the quiet hours screen; in lite builds the switch and both time entries are locked, while
 * full builds leave all three usable.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.R;

public class QuietHoursPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.quiet_hours);

		disableInLiteIf("quiethours", true);
		disableInLite("quiethoursstart");
		disableInLite("quiethoursend");

	}

}
