/*
 * Base for Robolectric tests that resets process-wide static state before each test, so each one
 * sees the state of a freshly started process. It replaces the hub singleton with a new instance
 * built by reflection, sets the static flags of the service, popup, receivers and proximity
 * listener back to their starting values, and releases the lock helpers.
 */
package com.dalratix.notifications;

import android.app.Application;
import android.content.SharedPreferences;

import com.dalratix.notifications.commons.AlarmReceiver;
import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.lock.ScreenLockManager;
import com.dalratix.notifications.commons.lock.ScreenReceiver;
import com.dalratix.notifications.commons.popup.PopupActivity;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.service.ProximitySensorListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The app keeps process-wide state in statics, which outlive one Robolectric test: each test starts
 * from a new process's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new hub has fresh settings, queue and store but no context, so a test must call start
		// or attach before it uses preferences or system services.
		Constructor<NotificationServiceHub> hub = NotificationServiceHub.class.getDeclaredConstructor();
		hub.setAccessible(true);
		// The hub's instance field is private, so it is replaced through reflection.
		setStatic(NotificationServiceHub.class, "instance", hub.newInstance());
		setStatic(NotificationAccessibilityService.class, "running", false);
		setStatic(PopupActivity.class, "instance", null);
		NotificationAccessibilityService.sensorManager = null;
		NotificationAccessibilityService.sensorListener = null;
		AppFlags.enabled = true;
		AppFlags.licensed = true;
		AlarmReceiver.repeatCount = 0;
		AlarmReceiver.alarmCancelled = false;
		ScreenReceiver.screenOn = true;
		ScreenReceiver.unlocked = true;
		ProximitySensorListener.covered = false;
		LockScreenHelper.release();
		ScreenLockManager.release();
	}

	protected SharedPreferences prefs() {
		// Opens the file named after the package plus "_preferences", the name Android gives the
		// default shared preferences.
		return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
	}

	/**
	 * Sets a static field whatever its visibility; a wrong field name throws NoSuchFieldException.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
