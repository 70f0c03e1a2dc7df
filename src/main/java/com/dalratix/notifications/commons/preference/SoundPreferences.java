package com.dalratix.notifications.commons.preference;

import android.os.Bundle;

import com.dalratix.notifications.commons.PreferenceXmlRes;
import com.dalratix.notifications.commons.StringRes;

/**
 * Sound settings screen. The "soundnotification" entry is wired to the sound disclaimer text under
 * the key "sound_disclaimer".
 */
public class SoundPreferences extends NotificationPreferenceActivity {

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        addPreferencesFromResource(PreferenceXmlRes.soundPreferences);

        setupClickPreference(this, "soundnotification", getString(StringRes.soundDisclaimer), "sound_disclaimer");

    }

}
