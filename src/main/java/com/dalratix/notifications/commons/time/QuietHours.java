package com.dalratix.notifications.commons.time;

import java.util.Calendar;

/**
 * The quiet hours window, as TimePickerPreference stores its ends ("H:M").
 */
public class QuietHours {

	/** True when now is in [start, end); a window that ends before it starts crosses midnight. */
	public static boolean isQuiet(String start, String end) {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int from = toMinutes(start);
		int to = toMinutes(end);
		if (from <= to) {
			return minutes >= from && minutes < to;
		}
		return minutes >= from || minutes < to;
	}

	private static int toMinutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
