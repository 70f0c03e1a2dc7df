/*
 * Reuses the parent's test notification but overrides show, so a tap sends it to the hub's banner
 * display instead of the popup.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;

import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Shows a test notification of this app as a banner.
 */
public class BannerTestClickListener extends AlertTestClickListener {

	public BannerTestClickListener(Context context) {
		super(context);
	}

	@Override
	void show(NotificationServiceHub hub, AppNotification notification) {
		hub.getBanners().show(notification);
	}
}
