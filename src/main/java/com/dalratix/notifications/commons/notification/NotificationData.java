package com.dalratix.notifications.commons.notification;

/**
 * A notification as the banners and the popup show it.
 */
public abstract class NotificationData {

	private String title = "";
	private String text = "";
	private String subtitle = "";
	private String key;
	private long time = System.currentTimeMillis();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
	}

	/** Two notifications with the same key are the same notification posted again. */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getTime() {
		return time;
	}

	/** What an exclusion filter is matched against: the title (the sender, for most apps). */
	public String getSourceKey() {
		return getTitle();
	}

	/** Which app's settings apply: a package name, or "messaging". */
	public abstract String getPackageName();

	public abstract boolean isApp();

	public abstract boolean isMessaging();
}
