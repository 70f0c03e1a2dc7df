/*
 * Click listener that opens the VibrationPreferences screen through an explicit Intent built from
 * the given context.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the vibration settings.
 */
public class VibrationClickListener extends IntentClickListener {

	public VibrationClickListener(Activity activity, Context context) {
		super(activity, new Intent(context, VibrationPreferences.class));
	}
}
