/*
 * Schedules a wake-up alarm that, when delivered to this receiver, releases the locks held by
 * ScreenLockManager and LockScreenHelper. Scheduling always cancels the pending alarm first, so
 * only the latest timeout stays active.
 */
package com.dalratix.notifications.commons.lock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockReceiver extends BroadcastReceiver {

	/**
	 * Request code 0 and the same target Intent each time, so scheduling and cancelling refer to
	 * the same PendingIntent.
	 */
	private static PendingIntent getAlarmIntent(Context c) {
		return PendingIntent.getBroadcast(c, 0,
				new Intent(c, LockReceiver.class), 0);
	}

	private static synchronized void releaseLocks() {
		ScreenLockManager.release();
		LockScreenHelper.release();
	}

	public static synchronized void scheduleScreenOff(Context c, int timeoutSeconds) {
		cancelScheduledScreenOff(c);

		// A zero or negative timeout only cancels, leaving nothing scheduled.
		if (timeoutSeconds > 0) {
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			// A timeout of 30 fires 30000 ms from now.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timeoutSeconds * 1000), getAlarmIntent(c));
		}
	}

	private static synchronized void handleScreenOff() {
		releaseLocks();
	}

	private static synchronized void cancelScheduledScreenOff(Context c) {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmIntent(c));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleScreenOff();
	}
}
