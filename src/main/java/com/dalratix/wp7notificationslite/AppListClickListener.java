/*
 * Click listener that starts WP7NotificationsMultiChoiceAppList with an explicit Intent built from
 * the activity it is given.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Intent;

import com.dalratix.notifications.commons.preference.IntentClickListener;

/**
 * Opens the app list.
 */
public class AppListClickListener extends IntentClickListener {

	public AppListClickListener(Activity activity) {
		super(activity, new Intent(activity, WP7NotificationsMultiChoiceAppList.class));
	}
}
