package com.dalratix.notifications.commons.vibration;

import java.util.ArrayList;
import java.util.List;

public class VibrationPatternParser {

	/** "0,100,100,100" to the durations in ms; blank and non-number parts are skipped. */
	public static long[] parse(String pattern) {
		List<Long> values = new ArrayList<Long>();
		for (String part : pattern.split(",")) {
			try {
				values.add(Long.parseLong(part.trim()));
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		long[] result = new long[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}
}
