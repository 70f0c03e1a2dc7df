/*
 * Applies the proximity setting at once through the accessibility service's static sensor manager
 * and listener; the change is accepted in every case, so the stored value updates even when
 * nothing was registered.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.Preference;

import com.dalratix.notifications.commons.service.NotificationAccessibilityService;

/**
 * Starts or stops the service's proximity listener; before the service ran, it does so on create.
 */
public class ProximityChangeListener implements Preference.OnPreferenceChangeListener {

	public ProximityChangeListener(Context context) {
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SensorManager manager = NotificationAccessibilityService.sensorManager;
		SensorEventListener listener = NotificationAccessibilityService.sensorListener;
		// When either static is null, nothing is registered or unregistered and only the saved
		// value changes.
		if (manager != null && listener != null) {
			// newValue must be a Boolean, as a checkbox preference gives; any other type fails the
			// cast.
			if ((Boolean) newValue) {
				manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
			} else {
				manager.unregisterListener(listener);
			}
		}
		return true;
	}
}
