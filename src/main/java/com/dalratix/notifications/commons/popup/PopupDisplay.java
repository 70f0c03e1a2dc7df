package com.dalratix.notifications.commons.popup;

import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Queues a notification and opens or refreshes PopupActivity. (Skeleton: the display issue fills it.)
 */
public class PopupDisplay {

	private final NotificationServiceHub hub;

	public PopupDisplay(NotificationServiceHub hub) {
		this.hub = hub;
	}

	public boolean canShow() {
		return false;
	}

	public void show(NotificationData notification) {
	}
}
