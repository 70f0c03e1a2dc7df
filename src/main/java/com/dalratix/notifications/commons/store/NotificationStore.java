package com.dalratix.notifications.commons.store;

import com.dalratix.notifications.commons.notification.AppNotification;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notifications built lately, by key. A notification posted again within the max age is the
 * one already stored, so it is shown once.
 */
public class NotificationStore {

	private final Map<String, AppNotification> recent = new LinkedHashMap<String, AppNotification>();

	/**
	 * Drops what is older than maxAge seconds, then stores this one when its key is new. The same
	 * event built again gives the stored notification; another event with that key gives null.
	 */
	public synchronized AppNotification add(AppNotification notification, int maxAge) {
		long oldest = System.currentTimeMillis() - maxAge * 1000L;
		for (Iterator<AppNotification> it = recent.values().iterator(); it.hasNext();) {
			if (it.next().getTime() < oldest) {
				it.remove();
			}
		}
		AppNotification stored = recent.get(notification.getKey());
		if (stored != null) {
			return stored.getEventTime() == notification.getEventTime() ? stored : null;
		}
		recent.put(notification.getKey(), notification);
		return notification;
	}
}
