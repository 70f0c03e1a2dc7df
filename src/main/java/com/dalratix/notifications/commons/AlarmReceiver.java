/*
 * Fires a reminder each time its broadcast arrives: it may wake the screen, vibrate and play a
 * sound. The static repeatCount counts down the repeats that remain. When the count reaches zero,
 * the receiver cancels its own broadcast through cancelAlarm and sets alarmCancelled, so the next
 * delivery is skipped once. Settings come from the shared preferences held by
 * NotificationServiceHub.
 */
package com.dalratix.notifications.commons;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalratix.notifications.commons.vibration.VibrationPatternParser;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.sound.SoundPlayer;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Reminders still to fire; each handled delivery lowers it by one, and zero stops the alarm.
	 * With 2, two deliveries remind and the third cancels.
	 */
	public static int repeatCount = 0;
	public static boolean alarmCancelled = false;
	
	/**
	 * Cancels through an equal PendingIntent (request code 0, Intent aimed at this class), so it
	 * only matches an alarm registered with an equal broadcast.
	 */
	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);     
		PendingIntent pI = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class), 0);
		am.cancel(pI);
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (alarmCancelled) {
			alarmCancelled = false;
			return;
		}
		if (repeatCount == 0) {
			alarmCancelled = true;
			cancelAlarm(context);
			return;
		}
		
		SharedPreferences prefs = NotificationServiceHub.getInstance().getPreferences();
		boolean reminderSound = prefs.getBoolean("remindersound", false);
		boolean reminderVibrate = prefs.getBoolean("remindervibrate", true);
		String reminderVibratePattern = prefs.getString("remindervibratepattern", "0,100,100,100,100,100");
		// Any value other than donothing wakes the screen; only wakeunlock also asks for an
		// unlock.
		String reApplyWake = prefs.getString("re_wakemode", "wake");
		boolean unlock = reApplyWake.equals("wakeunlock");
		if (!reApplyWake.equals("donothing")) {			
			LockScreenHelper.wakeScreen(context, unlock, false, 10, true); 						
		}
		
				
		if (reminderVibrate) {
			NotificationServiceHub hub = NotificationServiceHub.getInstance();
			hub.vibrate( VibrationPatternParser.parse(reminderVibratePattern));
		}
		
		if (reminderSound) {
			try {
				SoundPlayer.play(context, 
						NotificationServiceHub.getInstance().getSound() );
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		repeatCount--;	
	}
}
