package com.dalratix.notifications.commons.service;

import android.app.PendingIntent;
import android.content.Context;

import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.data.NotificationPayload;
import com.dalratix.notifications.commons.notification.AppNotification;

/**
 * Switches the service for the app's own package, and shows the notifications that the app sends
 * itself.
 */
public class NotificationPackages {

	private final NotificationServiceHub hub;

	public NotificationPackages(NotificationServiceHub hub) {
		this.hub = hub;
	}

	/** The app's own package switches the service on or off. */
	public static void setPackageEnabled(Context context, String packageName, boolean enabled) {
		if (packageName.equals(context.getPackageName())) {
			AppFlags.enabled = enabled;
		}
	}

	/** Nothing is kept per package. */
	public void addPackage(String packageName) {
	}

	/** Shows the payload in the popup, as a notification of this app. */
	public void send(NotificationPayload payload) {
		Context context = hub.getContext();
		AppNotification notification = new AppNotification();
		notification.setPackageName(context.getPackageName());
		notification.setAppLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		notification.setTitle(payload.getTitle());
		notification.setText(payload.getText());
		notification.setContentIntent(PendingIntent.getActivity(context, 0, payload.getIntent(), 0));
		notification.setKey(context.getPackageName() + "/" + payload.getTitle() + "/" + payload.getText());
		hub.getPopups().show(notification);
	}
}
