package com.dalratix.notifications.commons.service;

import android.app.PendingIntent;
import android.content.Context;

import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.StringRes;
import com.dalratix.notifications.commons.data.NotificationPayload;
import com.dalratix.notifications.commons.notification.AppNotification;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages that work with the hub, and the notifications that the app sends itself.
 */
public class NotificationPackages {

	private final NotificationServiceHub hub;
	private final Set<String> packages = new HashSet<String>();

	public NotificationPackages(NotificationServiceHub hub) {
		this.hub = hub;
	}

	/** Stored per package; the app's own package also switches the service on or off. */
	public static void setPackageEnabled(Context context, String packageName, boolean enabled) {
		context.getSharedPreferences(context.getString(StringRes.prefsName), Context.MODE_PRIVATE).edit()
				.putBoolean("packageenabled_" + packageName, enabled).commit();
		if (packageName.equals(context.getPackageName())) {
			AppFlags.enabled = enabled;
		}
	}

	public static void register(Context context, String packageName, boolean enabled) {
		setPackageEnabled(context, packageName, enabled);
		NotificationServiceHub.getInstance().getPackages().addPackage(packageName);
	}

	public void addPackage(String packageName) {
		packages.add(packageName);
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
