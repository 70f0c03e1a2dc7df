/*
 * Ties one popup page's notification to its dismiss button: a click asks PopupActivity to dismiss
 * that notification, passing the application context rather than the activity itself.
 */
package com.dalratix.notifications.commons.popup;

import android.view.View;
import android.widget.RelativeLayout;

import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * The dismiss button: removes its page's notification.
 */
public class ClickHandler implements View.OnClickListener {

	private final PopupActivity activity;
	private final NotificationData notification;

	public ClickHandler(PopupActivity activity, View view, RelativeLayout notificationView, NotificationData notification) {
		this.activity = activity;
		this.notification = notification;
	}

	@Override
	public void onClick(View v) {
		activity.dismissNotification(activity.getApplicationContext(), notification);
	}
}
