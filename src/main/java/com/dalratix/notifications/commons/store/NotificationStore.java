package com.dalratix.notifications.commons.store;

import com.dalratix.notifications.commons.notification.NotificationData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notifications built lately, by key. A notification posted again within the max age is the
 * one already stored, so it is shown once.
 */
public class NotificationStore {

	private final Map<String, NotificationData> recent = new LinkedHashMap<String, NotificationData>();

	/**
	 * Drops what is older than maxAge seconds, then gives the stored notification with the same key,
	 * or stores this one.
	 */
	public synchronized NotificationData add(NotificationData notification, int maxAge) {
		long oldest = System.currentTimeMillis() - maxAge * 1000L;
		for (Iterator<NotificationData> it = recent.values().iterator(); it.hasNext();) {
			if (it.next().getTime() < oldest) {
				it.remove();
			}
		}
		NotificationData stored = recent.get(notification.getKey());
		if (stored != null) {
			return stored;
		}
		recent.put(notification.getKey(), notification);
		return notification;
	}
}
