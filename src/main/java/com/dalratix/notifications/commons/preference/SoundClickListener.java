/*
 * Click listener that opens the SoundPreferences screen through an explicit Intent built from the
 * given context.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the sound settings.
 */
public class SoundClickListener extends IntentClickListener {

	public SoundClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, SoundPreferences.class));
	}
}
