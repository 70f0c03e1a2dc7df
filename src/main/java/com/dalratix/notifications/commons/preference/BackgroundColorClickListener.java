/*
 * Stores the picked banner colour as an int under "color" in the app's private preferences file
 * named by the prefsName resource.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;

import com.dalratix.notifications.commons.R;

/**
 * Chooses the banner's colour.
 */
public class BackgroundColorClickListener extends ColorClickListener {

	public BackgroundColorClickListener(Activity activity, Context context) {
		super(activity, context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE), "color");
	}
}
