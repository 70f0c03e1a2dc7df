/*
 * Click listener that starts Tutorial1Activity with an explicit Intent built from the given
 * activity.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;

import com.dalratix.notifications.commons.preference.IntentClickListener;

/**
 * Opens tutorial 1.
 */
public class TutorialClickListener extends IntentClickListener {

	public TutorialClickListener(Activity activity) {
		super(activity, new Intent(activity, Tutorial1Activity.class));
	}
}
