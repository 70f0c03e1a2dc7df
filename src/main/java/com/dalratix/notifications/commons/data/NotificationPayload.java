package com.dalratix.notifications.commons.data;

import android.content.Intent;

/**
 * A notification that the app sends itself: a title, a text and the intent that a tap starts.
 */
public class NotificationPayload {

	private String title;
	private String text;
	private Intent intent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
