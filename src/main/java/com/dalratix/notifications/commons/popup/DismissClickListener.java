/*
 * Binds one page's notification to a click: the listener keeps the activity and notification given
 * at construction and hands both, with the application context, to PopupActivity's static opener.
 */
package com.dalratix.notifications.commons.popup;

import android.view.View;

import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * The open button ("clic"): opens its page's notification and closes the popup.
 */
public class DismissClickListener implements View.OnClickListener {

	private final PopupActivity activity;
	private final NotificationData notification;

	public DismissClickListener(PopupActivity activity, NotificationData notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public void onClick(View v) {
		PopupActivity.openNotification(activity, activity.getApplicationContext(), notification);
	}
}
