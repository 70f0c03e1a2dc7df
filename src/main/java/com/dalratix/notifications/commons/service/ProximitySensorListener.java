package com.dalratix.notifications.commons.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Follows the proximity sensor, so that a covered phone (pocket, face down) is not woken.
 */
public class ProximitySensorListener implements SensorEventListener {

	/** Read by LockScreenHelper. */
	public static boolean covered = false;

	public ProximitySensorListener(NotificationAccessibilityService service) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		covered = event.values[0] < event.sensor.getMaximumRange();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
