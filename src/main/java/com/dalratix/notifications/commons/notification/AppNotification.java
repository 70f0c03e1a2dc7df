package com.dalratix.notifications.commons.notification;

import android.app.PendingIntent;

/**
 * Another app's notification, as the accessibility service reads it.
 */
public class AppNotification extends NotificationData {

	private String packageName;
	private String appLabel = "";
	private PendingIntent contentIntent;
	private int number;
	private long eventTime;

	@Override
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel == null ? "" : appLabel;
	}

	/** What a tap starts; null when the notification has none. */
	public PendingIntent getContentIntent() {
		return contentIntent;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	/** The count that the app gives (Notification.number); 0 when it gives none. */
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/** The time of the event that the notification was read from. */
	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	@Override
	public boolean isApp() {
		return true;
	}

	@Override
	public boolean isMessaging() {
		return false;
	}
}
