/*
 * Builds the reminders screen and locks every reminder option in lite builds; in full builds the
 * list summaries follow the chosen value and the checkboxes accept any change.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.R;

public class RemindersPreferences extends NotificationPreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.reminders);

		disableInLiteIf("reminder", true);
		disableListInLiteIf("remindernumber", true);
		disableListInLiteIf("reminderdelay", true);
		disableInLiteIf("remindersound", true);
		disableInLiteIf("remindervibrate", true);
		disableListInLiteIf("remindervibratepattern", true);
		disableListInLiteIf("re_wakemode", true);

	}

}
