/*
 * Robolectric tests for the Lite build's preference screens. They cover the main screen's version,
 * service state and entry intents, and the defaults hub that opens each sub-screen and resets
 * stored values. They also cover list summaries, options locked in Lite, the sound disclaimer, the
 * quiet-hours time picker and the theme list. The helpers build each screen through Robolectric
 * and read the next started activity from its shadow, so a click is checked through the Intent it
 * started. Stored values are seeded and read back through prefs() from AppTestBase before and
 * after the screen under test is built.
 */
package com.dalratix.notifications.commons.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.TimePicker;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.AppFlags;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.notifications.commons.theme.ThemeListPreference;
import com.dalratix.wp7notificationslite.R;
import com.dalratix.wp7notificationslite.Tutorial1Activity;
import com.dalratix.wp7notificationslite.WP7NotificationsAccessibilityService;
import com.dalratix.wp7notificationslite.WP7NotificationsMultiChoiceAppList;
import com.dalratix.wp7notificationslite.WP7NotificationsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

public class SettingsTest extends AppTestBase {

	/**
	 * Builds the main screen from the package's launcher intent, as the home screen would start
	 * it, and takes it through setup() so it is created, started and resumed before any preference
	 * is read.
	 */
	private ActivityController<WP7NotificationsPreferences> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(WP7NotificationsPreferences.class, intent).setup();
	}

	/**
	 * Builds a preference screen with no intent extras and returns it already resumed; used for
	 * the screens reached from the hub.
	 */
	private static <T extends PreferenceActivity> T screen(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Fires the preference's own click listener rather than clicking a view, then returns the next
	 * Intent the activity started, or null if none. A preference without a click listener makes
	 * this throw a NullPointerException.
	 */
	private static Intent click(PreferenceActivity activity, String key) {
		Preference p = activity.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return shadowOf(activity).getNextStartedActivity();
	}

	// Lite locks the time pickers and the theme list, so their dialogs are opened directly.
	private static void showDialog(DialogPreference p) throws Exception {
		// showDialog(Bundle) is protected in DialogPreference, so it is reached by reflection.
		// Passing null means there is no saved dialog state to restore, and idling the main looper
		// afterwards lets posted work run before the test reads getDialog().
		Method show = DialogPreference.class.getDeclaredMethod("showDialog", Bundle.class);
		show.setAccessible(true);
		show.invoke(p, (Bundle) null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button and drains the main looper, so the click's writes to the stored
	 * preferences are visible before the test asserts on them.
	 */
	private static void clickYes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With nothing stored, the first launch is expected to start the first tutorial, show the
	 * service as inactive, and offer the unlock entry but not the license check.
	 */
	@Test
	public void mainScreenInLiteWithFirstActivation() {
		WP7NotificationsPreferences main = launch().get();
		assertEquals("1.0 lite", main.findPreference("appversion").getSummary());
		Preference service = main.findPreference("activerService");
		assertEquals(main.getString(R.string.serviceInactiveTitle), service.getTitle());
		assertEquals(main.getString(R.string.serviceInactiveSummary), service.getSummary());
		assertNotNull(main.findPreference("unlock"));
		assertNull(main.findPreference("checkLicense"));
		assertEquals(Tutorial1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenEntriesStartTheirIntents() {
		// Clearing firstactivation stops the tutorial from being started at launch. Without that,
		// the first click() would return the queued tutorial intent instead of the one its own
		// click started.
		prefs().edit().putBoolean("firstactivation", false).commit();
		WP7NotificationsPreferences main = launch().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, click(main, "activerService").getAction());
		assertEquals(main.getString(R.string.faqUrl), click(main, "faq").getDataString());
		assertEquals(main.getString(R.string.contactUrl), click(main, "contact").getDataString());
		// The rate entry builds its market URI from the package name, not from a string resource
		// like the other links.
		assertEquals("market://details?id=" + main.getPackageName(), click(main, "rateme").getDataString());
		assertEquals(main.getString(R.string.otherAppsUrl), click(main, "otherapps").getDataString());
		assertEquals(main.getString(R.string.unlockKey), click(main, "unlock").getDataString());
		assertEquals(Tutorial1Activity.class.getName(), click(main, "tutorial").getComponent().getClassName());
		assertEquals(DefaultSettingsPreferences.class.getName(), click(main, "defaultsettings").getComponent().getClassName());
		assertEquals(WP7NotificationsMultiChoiceAppList.class.getName(), click(main, "choixApplis").getComponent().getClassName());
	}

	@Test
	public void runningServiceShowsActiveThenRestrictedWhenUnlicensed() {
		// Setting up the accessibility service before launch makes the main screen report it as
		// active. The test then clears AppFlags.licensed and cycles pause/resume, expecting the
		// same preference to switch to the inactive title with the restricted summary on resume.
		Robolectric.setupService(WP7NotificationsAccessibilityService.class);
		ActivityController<WP7NotificationsPreferences> controller = launch();
		Preference service = controller.get().findPreference("activerService");
		assertEquals(app.getString(R.string.serviceActiveTitle), service.getTitle());
		assertEquals(app.getString(R.string.serviceActiveSummary), service.getSummary());
		AppFlags.licensed = false;
		controller.pause().resume();
		assertEquals(app.getString(R.string.serviceInactiveTitle), service.getTitle());
		assertEquals(app.getString(R.string.serviceRestrictedSummary), service.getSummary());
	}

	@Test
	public void hubOpensEachScreen() {
		DefaultSettingsPreferences hub = screen(DefaultSettingsPreferences.class);
		// keys and screens are parallel arrays: keys[i] must open screens[i], so both must keep
		// the same order and length.
		String[] keys = { "appearance", "banners", "alerts", "vibration", "sound", "privacy", "quiethours", "reminders" };
		Class<?>[] screens = { AppearancePreferences.class, BannerPreferences.class, AlertPreferences.class,
				VibrationPreferences.class, SoundPreferences.class, PrivacyPreferences.class, QuietHoursPreferences.class,
				RemindersPreferences.class };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(screens[i].getName(), click(hub, keys[i]).getComponent().getClassName());
		}
	}

	@Test
	public void hubResetAsksThenRestoresDefaultsKeepingAppList() {
		// Seeds a banner setting and the app list. The reset click only asks, so bannerposition
		// must survive until the positive button is pressed. After that it is removed while
		// choixApplis is kept.
		prefs().edit().putString("bannerposition", "bottom").putString("choixApplis", "list").commit();
		DefaultSettingsPreferences hub = screen(DefaultSettingsPreferences.class);
		click(hub, "reset");
		assertEquals("bottom", prefs().getString("bannerposition", null));
		clickYes(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(prefs().contains("bannerposition"));
		assertEquals("list", prefs().getString("choixApplis", null));
	}

	@Test
	public void listChangesAreStoredWhereTheHubReadsAndSummariesFollow() {
		BannerPreferences banner = screen(BannerPreferences.class);
		ListPreference position = (ListPreference) banner.findPreference("bannerposition");
		assertEquals("Top", position.getSummary());
		// performClick opens the list's dialog. Clicking item 1 picks the second entry, whose
		// value "bottom" is stored where NotificationServiceHub reads it and whose label "Bottom"
		// becomes the summary.
		position.performClick(banner.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) position.getDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bottom", position.getSummary());
		assertEquals("bottom", NotificationServiceHub.getInstance().getPreferences().getString("bannerposition", null));

		ListPreference timeout = (ListPreference) banner.findPreference("bannertimeout");
		assertEquals("5 seconds", timeout.getSummary());
		// Calling the change listener directly checks that it accepts the value by returning true
		// and rewrites the summary itself, from "5 seconds" to "8 seconds".
		assertTrue(timeout.getOnPreferenceChangeListener().onPreferenceChange(timeout, "8"));
		assertEquals("8 seconds", timeout.getSummary());
	}

	@Test
	public void liteLocksTheOptionsTheScreensLock() {
		// emojis is stored as true before the screens open, and the final check expects it to read
		// false once its locked screen has been shown. Each row holds a screen class followed by
		// the keys that must be disabled and show the locked summary.
		prefs().edit().putBoolean("emojis", true).commit();
		String locked = app.getString(R.string.lockedSummaryText);
		Object[][] screens = {
				{ QuietHoursPreferences.class, "quiethours", "quiethoursstart", "quiethoursend" },
				{ PrivacyPreferences.class, "hidetext", "hidename" },
				{ RemindersPreferences.class, "reminder", "remindernumber", "reminderdelay", "remindersound", "remindervibrate",
						"remindervibratepattern", "re_wakemode" },
				{ AlertPreferences.class, "al_theme", "al_screenoff", "al_screentimeout", "al_lowbrightness", "al_hide_icon" },
				{ AppearancePreferences.class, "fulldetails", "emojis", "foreground" },
				{ VibrationPreferences.class, "vibratepattern" },
				{ BannerPreferences.class, "contactphotoname", "rightswipemode", "disableclick", "bannertextposition", "ba_hide_icon",
						"bannersize", "bannertheme" } };
		for (Object[] row : screens) {
			@SuppressWarnings("unchecked")
			PreferenceActivity activity = screen((Class<PreferenceActivity>) row[0]);
			// Element 0 is the class, so only the keys that follow are looked up. A key missing
			// from its screen yields null and fails with a NullPointerException rather than an
			// assertion message.
			for (Object key : Arrays.copyOfRange(row, 1, row.length)) {
				Preference p = activity.findPreference((String) key);
				// The key is passed as the assertion message so a failure names the option that
				// was not locked.
				assertFalse(key.toString(), p.isEnabled());
				assertEquals(key.toString(), locked, p.getSummary());
			}
		}
		assertFalse(prefs().getBoolean("emojis", true));
	}

	@Test
	public void soundDisclaimerShowsOnceAndIsRemembered() {
		// The first click must show the disclaimer dialog and record sound_disclaimer as true.
		Preference sound = screen(SoundPreferences.class).findPreference("soundnotification");
		sound.getOnPreferenceClickListener().onPreferenceClick(sound);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.soundDisclaimer), shadowOf(dialog).getMessage());
		assertTrue(prefs().getBoolean("sound_disclaimer", false));
		// Clearing the shadow's latest dialog means a null afterwards proves the second click
		// created no dialog at all.
		ShadowAlertDialog.reset();
		sound.getOnPreferenceClickListener().onPreferenceClick(sound);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void timePickerStoresHourAndMinuteFromItsDialog() throws Exception {
		// The stored "09:41" must load into the picker as hour 9 and minute 41. After choosing 7
		// and 5, the value is written back as "7:5", with no zero padding.
		prefs().edit().putString("quiethoursstart", "09:41").commit();
		TimePickerPreference start = (TimePickerPreference) screen(QuietHoursPreferences.class).findPreference("quiethoursstart");
		showDialog(start);
		AlertDialog dialog = (AlertDialog) start.getDialog();
		// The shadow returns the view set on the dialog, which here is the TimePicker itself.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		assertEquals(9, (int) picker.getCurrentHour());
		assertEquals(41, (int) picker.getCurrentMinute());
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		clickYes(dialog);
		assertEquals("7:5", prefs().getString("quiethoursstart", null));
	}

	@Test
	public void themeListKeepsBuiltInThemesAndSkipsOtherPackagesAndUnnamedThemes() throws Exception {
		// Installs an unrelated package and one named like a theme but with no application info,
		// hence no label. The list must still hold only the built-in "dark" and "light" values,
		// and the dialog must show exactly those two rows.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		PackageInfo unnamedTheme = new PackageInfo();
		unnamedTheme.packageName = "com.dalratix.wp7notifications.theme.blue";
		shadowOf(app.getPackageManager()).installPackage(unnamedTheme);
		ThemeListPreference list = (ThemeListPreference) screen(AlertPreferences.class).findPreference("al_theme");
		showDialog(list);
		assertEquals(Arrays.asList("dark", "light"), Arrays.asList(list.getEntryValues()));
		assertEquals(2, ((AlertDialog) list.getDialog()).getListView().getCount());
	}
}
