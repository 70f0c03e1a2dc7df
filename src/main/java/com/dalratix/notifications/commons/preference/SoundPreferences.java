/*
 * Shows the sound settings screen from R.xml.sound, then passes the "soundnotification" key, the
 * sound disclaimer text and the "sound_disclaimer" key to setupClickPreference.
 */
package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.R;

public class SoundPreferences extends NotificationPreferenceActivity {

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        addPreferencesFromResource(R.xml.sound);

        setupClickPreference(this, "soundnotification", getString(R.string.soundDisclaimer), "sound_disclaimer");

    }

}
