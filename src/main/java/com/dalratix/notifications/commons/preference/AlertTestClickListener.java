/*
 * Builds a test notification carrying this app's package, label and test strings, then passes it
 * to show, which subclasses override to pick the display; here it goes to the hub's popup path.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.preference.Preference;

import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Shows a test notification of this app as a popup.
 */
public class AlertTestClickListener implements Preference.OnPreferenceClickListener {
	private final Context context;

	public AlertTestClickListener(Context context) {
		this.context = context;
	}

	public boolean onPreferenceClick(Preference preference) {
		AppNotification notification = new AppNotification();
		notification.setPackageName(context.getPackageName());
		notification.setAppLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		notification.setTitle(context.getString(R.string.testTitle));
		notification.setText(context.getString(R.string.testText));
		// Each tap is a notification of its own.
		notification.setKey(context.getPackageName() + "/test/" + System.currentTimeMillis());
		show(NotificationServiceHub.getInstance(), notification);
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * Hook for subclasses: the hub is fetched from its static instance once per tap and passed in.
	 */
	void show(NotificationServiceHub hub, AppNotification notification) {
		hub.getPopups().show(notification);
	}
}
