package com.dalratix.notifications.commons.banner;

import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Shows a notification as a banner over the screen. (Skeleton: the display issue fills it.)
 */
public class BannerDisplay {

	private final NotificationServiceHub hub;

	public BannerDisplay(NotificationServiceHub hub) {
		this.hub = hub;
	}

	public boolean canShow() {
		return false;
	}

	public void show(AppNotification notification) {
	}
}
