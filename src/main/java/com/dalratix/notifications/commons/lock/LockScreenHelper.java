package com.dalratix.notifications.commons.lock;

import android.content.Context;
import android.os.PowerManager;

import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.service.ProximitySensorListener;

/**
 * Wakes the screen for a notification, and lets it sleep again.
 */
public class LockScreenHelper {

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Nothing happens while the proximity sensor is covered, the proximity option is on and the
	 * service listens. With screenOff, LockReceiver releases the locks after timeoutSeconds.
	 */
	public static synchronized void wakeScreen(Context context, boolean unlock, boolean lowBrightness,
			int timeoutSeconds, boolean screenOff) {
		if (ProximitySensorListener.covered && NotificationAccessibilityService.sensorListener != null
				&& NotificationServiceHub.getInstance().getPreferences().getBoolean("proximity", false)) {
			return;
		}
		if (wakeLock == null) {
			PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			int level = lowBrightness ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
			wakeLock = manager.newWakeLock(level | PowerManager.ACQUIRE_CAUSES_WAKEUP, "notifications:screen");
			wakeLock.acquire();
		}
		if (unlock) {
			ScreenLockManager.disableKeyguard(context);
		}
		if (screenOff) {
			LockReceiver.scheduleScreenOff(context, timeoutSeconds);
		}
	}

	/** Lets the screen follow its own timeout again; nothing when no lock is held. */
	public static synchronized void release() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/** Gives the keyguard back and lets the screen sleep again. */
	public static void restoreLock(Context context) {
		ScreenLockManager.release();
		release();
	}
}
