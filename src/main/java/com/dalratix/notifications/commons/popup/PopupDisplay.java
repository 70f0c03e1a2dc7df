/*
 * Shows one notification as a popup: show adds it to the hub's queue, wakes the screen as the wake
 * mode preference asks, refreshes or marks open the popup, starts PopupActivity, alerts through
 * the hub and, when reminders are on, arms a repeating alarm. The queue, preferences and context
 * all come from the hub, so the hub must hold them before show runs.
 */
package com.dalratix.notifications.commons.popup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalratix.notifications.commons.AlarmReceiver;
import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.notification.NotificationData;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

/**
 * Queues a notification, refreshes PopupActivity and brings it to the front, wakes the screen,
 * alerts and schedules the reminders.
 */
public class PopupDisplay {

	private final NotificationServiceHub hub;

	public PopupDisplay(NotificationServiceHub hub) {
		this.hub = hub;
	}

	public boolean canShow() {
		// The flag is read from a string resource, so it is fixed per build; only the exact text
		// "true" enables popups.
		return hub.getContext().getString(R.string.alertsEnabled).equals("true");
	}

	public void show(NotificationData notification) {
		Context context = hub.getContext();
		SharedPreferences prefs = hub.getPreferences();
		NotificationQueue queue = hub.getQueue();
		queue.add(notification);
		String wakeMode = prefs.getString("al_wakemode", "wakeunlock");
		// Any mode other than "donothing" wakes the screen, and only "wakeunlock" also asks to
		// unlock; a non-numeric timeout makes parseInt throw.
		if (!wakeMode.equals("donothing")) {
			LockScreenHelper.wakeScreen(context, wakeMode.equals("wakeunlock"), prefs.getBoolean("al_lowbrightness", false),
					Integer.parseInt(prefs.getString("al_screentimeout", "10")), prefs.getBoolean("al_screenoff", true));
		}
		// The page list is refreshed only when a popup is already showing; otherwise the queue is
		// marked open before the activity starts.
		if (queue.isPopupOpen() && PopupActivity.getInstance() != null) {
			PopupActivity.getInstance().refresh();
		} else {
			queue.onPopupOpened();
		}
		// Started each time: the single instance comes back in front when it left the screen.
		Intent intent = new Intent(context, PopupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		hub.alert(notification, prefs.getBoolean("vibrate", true));
		if (prefs.getBoolean("reminder", false)) {
			// AlarmReceiver counts the deliveries down and cancels this alarm.
			AlarmReceiver.repeatCount = Integer.parseInt(prefs.getString("remindernumber", "3"));
			AlarmReceiver.alarmCancelled = false;
			// Minutes become milliseconds: the default "2" gives 120000 ms, used both as the first
			// delay and as the repeat interval.
			long delay = Integer.parseInt(prefs.getString("reminderdelay", "2")) * 60000L;
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + delay, delay, PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0));
		}
	}
}
