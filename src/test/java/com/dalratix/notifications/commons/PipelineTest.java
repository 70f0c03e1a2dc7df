/*
 * Robolectric tests that drive the notification pipeline end to end. Accessibility events, SMS and
 * MMS broadcasts, alarms and screen broadcasts go in, and what came out is read back as a banner
 * view in the window manager, a started PopupActivity, wake locks, sensor listeners or scheduled
 * alarms. Helpers share one started service, shared preferences and a rising event time, so
 * start() must come before any post(). Tests also move the default time zone, which restoreZone
 * puts back after each test.
 */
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
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.lock.LockReceiver;
import com.dalratix.notifications.commons.lock.LockScreenHelper;
import com.dalratix.notifications.commons.lock.ScreenReceiver;
import com.dalratix.notifications.commons.popup.PopupActivity;
import com.dalratix.notifications.commons.preference.AppearancePreferences;
import com.dalratix.notifications.commons.preference.DefaultSettingsPreferences;
import com.dalratix.notifications.commons.serialization.ObjectSerializer;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.wp7notificationslite.Tutorial2Activity;
import com.dalratix.wp7notificationslite.WP7NotificationsAccessibilityService;
import com.tallatix.util.TimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PipelineTest extends AppTestBase {

	/**
	 * Captured once per test instance, before any test moves the default zone, so restoreZone can
	 * put it back after clockAt or the UTC test.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ServiceController<WP7NotificationsAccessibilityService> controller;
	private WP7NotificationsAccessibilityService service;
	/**
	 * Raised by one for each post(), so every event carries a later time than the one before it.
	 */
	private long eventTime;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds and creates a fresh service and connects it. Calling it again, as some tests do, runs
	 * the first-create logic a second time against the same preferences.
	 */
	private void start() {
		controller = Robolectric.buildService(WP7NotificationsAccessibilityService.class).create();
		service = controller.get();
		service.onServiceConnected();
	}

	/**
	 * Registers a package with a label in the shadow package manager, so the app list and label
	 * lookups can find it.
	 */
	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Stores styles in the app list's map, as its dialog does. */
	private void choose(Object... pkgStyles) throws Exception {
		HashMap<Object, Object> choices = new HashMap<Object, Object>();
		// Merges with the map already stored, so earlier choices survive. Arguments come in
		// package/style pairs, e.g. ("com.chat", 0, "com.mail", 2). The tests treat 0 as banner, 1
		// as popup and 2 as nothing.
		Object stored = ObjectSerializer.deserialize(prefs().getString("choixApplis", null));
		if (stored != null) {
			choices.putAll((Map<?, ?>) stored);
		}
		for (int i = 0; i < pkgStyles.length; i += 2) {
			choices.put(pkgStyles[i], pkgStyles[i + 1]);
		}
		// commit() rather than apply(), so the service reads the new map at once.
		prefs().edit().putString("choixApplis", ObjectSerializer.serialize(choices)).commit();
	}

	private String post(String pkg, String title, String text) {
		return post(pkg, new Notification.Builder(app).setContentTitle(title).setContentText(text));
	}

	/** Posts a notification of pkg to the service as a new event; gives "banner title/text", "popup" or "". */
	private String post(String pkg, Notification.Builder notification) {
		// Each call builds a new event, so the service sees a separate event even when the
		// notification repeats.
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(pkg);
		event.setParcelableData(notification.build());
		event.setEventTime(++eventTime);
		service.onAccessibilityEvent(event);
		return shown();
	}

	private String shown() {
		// Runs posted main-looper work first, so a popup start or banner add done through a
		// handler is visible.
		shadowOf(Looper.getMainLooper()).idle();
		// A started activity wins over a banner. Any earlier start must therefore be drained, or
		// it would read as this post's popup.
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null) {
			assertEquals(PopupActivity.class.getName(), started.getComponent().getClassName());
			return "popup";
		}
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) shadowOf(windows);
		List<View> views = shadow.getViews();
		// a screen's own window is no banner
		View banner = views.isEmpty() ? null : views.get(views.size() - 1);
		// Views without a title field, such as a preference screen's window, count as nothing
		// shown.
		if (banner == null || banner.findViewById(R.id.title) == null) {
			return "";
		}
		String shown = "banner " + ((TextView) banner.findViewById(R.id.title)).getText() + "/"
				+ ((TextView) banner.findViewById(R.id.text)).getText();
		// Six seconds covers the banner timeout the tests use, and the assert requires every
		// banner to be gone by then. This keeps the next post() from reading a stale view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(shadow.getViews().contains(banner));
		return shown;
	}

	private void broadcast(String action) {
		// Idles the main looper, so receivers registered at runtime have run before the caller
		// checks their flags.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The local time becomes hour:minute (the zone moves, the clock stays). */
	private static void clockAt(int hour, int minute) {
		// Milliseconds in a day.
		long day = 86400000L;
		// Difference between the target time of day and the current UTC time of day, kept within
		// one day. Java's % keeps the sign of the dividend, so this can be negative. Example: UTC
		// 23:00 (82,800,000) and target 01:00 (3,600,000) give -79,200,000.
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day) % day;
		// Folds the offset into ±12 hours. The -79,200,000 above is below -43,200,000, so a day is
		// added, giving 7,200,000 (UTC+2), which makes local time 01:00.
		offset += offset > day / 2 ? -day : offset < -day / 2 ? day : 0;
		// At most twelve hours in milliseconds, so the int cast cannot overflow.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	@Test
	public void eventShowsBannerPopupOrNothingPerAppChoiceCountRepeatsQuietHoursAndForeground() throws Exception {
		start();
		// Throws away the tutorial started by the first create, so shown() sees only popups.
		shadowOf(app).getNextStartedActivity();
		install("com.chat", "Chat");
		install("com.mail", "Mail");
		install("com.game", "Game");
		// Chat shows banners and mail shows nothing; game is left unchosen.
		choose("com.chat", 0, "com.mail", 2);
		assertEquals("banner Ann/Hello", post("com.chat", "Ann", "Hello"));
		// the same notification from a later event, within the max age
		assertEquals("", post("com.chat", "Ann", "Hello"));
		// With a number set, the banner title gets the count appended as " (3)".
		assertEquals("banner Ann (3)/Hi", post("com.chat", new Notification.Builder(app).setContentTitle("Ann").setContentText("Hi").setNumber(3)));
		// Once hidecount is set, the same count no longer reaches the title.
		prefs().edit().putBoolean("hidecount", true).commit();
		assertEquals("banner Ann/Bye", post("com.chat", new Notification.Builder(app).setContentTitle("Ann").setContentText("Bye").setNumber(3)));
		assertEquals("", post("com.mail", "Bob", "Hi"));
		// A package with no stored choice falls to the popup here.
		assertEquals("popup", post("com.game", "Level", "Up"));
		assertEquals("popup", post("com.game", "Level", "Two"));
		// Only the two popup posts are queued; banners and suppressed events add nothing.
		assertEquals(2, NotificationServiceHub.getInstance().getQueue().getNotifications().size());

		// running in the foreground with the screen on
		RunningAppProcessInfo process = new RunningAppProcessInfo("fg", 1, new String[] { "com.game" });
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// Marks com.game as the foreground process. This alone still gives a popup; only the
		// "foreground" option suppresses it.
		shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		assertEquals("popup", post("com.game", "Level", "Three"));
		prefs().edit().putBoolean("foreground", true).commit();
		assertEquals("", post("com.game", "Level", "Four"));
		// With the screen off, the foreground rule no longer suppresses the popup.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals("popup", post("com.game", "Level", "Five"));

		clockAt(12, 0);
		// Quiet window 11:00–13:00 holding noon, so nothing shows.
		prefs().edit().putBoolean("quiethours", true).putString("quiethoursstart", "11:00").putString("quiethoursend", "13:00").commit();
		assertEquals("", post("com.game", "Quiet", "Noon"));
		// A window that wraps midnight; noon is outside it. "5:0" is accepted as 05:00.
		prefs().edit().putString("quiethoursstart", "22:00").putString("quiethoursend", "5:0").commit();
		assertEquals("popup", post("com.game", "Loud", "Noon"));
		// 23:30 lies inside the wrapped window.
		clockAt(23, 30);
		assertEquals("", post("com.game", "Quiet", "Night"));
		// Exactly the end time shows a popup, so the test expects the end to be exclusive.
		clockAt(5, 0);
		assertEquals("popup", post("com.game", "Loud", "Morning"));
	}

	@Test
	public void firstCreateOpensTutorial2OnceAndWritesDefaultStylesOnceWithoutTheLicenceCheck() throws Exception {
		// Installed before the first create, so the default styles written then can include this
		// package.
		install("com.google.android.gm", "Gmail");
		start();
		assertEquals(Tutorial2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// lite never asks the licence stand-in, which refuses
		assertTrue(AppFlags.licensed);
		assertEquals("banner Ann/Hi", post("com.google.android.gm", "Ann", "Hi"));
		// A later choice of nothing must survive the next start. The second create may neither
		// rewrite the defaults nor open the tutorial again.
		choose("com.google.android.gm", 2);
		start();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", post("com.google.android.gm", "Ann", "Again"));
	}

	/** Posts a banner; true when it took the wake lock. LockReceiver then lets the screen sleep. */
	private boolean wakes(String text) {
		post("com.chat", "Ann", text);
		// The latest lock the shadow power manager has seen; null when none was ever made.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		boolean held = lock != null && lock.isHeld();
		// Runs LockReceiver directly, so a held lock is released before the next call checks
		// again.
		app.sendBroadcast(new Intent(app, LockReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		return held;
	}

	@Test
	public void coveredSensorStopsWakesOnlyWhileTheOptionIsOnAndTheServiceListens() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// A reading of 0 is below this range of 5, so the event built next counts as covered.
		shadowOf(proximity).setMaximumRange(5);
		shadowOf(sensors).addSensor(proximity);
		SensorEvent near = SensorEventBuilder.newBuilder(proximity, new float[] { 0 }).build();
		install("com.chat", "Chat");
		start();
		shadowOf(app).getNextStartedActivity();
		// The service registers no listener while the proximity option is unset.
		assertFalse(shadowOf(sensors).hasListener(NotificationAccessibilityService.sensorListener));
		choose("com.chat", 0);
		// Wake mode "wake" makes banners take the wake lock; the option only takes effect from the
		// next start().
		prefs().edit().putBoolean("proximity", true).putString("ba_wakemode", "wake").commit();
		start();
		assertTrue(shadowOf(sensors).hasListener(NotificationAccessibilityService.sensorListener, proximity));
		shadowOf(sensors).sendSensorEventToListeners(near);
		assertFalse(wakes("covered"));

		AppearancePreferences appearance = Robolectric.buildActivity(AppearancePreferences.class).setup().get();
		CheckBoxPreference option = (CheckBoxPreference) appearance.findPreference("proximity");
		// The first click turns the option off, which removes the listener at once, without a
		// restart.
		option.performClick(appearance.getPreferenceScreen());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertTrue(wakes("option off"));
		// Turning it back on registers again, but without a reading. The covered event is
		// therefore sent anew before the next check.
		option.performClick(appearance.getPreferenceScreen());
		shadowOf(sensors).sendSensorEventToListeners(near);
		assertFalse(wakes("option on"));

		DefaultSettingsPreferences settings = Robolectric.buildActivity(DefaultSettingsPreferences.class).setup().get();
		Preference reset = settings.findPreference("reset");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		// Confirms the reset dialog. Wake mode is then written again, because the test expects a
		// wake after the reset even though the last reading was covered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		prefs().edit().putString("ba_wakemode", "wake").commit();
		assertTrue(wakes("reset"));

		// a stopped service's listener is not registered again; the next create registers one
		controller.destroy();
		// Unchecked first so the click turns it on while the service is destroyed. The click must
		// then leave the listener list empty.
		option.setChecked(false);
		option.performClick(appearance.getPreferenceScreen());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		start();
		// The new create adds exactly one listener, with no duplicate from the earlier click.
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void timeFormatterGivesHourMinuteAmPmDateAndDateOrTime() {
		// 24-hour display in UTC, so the fixed instant reads as 15:07 everywhere.
		ShadowSettings.set24HourTimeFormat(true);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar time = Calendar.getInstance();
		time.set(2024, Calendar.JULY, 3, 15, 7);
		long fixed = time.getTimeInMillis();
		assertEquals("15", TimeFormatter.getHour(app, fixed));
		assertEquals("07", TimeFormatter.getMinute(app, fixed));
		// getAmPm is expected to give "PM" even with the 24-hour setting on.
		assertEquals("PM", TimeFormatter.getAmPm(app, fixed));
		assertEquals("Wed, 07/03", TimeFormatter.getDate(app, fixed));
		assertEquals("15:07", TimeFormatter.getTime2(app, fixed));
		// today's day of the year, a year ago
		time = Calendar.getInstance();
		int day = time.get(Calendar.DAY_OF_YEAR);
		time.add(Calendar.YEAR, -1);
		time.set(Calendar.DAY_OF_YEAR, day);
		// A date in an earlier year gives the short M/d/yy date.
		assertEquals(new SimpleDateFormat("M/d/yy").format(time.getTime()), TimeFormatter.getDateOrTime(app, time.getTimeInMillis()));
		time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 5);
		// A time earlier today gives only the 24-hour time.
		assertEquals("00:05", TimeFormatter.getDateOrTime(app, time.getTimeInMillis()));
		assertFalse(TimeFormatter.use12HourFormat(app));
	}

	/**
	 * Hex of one SMS PDU. The SMS test expects it to arrive as "How are you?" from the number that
	 * the contacts rows map to Ann.
	 */
	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	/**
	 * The host's contacts and MMS providers: rows by authority and path, kept where each
	 * "column = ?" term of the selection (joined by AND) matches its argument, with the projected
	 * columns.
	 */
	public static class Tables extends ContentProvider {
		/**
		 * Static, so every provider instance and authority set up in a test reads the same rows.
		 * Keys are authority plus path, e.g. "mms/part".
		 */
		static final Map<String, List<Map<String, String>>> rows = new HashMap<String, List<Map<String, String>>>();

		/**
		 * Arguments come in column/value pairs. Each call appends one row, and rows with equal
		 * values are kept twice.
		 */
		static void add(String table, String... columnValues) {
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < columnValues.length; i += 2) {
				row.put(columnValues[i], columnValues[i + 1]);
			}
			rows.computeIfAbsent(table, t -> new ArrayList<Map<String, String>>()).add(row);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// A table with no rows gives an empty cursor with the projected columns.
			for (Map<String, String> row : rows.getOrDefault(uri.getAuthority() + uri.getPath(), new ArrayList<Map<String, String>>())) {
				boolean match = true;
				// Each term needs an argument at the same index. A null selection keeps every row.
				String[] terms = selection == null ? new String[0] : selection.split(" AND ");
				for (int i = 0; i < terms.length; i++) {
					// "mid = ?" becomes the column "mid". A column the row lacks compares against
					// null and fails the match.
					match &= args[i].equals(row.get(terms[i].replace("= ?", "").trim()));
				}
				if (match) {
					// Projected columns the row lacks come out as null cells.
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						values[i] = row.get(projection[i]);
					}
					cursor.addRow(values);
				}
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

	/**
	 * Sends the PDU as an SMS_RECEIVED broadcast in 3GPP format, then reads what was shown.
	 */
	private String sms(String pdu) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { HexFormat.of().parseHex(pdu) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		return shown();
	}

	/**
	 * A WAP push as Android sends it for an MMS, to the receiver that the manifest names for it
	 * (Robolectric's broadcasts match manifest receivers by action only).
	 */
	private String mms() throws Exception {
		Intent intent = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message");
		intent.putExtra("transactionId", 1).putExtra("pduType", 130).putExtra("header", new byte[0]).putExtra("data", new byte[0]);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// The manifest must name exactly one receiver for this action. It is made through its
		// no-argument constructor and run directly. The empty header and data leave the message
		// content to the mms tables.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		return shown();
	}

	@Test
	public void smsAndMmsShowTheContactOrNumberPerMessagingSettingsWhileTheServiceRuns() throws Exception {
		// Both authorities resolve to Tables, so contacts and MMS share the one static row map.
		Robolectric.setupContentProvider(Tables.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Tables.class, "mms");
		// Cleared because the map outlives each test.
		Tables.rows.clear();
		Tables.add("com.android.contacts/phone_lookup/+31641600986", "_id", "7", "lookup", "ann");
		Tables.add("com.android.contacts/contacts", "_id", "7", "lookup", "ann", "display_name", "Ann");
		// Changes one hex pair of the PDU, so the sender number matches no phone_lookup row.
		String stranger = PDU.replace("89F6", "88F6");
		// Before the service starts, an SMS shows nothing.
		assertEquals("", sms(PDU));
		start();
		shadowOf(app).getNextStartedActivity();
		// The number is found in phone_lookup and the lookup key in contacts, giving the display
		// name.
		assertEquals("banner Ann/How are you?", sms(PDU));
		assertEquals("banner +31641600886/How are you?", sms(stranger));
		// An unread inbox message with id 12; its addr and part rows are tied to it by that id and
		// mid.
		Tables.add("mms/inbox", "_id", "12", "date", "1700000000", "read", "0");
		Tables.add("mms/12/addr", "address", "+31641600986", "type", "137");
		Tables.add("mms/part", "mid", "12", "ct", "text/plain", "text", "Photo!");
		assertEquals("banner Ann/Photo!", mms());
		// The "messaging" entry in the app map steers SMS the same way app choices do: 1 popup, 2
		// nothing.
		choose("messaging", 1);
		assertEquals("popup", sms(PDU));
		choose("messaging", 2);
		assertEquals("", sms(PDU));
		choose("messaging", 0);
		// A filter naming the sender's number suppresses its SMS, while the other sender still
		// shows.
		prefs().edit().putString("appsettings_messaging", "{\"filter\":\"x, +31641600986\"}").commit();
		assertEquals("", sms(PDU));
		assertEquals("banner +31641600886/How are you?", sms(stranger));
	}

	@Test
	public void popupWithRemindersSchedulesAlarmWhoseDeliveriesAlertCountDownThenCancel() throws Exception {
		start();
		shadowOf(app).getNextStartedActivity();
		// Three reminders, five apart, with a vibration pattern that holds a non-number and an
		// empty entry.
		prefs().edit().putBoolean("reminder", true).putString("remindernumber", "3").putString("reminderdelay", "5")
				.putString("remindervibratepattern", "0,300,x,200,,300").putBoolean("remindersound", true)
				.putString("al_wakemode", "donothing").putString("re_wakemode", "donothing").commit();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Ring volume 0 with notification volume 5; the first delivery is still expected to start
		// a player.
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source reports a 100 ms length, so players can prepare in the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Collects each player made, so a started one can be found per delivery.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		install("com.game", "Game");
		assertEquals("popup", post("com.game", "Level", "Up"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// A delay of "5" becomes a repeat interval of 5 × 60,000 = 300,000 ms.
		assertEquals(300000, alarm.interval);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Deliveries 0–2 are the three reminders, and delivery 3 is past the count.
		for (int delivery = 0; delivery < 4; delivery++) {
			if (delivery == 1) {
				// "Silent" on the sound screen
				prefs().edit().putString("soundnotification", "").commit();
			}
			vibrator.cancel();
			players.clear();
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			// The first three deliveries vibrate and keep the alarm; the fourth does neither, and
			// the alarm is cancelled.
			assertEquals(delivery < 3, shadowOf(vibrator).isVibrating());
			assertEquals(delivery < 3, !alarms.getScheduledAlarms().isEmpty());
			// Only delivery 0 plays sound, since the sound was set to silent before delivery 1.
			assertEquals(delivery == 0, players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
		}
		// Entries that are not numbers are dropped: "0,300,x,200,,300" becomes {0, 300, 200, 300}.
		assertArrayEquals(new long[] { 0, 300, 200, 300 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void screenBroadcastsSetFlagsAndRunAUserPresentTaskOnce() {
		start();
		final int[] runs = { 0 };
		// The task only counts runs; its run() is called here, not start().
		ScreenReceiver.addUserPresentTask(new Thread() {
			public void run() {
				runs[0]++;
			}
		});
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(ScreenReceiver.screenOn || ScreenReceiver.unlocked);
		broadcast(Intent.ACTION_SCREEN_ON);
		// Screen on alone neither sets unlocked nor runs the task.
		assertTrue(ScreenReceiver.screenOn && !ScreenReceiver.unlocked && runs[0] == 0);
		broadcast(Intent.ACTION_USER_PRESENT);
		// The second USER_PRESENT must not run the task again.
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(ScreenReceiver.unlocked);
		assertEquals(1, runs[0]);
	}

	@Test
	public void wakeScreenHoldsTheLocksUntilLockReceiversAlarm() throws Exception {
		// The 10 matches the LockReceiver alarm about 10 s ahead, checked below.
		LockScreenHelper.wakeScreen(app, true, false, 10, true);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// Asks for a fresh lock only to read the shadow keyguard's state, which wakeScreen leaves
		// disabled.
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertTrue(wakeLock.isHeld());
		assertFalse(shadowOf(keyguard).isEnabled());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(LockReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// One second of tolerance for the time passing between scheduling and this check.
		assertEquals(10000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
	}
}
