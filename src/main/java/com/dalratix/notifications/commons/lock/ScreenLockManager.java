package com.dalratix.notifications.commons.lock;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the keyguard off while a notification is shown over the lock screen.
 */
public class ScreenLockManager {

	private static KeyguardManager.KeyguardLock keyguardLock;

	static synchronized void disableKeyguard(Context context) {
		if (keyguardLock == null) {
			KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = manager.newKeyguardLock("notifications");
		}
		keyguardLock.disableKeyguard();
	}

	/** Gives the keyguard back; nothing when it was not disabled. */
	public static synchronized void release() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}
}
