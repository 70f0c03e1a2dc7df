/*
 * Colour picker listener bound to the R.string.prefsName preference file and the "textcolor" key,
 * the same key that NotificationStyle loads and saves.
 */
package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;

import com.dalratix.notifications.commons.R;

/**
 * Chooses the banner's text colour.
 */
public class TextColorClickListener extends ColorClickListener {

	public TextColorClickListener(Activity activity, Context context) {
		super(activity, context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE), "textcolor");
	}
}
