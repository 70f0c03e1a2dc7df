package com.dalratix.notifications.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.lock.LockReceiver;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.lock.ScreenReceiver;
import com.dalratix.notifications.commons.notification.SmsNotification;
import com.dalratix.notifications.commons.popup.PopupActivity;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.time.QuietHours;
import com.dalratix.notifications.commons.vibration.VibrationPatternParser;
import com.dalratix.wp7notificationslite.Tutorial2Activity;
import com.dalratix.wp7notificationslite.WP7NotificationsAccessibilityService;
import com.tallatix.util.TimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PipelineTest extends AppTestBase {

	private final TimeZone zone = TimeZone.getDefault();
	private WP7NotificationsAccessibilityService service;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void start() {
		service = Robolectric.setupService(WP7NotificationsAccessibilityService.class);
		service.onServiceConnected();
	}

	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Posts a notification of pkg to the service; gives "banner title/text", "popup" or "". */
	private String post(String pkg, String title, String text) {
		Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(pkg);
		event.setParcelableData(notification);
		service.onAccessibilityEvent(event);
		return shown();
	}

	private String shown() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null) {
			assertEquals(PopupActivity.class.getName(), started.getComponent().getClassName());
			return "popup";
		}
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) shadowOf(windows);
		List<View> views = shadow.getViews();
		if (views.isEmpty()) {
			return "";
		}
		View banner = views.get(views.size() - 1);
		String shown = "banner " + ((TextView) banner.findViewById(ViewIds.title)).getText() + "/"
				+ ((TextView) banner.findViewById(ViewIds.text)).getText();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(shadow.getViews().isEmpty());
		return shown;
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The local time becomes hour:minute (the zone moves, the clock stays). */
	private static void clockAt(int hour, int minute) {
		long day = 86400000L;
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day) % day;
		offset += offset > day / 2 ? -day : offset < -day / 2 ? day : 0;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	private void save(String pkg, String settings) {
		NotificationUtils.saveAppSettings(AppSettings.parse(settings), pkg, prefs());
	}

	@Test
	public void eventShowsBannerPopupOrNothingPerAppChoiceQuietHoursAndForeground() {
		start();
		shadowOf(app).getNextStartedActivity();
		install("com.chat", "Chat");
		install("com.mail", "Mail");
		install("com.game", "Game");
		save("com.chat", "0");
		save("com.mail", "2");
		assertEquals("banner Ann/Hello", post("com.chat", "Ann", "Hello"));
		assertEquals("", post("com.mail", "Bob", "Hi"));
		assertEquals("popup", post("com.game", "Level", "Up"));
		assertEquals("popup", post("com.game", "Level", "Two"));
		assertEquals(2, NotificationServiceHub.getInstance().getQueue().getNotifications().size());

		// running in the foreground with the screen on
		RunningAppProcessInfo process = new RunningAppProcessInfo("fg", 1, new String[] { "com.game" });
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		assertEquals("popup", post("com.game", "Level", "Three"));
		prefs().edit().putBoolean("foreground", true).commit();
		assertEquals("", post("com.game", "Level", "Four"));
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals("popup", post("com.game", "Level", "Five"));

		clockAt(12, 0);
		prefs().edit().putBoolean("quiethours", true).putString("quiethoursstart", "11:00").putString("quiethoursend", "13:00").commit();
		assertEquals("", post("com.game", "Quiet", "Please"));
	}

	@Test
	public void firstCreateOpensTutorial2OnceAndWritesDefaultStylesOnce() {
		start();
		assertEquals(Tutorial2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, NotificationUtils.getAppSettings("messaging", prefs()).getDisplayStyle());
		save("messaging", "2");
		start();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(2, NotificationUtils.getAppSettings("messaging", prefs()).getDisplayStyle());
	}

	@Test
	public void proximitySettingRegistersTheSensorListenerOnCreate() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		start();
		assertFalse(shadowOf(sensors).hasListener(NotificationAccessibilityService.sensorListener));
		prefs().edit().putBoolean("proximity", true).commit();
		start();
		assertTrue(shadowOf(sensors).hasListener(NotificationAccessibilityService.sensorListener,
				sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)));
	}

	@Test
	public void liteNeverAsksForTheLicenceAndTheStandInRefuses() {
		start();
		assertTrue(AppFlags.licensed);
		AppFlags.activate(app);
		assertFalse(AppFlags.licensed);
		assertFalse(prefs().getBoolean("abc", false));
	}

	@Test
	public void quietHoursWindowIncludesStartExcludesEndAndCrossesMidnight() {
		clockAt(12, 0);
		assertTrue(QuietHours.isQuiet("11:00", "13:00"));
		assertTrue(QuietHours.isQuiet("12:00", "12:01"));
		assertFalse(QuietHours.isQuiet("10:00", "12:00"));
		assertTrue(QuietHours.isQuiet("22:00", "12:30"));
		assertFalse(QuietHours.isQuiet("22:00", "11:59"));
		clockAt(23, 30);
		assertTrue(QuietHours.isQuiet("22:00", "05:00"));
		assertFalse(QuietHours.isQuiet("02:00", "05:00"));
	}

	@Test
	public void storedSettingsPatternsExclusionsAndRelatedParse() {
		AppSettings stored = AppSettings.parse(AppSettings.parse("{\"style\":1,\"filter\":\"Ann, +3164\",\"foreground\":2}").toString());
		assertEquals(1, stored.getDisplayStyle());
		assertEquals(2, stored.getForegroundMode());
		assertEquals(2, AppSettings.parse("2").getDisplayStyle());
		assertEquals(0, AppSettings.parse("0").getDisplayStyle());
		assertEquals(0, AppSettings.parse("null").getDisplayStyle());
		assertArrayEquals(new long[] { 0, 100, 200, 300 }, VibrationPatternParser.parse("0, 100,x,200,,300"));
		assertTrue(NotificationUtils.isExcluded("ann", stored.getExcludes()));
		assertTrue(NotificationUtils.isExcluded("+3164", stored.getExcludes()));
		assertFalse(NotificationUtils.isExcluded("An", stored.getExcludes()));
		assertFalse(NotificationUtils.isExcluded("Ann", ""));
		SmsNotification one = new SmsNotification(), other = new SmsNotification(), again = new SmsNotification();
		one.setAddress("+1");
		other.setAddress("+2");
		again.setAddress("+1");
		assertEquals(Arrays.asList(one, again), NotificationUtils.findRelated(Arrays.asList(one, other, again), again));
	}

	@Test
	public void timeFormatterGivesHourMinuteAmPmDateAndDateOrTime() {
		ShadowSettings.set24HourTimeFormat(true);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar time = Calendar.getInstance();
		time.set(2024, Calendar.JULY, 3, 15, 7);
		long fixed = time.getTimeInMillis();
		assertEquals("15", TimeFormatter.getHour(app, fixed));
		assertEquals("07", TimeFormatter.getMinute(app, fixed));
		assertEquals("PM", TimeFormatter.getAmPm(app, fixed));
		assertEquals("Wed, 07/03", TimeFormatter.getDate(app, fixed));
		assertEquals("15:07", TimeFormatter.getTime2(app, fixed));
		assertEquals("7/3/24", TimeFormatter.getDateOrTime(app, fixed));
		time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 5);
		assertEquals("00:05", TimeFormatter.getDateOrTime(app, time.getTimeInMillis()));
		assertFalse(TimeFormatter.use12HourFormat(app));
	}

	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	/** The host's contacts: one contact, Ann, with the PDU's number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/phone_lookup/") && uri.getLastPathSegment().equals("+31641600986")) {
				cursor.addRow(new Object[] { "7", "ann" });
			} else if (uri.equals(ContactsContract.Contacts.CONTENT_URI) && args[0].equals("7")) {
				cursor.addRow(new Object[] { "Ann" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private String sms(String pdu) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { HexFormat.of().parseHex(pdu) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		return shown();
	}

	@Test
	public void smsShowsContactOrNumberPerMessagingSettingsWhileTheServiceRuns() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String stranger = PDU.replace("89F6", "88F6");
		assertEquals("", sms(PDU));
		start();
		shadowOf(app).getNextStartedActivity();
		assertEquals("banner Ann/How are you?", sms(PDU));
		assertEquals("banner +31641600886/How are you?", sms(stranger));
		save("messaging", "1");
		assertEquals("popup", sms(PDU));
		save("messaging", "2");
		assertEquals("", sms(PDU));
		save("messaging", "{\"style\":0,\"filter\":\"+31641600986\"}");
		assertEquals("", sms(PDU));
		assertEquals("banner +31641600886/How are you?", sms(stranger));
	}

	@Test
	public void popupWithRemindersSchedulesAlarmWhoseDeliveriesVibrateCountDownThenCancel() throws Exception {
		start();
		shadowOf(app).getNextStartedActivity();
		prefs().edit().putBoolean("reminder", true).putString("remindernumber", "2").putString("reminderdelay", "5")
				.putString("remindervibratepattern", "0,300,200,300").putString("al_wakemode", "donothing")
				.putString("re_wakemode", "donothing").commit();
		install("com.game", "Game");
		assertEquals("popup", post("com.game", "Level", "Up"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(300000, alarm.interval);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		for (int delivery = 0; delivery < 4; delivery++) {
			vibrator.cancel();
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(delivery < 2, shadowOf(vibrator).isVibrating());
			assertEquals(delivery < 2, !alarms.getScheduledAlarms().isEmpty());
		}
		assertArrayEquals(new long[] { 0, 300, 200, 300 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void screenBroadcastsSetFlagsAndRunAUserPresentTaskOnce() {
		start();
		final int[] runs = { 0 };
		ScreenReceiver.addUserPresentTask(new Thread() {
			public void run() {
				runs[0]++;
			}
		});
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(ScreenReceiver.screenOn || ScreenReceiver.unlocked);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(ScreenReceiver.screenOn && !ScreenReceiver.unlocked && runs[0] == 0);
		broadcast(Intent.ACTION_USER_PRESENT);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(ScreenReceiver.unlocked);
		assertEquals(1, runs[0]);
	}

	@Test
	public void wakeScreenHoldsTheLocksUntilLockReceiversAlarm() throws Exception {
		LockScreenHelper.wakeScreen(app, true, false, 10, true);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertTrue(wakeLock.isHeld());
		assertFalse(shadowOf(keyguard).isEnabled());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(LockReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(10000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
	}
}
