/*
 * Shows the vibration settings screen from R.xml.vibration. It then passes "vibrate" and
 * "vibratenotif" to disableInLiteIf with false, and "vibratepattern" to disableListInLiteIf with
 * true.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.R;

public class VibrationPreferences extends NotificationPreferenceActivity {

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        addPreferencesFromResource(R.xml.vibration);

        disableInLiteIf("vibrate", false);
        disableInLiteIf("vibratenotif", false);
        disableListInLiteIf("vibratepattern", true);
    }

}
