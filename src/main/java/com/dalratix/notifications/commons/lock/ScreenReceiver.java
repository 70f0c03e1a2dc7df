/*
 * Tracks screen and unlock state in static flags set from screen off, screen on and user present
 * broadcasts, and runs queued tasks when the screen goes off or the user unlocks.
 */
package com.dalratix.notifications.commons.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenReceiver extends BroadcastReceiver {

	public static boolean screenOn = true;
	/**
	 * Screen on alone leaves this false; only user present sets it back to true.
	 */
	public static boolean unlocked = true;
	private static List onUserPresentTasks = new ArrayList();
	private static List onScreenOffTasks = new ArrayList();

	public static void addUserPresentTask(Thread t) {
		onUserPresentTasks.add(t);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
			unlocked = false;

			if (!onScreenOffTasks.isEmpty()) {
				Iterator iter = onScreenOffTasks.iterator();
				while(iter.hasNext()) {
					Thread t = (Thread)iter.next();
					// run() executes the task on the receiver's own thread rather than starting a
					// new thread; the list is then replaced, so each queued task runs once.
					t.run();
				}
				onScreenOffTasks = new ArrayList();
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOn = true;
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			screenOn = true;
			unlocked = true;

			if (!onUserPresentTasks.isEmpty()) {
				Iterator iter = onUserPresentTasks.iterator();
				while(iter.hasNext()) {
					Thread t = (Thread)iter.next();
					t.run();
				}
				onUserPresentTasks = new ArrayList();
			}
		}
	}
}
