package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.preference.Preference;

/**
 * Accepts the emoji setting: the popup reads it each time it opens.
 */
public class EmojiChangeListener implements Preference.OnPreferenceChangeListener {

	public EmojiChangeListener(Context context) {
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
