package com.dalratix.notifications.commons.notification;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.dalratix.notifications.commons.service.NotificationServiceHub;

import java.util.List;

/**
 * Reads an app's notification from a TYPE_NOTIFICATION_STATE_CHANGED accessibility event: its
 * package, title, text, count and content intent. The max age is how long, in seconds, the store
 * treats the same notification posted again as the one already shown.
 */
public class NotificationBuilder {

	private AccessibilityEvent event;
	private int maxAge;
	private AppNotification notification;

	public void setEvent(AccessibilityEvent event) {
		this.event = event;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	/**
	 * Events of other types, without a package or without a Notification (a toast) give no
	 * notification.
	 */
	public void prepare() {
		notification = null;
		if (event == null || event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				|| event.getPackageName() == null) {
			return;
		}
		Parcelable data = event.getParcelableData();
		if (!(data instanceof Notification)) {
			return;
		}
		Notification source = (Notification) data;
		String packageName = event.getPackageName().toString();
		Bundle extras = source.extras;
		String title = extras == null ? null : string(extras.getCharSequence(Notification.EXTRA_TITLE));
		String text = extras == null ? null : string(extras.getCharSequence(Notification.EXTRA_TEXT));
		String ticker = string(source.tickerText);
		if (ticker == null) {
			List<CharSequence> eventText = event.getText();
			ticker = eventText.isEmpty() ? null : string(eventText.get(0));
		}
		// Without the expanded fields, the ticker is the text.
		if (text == null) {
			text = ticker;
		}

		AppNotification built = new AppNotification();
		built.setPackageName(packageName);
		built.setAppLabel(appLabel(packageName));
		built.setTitle(title == null ? built.getAppLabel() : title);
		built.setText(text);
		if (extras != null) {
			built.setSubtitle(string(extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
		}
		built.setContentIntent(source.contentIntent);
		built.setNumber(source.number);
		built.setEventTime(event.getEventTime());
		built.setKey(packageName + "/" + built.getTitle() + "/" + built.getText());
		notification = built;
	}

	public AppNotification build() {
		return notification;
	}

	private static String string(CharSequence text) {
		return text == null ? null : text.toString();
	}

	private static String appLabel(String packageName) {
		PackageManager manager = NotificationServiceHub.getInstance().getContext().getPackageManager();
		try {
			return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}
}
