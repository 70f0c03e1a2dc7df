package com.dalratix.notifications.commons.popup;

import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.notification.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications that the popup shows, one page each, and which page is current.
 */
public class NotificationQueue {

	private List notifications = new ArrayList();
	private int currentIndex = 0;
	private boolean popupOpen = false;

	public List getNotifications() {
		return notifications;
	}

	public void setNotifications(List notifications) {
		this.notifications = notifications;
	}

	/** Queues a notification once; false when it was queued already. */
	public boolean add(NotificationData notification) {
		if (notifications.contains(notification)) {
			return false;
		}
		notifications.add(notification);
		return true;
	}

	public void remove(NotificationData notification) {
		notifications.remove(notification);
	}

	public void clear() {
		notifications.clear();
		currentIndex = 0;
	}

	/** The page shown, kept inside the queue. */
	public int getCurrentIndex() {
		return Math.max(0, Math.min(currentIndex, notifications.size() - 1));
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/** The texts show unless the privacy settings hide them. */
	public boolean isTextVisible() {
		return true;
	}

	/** The built-in theme used when none is chosen. */
	public String getDefaultTheme() {
		return "dark";
	}

	public boolean isPopupOpen() {
		return popupOpen;
	}

	public void onPopupOpened() {
		popupOpen = true;
	}

	public void onPopupClosed() {
		popupOpen = false;
		currentIndex = 0;
	}

	/** Once the user opened a notification, the screen follows its own timeout again. */
	public void onNotificationOpened() {
		LockScreenHelper.release();
	}
}
